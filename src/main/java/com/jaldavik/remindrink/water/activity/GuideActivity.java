/*
 * Plays an animated onboarding that presents the user's computed daily water plan in four steps
 * and then hands off to MainActivity, with a banner and an interstitial ad around it. onResume
 * starts a calculating intro once. When the intro ends, it either shows the interstitial or calls
 * scheduleStep, which posts updateStep on handler. Each updateStep call animates the current step
 * and increments step. The end of that animation queues the next advance through scheduleStep or
 * NextStepDelayListener, until step reaches 4 and a finish button appears. The flags resumed,
 * advancePending and advanceQueued keep this chain in line with pause, resume and tap-to-skip, and
 * onPause clears every pending post on handler.
 */
package com.jaldavik.remindrink.water.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.prefs.UserPrefs;
import guide.GuideAdCallback;
import guide.GuideEmptyAdListener;
import app.ui.curve.CubicBezierInterpolator;
import app.ads2.BannerAds;
import app.ads2.DisplayUtils;

public class GuideActivity extends AppCompatActivity {
    /**
     * Set by scheduleStep and cleared when the posted run or a tap starts the step. The container
     * and next-button taps only skip the wait while this is true. NextStepDelayListener never sets
     * it, so a tap cannot skip the wait after the case 1 animation.
     */
    public boolean advancePending;
    // An advance is queued and has not run yet; a pause drops it and onResume queues it again.
    public boolean advanceQueued;
    public LinearLayout adsBottomLayout;
    /**
     * An empty AnimatorSet created when the calculating intro starts. onResume reads a non-null
     * value as "intro already started". The end of case 0 and onDestroy cancel it.
     */
    public AnimatorSet calculateAnimator;
    public Context context;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    /**
     * Carries the delayed step advances. Both tap listeners and onPause clear everything posted on
     * it.
     */
    public Handler handler = new Handler();
    /**
     * The case that updateStep plays next. Cases 0 to 3 animate. After the fourth call it is 4,
     * and nothing queues a further advance.
     */
    public int step;
    /**
     * True for 3000 ms after a first back press; a second press in that window leaves the guide.
     */
    public boolean exitPending;
    public int interstitialRetryCount;
    /**
     * Posted advances check this, so no step starts while the activity is paused.
     */
    public boolean resumed;
    /**
     * Set once the interstitial is shown at the end of the intro. While step is still 0, onResume
     * then goes straight to scheduleStep instead of replaying the intro.
     */
    public boolean adShown = false;
    public TextView stepText;
    /**
     * Which fallback banner id is being tried, from 0 to 2. It resets to 0 after a successful load
     * or after the last fallback fails.
     */
    public int bannerIndex = 0;

    /** Keeps the loaded full-screen ad, shown when the calculating intro ends. */
    public static void setInterstitialAd(GuideActivity activity, InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    /**
     * Requests a banner only when ads are enabled and the screen is 320 to 1200 dp wide. A failure
     * walks a fallback chain: the first id fails, so bannerIndex becomes 1 and banner_init_info_1
     * is requested; if that fails, it becomes 2 and banner_init_info_2 is requested; if that fails
     * too, the index returns to 0 and no further request is made. Each retry calls showBanner
     * again, which replaces the failed view.
     */
    public final void showBanner(String bannerId) {
        if (BannerAds.shouldShowAds(this) && BannerAds.getScreenWidthDp(this) >= 320 && BannerAds.getScreenWidthDp(this) <= 1200) {
            // The previous banner is detached and destroyed first so adsBottomLayout never holds two.
            if (bannerAd != null && bannerAd.getParent() != null) ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            if (bannerAd != null) bannerAd.destroy();

            bannerAd = BannerAds.createBanner(context, bannerId, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                    // The number of fallback ids that come after the first banner id.
                    int size = 2;

                    if (bannerIndex < size) {
                        bannerIndex = bannerIndex + 1;
                        if (bannerIndex == 1) {
                            showBanner(getString(R.string.banner_init_info_1));
                        }

                        if (bannerIndex == 2) {
                            showBanner(getString(R.string.banner_init_info_2));
                        }
                    } else {
                        bannerIndex = 0;
                    }
                }

                @Override
                public void onAdClosed() {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.VISIBLE);
                    }
                    // Resetting here means a later failure restarts the chain from
                    // banner_init_info_1.
                    bannerIndex = 0;
                }
            });
            BannerAds.showBanner(this, adsBottomLayout, bannerAd);
        }
    }

    /**
     * Wires the tap handlers, finds the banner container and step counter, and requests both ads.
     * Taps on il and ij skip the pending wait; qd leaves the guide.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = this;
        ((ConstraintLayout) findViewById(R.id.il)).setOnClickListener(new ContainerClickListener());
        // Behaves like ContainerClickListener: it drops the posted advance and plays the step at
        // once, but only while advancePending is true.
        findViewById(R.id.ij).setOnClickListener(v -> {
            if (advancePending) {
                advancePending = false;
                handler.removeCallbacksAndMessages(null);
                updateStep();
            }
        });

        findViewById(R.id.qd).setOnClickListener(v -> {
            startMainActivity();
        });

        adsBottomLayout = findViewById(R.id.ln_ads_bottom);
        stepText = findViewById(R.id.io);

        // Any exception thrown while requesting the banner or the interstitial is swallowed, so
        // the guide still plays without ads.
        try {
            String adUnitId = this.getString(R.string.inter_init_plan);
            showBanner(this.getString(R.string.banner_init_info));
            if (BannerAds.shouldShowAds(this)) {
                // The interstitial is requested only when ads are enabled. While interstitialAd is
                // still null, the end of the intro falls back to scheduleStep.
                BannerAds.loadInterstitialAd(GuideActivity.this, adUnitId, new GuideAdCallback(this), new GuideEmptyAdListener(this));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The first press shows the R.string.i5 toast and opens a 3000 ms window. A second press
     * inside that window opens MainActivity with the same FIRST_TIME extra as startMainActivity
     * and finishes the guide.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("FIRST_TIME", "1");
            startActivity(intent);
            finish();
        } else {
            exitPending = true;
            Toast.makeText(getApplicationContext(), R.string.i5, Toast.LENGTH_SHORT).show();
            // A separate Handler is used here, so clearing handler on pause or on a tap does not
            // cancel this reset.
            new Handler().postDelayed(() -> exitPending = false, 3000);

        }
    }

    /**
     * Resources are loaded through the context returned by WaterApp.localeHelper.applyLocale.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    /**
     * Starts the animations for the current case, then increments step and restyles the counter
     * and next control. It is called from the posted runnables or directly by the tap listeners.
     * advanceQueued is cleared first, so onResume does not queue a step again once it has begun.
     */
    public void updateStep() {
        advanceQueued = false;
        switch (step) {
            case 0:
                ConstraintLayout layoutIntro = findViewById(R.id.il);
                layoutIntro.setVisibility(View.VISIBLE);
                layoutIntro.setAlpha(0);
                TextView tvGrade = findViewById(R.id.iy);
                ImageView ivBubble = findViewById(R.id.ip);
                ImageView ivGender = findViewById(R.id.im);
                ivGender.setImageResource(UserPrefs.getGender() == 201 ? R.drawable.ic_female_selected : R.drawable.ic_male_selected);
                // The offset from the gender icon's centre to the bubble's centre. Translating the
                // bubble by minus this offset puts its centre on the icon when index reaches 1. It
                // is read from the laid-out views at the moment this case runs.
                float deltaX = ivBubble.getX() + ivBubble.getWidth() / 2 - (ivGender.getX() + ivGender.getWidth() / 2);
                float deltaY = ivBubble.getY() + ivBubble.getHeight() / 2 - (ivGender.getY() + ivGender.getHeight() / 2);

                TextView tvWeight = findViewById(R.id.in);
                TextView tvNumber = findViewById(R.id.ie);
                TextView tvCapacity = findViewById(R.id.if1);
                TextView tvUnit = findViewById(R.id.ig);
                tvNumber.setText(UserPrefs.formatAmount(UserPrefs.getDrinkTarget(), true));
                // CAPACITY_ML selects R.string.es; any other value selects R.string.d0.
                tvUnit.setText(getString(UserPrefs.getCapacity() == UserPrefs.CAPACITY_ML ? R.string.es : R.string.d0));
                // Runs three phases over 440 ms on a 0–440 scale. From 0 to 200, tvGrade fades
                // out. From 200 to 440, index goes from 0 to 1: the intro layout and gender icon
                // fade in, tvWeight slides in from 100 dp to the right, and the capacity, number
                // and unit texts rise from 150 dp below. At 320, index is 0.5, so tvWeight is 50
                // dp right and the others are 75 dp down. Across the whole range the bubble fades,
                // shrinks to 20% scale and moves onto the gender icon.
                ValueAnimator animator = ObjectAnimator.ofFloat(0, 440);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if ((float) animation.getAnimatedValue() <= 200) {
                            tvGrade.setAlpha(1 - (float) animation.getAnimatedValue() / 200);
                        }
                        if ((float) animation.getAnimatedValue() > 200) {
                            float index = ((float) animation.getAnimatedValue() - 200) / 240;
                            layoutIntro.setAlpha(index);
                            ivGender.setAlpha(index);
                            tvWeight.setTranslationX(DisplayUtils.dpToPxInt(100) * (1 - index));
                            tvCapacity.setTranslationY(DisplayUtils.dpToPxInt(150) * (1 - index));
                            tvNumber.setTranslationY(DisplayUtils.dpToPxInt(150) * (1 - index));
                            tvUnit.setTranslationY(DisplayUtils.dpToPxInt(150) * (1 - index));
                            tvGrade.setAlpha(0);
                        }
                        float index = (float) animation.getAnimatedValue() / 440;
                        ivBubble.setAlpha(1 - index);
                        ivBubble.setScaleX(1 - 0.8f * index);
                        ivBubble.setScaleY(1 - 0.8f * index);
                        ivBubble.setTranslationX(-index * deltaX);
                        ivBubble.setTranslationY(-index * deltaY);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end of step 0, the intro marker set is cancelled and the next
                        // advance is queued. By then step is already 1, so scheduleStep waits 2500
                        // ms.
                        ivBubble.setAlpha(0);
                        calculateAnimator.cancel();
                        scheduleStep();
                    }
                });

                animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                animator.setDuration(440);
                animator.start();
                // The ed background shifts from gz to colorPrimary between 300 and 400 ms into the
                // transition.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.gz), getResources().getColor(R.color.colorPrimary));
                colorAnimation.setStartDelay(300);
                colorAnimation.setDuration(100);
                colorAnimation.setInterpolator(new LinearInterpolator());
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        findViewById(R.id.ed).setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                colorAnimation.start();
                break;
            case 1:
                // This case derives how often to drink from the stored wake-up and sleep times.
                long sleepTime = UserPrefs.getSleepTime();
                long wakeUpTime = UserPrefs.getWakeUpTime();
                // adjustedSleepTime is the value that may be moved a day ahead; sleepTime stays
                // unchanged for the comparison.
                long adjustedSleepTime = UserPrefs.getSleepTime();

                // When sleep is not after wake-up, the night crosses midnight, so one day
                // (DAY_IN_MILLIS) is added to adjustedSleepTime. Equal times count as a full 24
                // hours, which gives 16 times.
                if (sleepTime <= wakeUpTime)
                    adjustedSleepTime += DateUtils.DAY_IN_MILLIS;
                // one drink every 1.5 hours between wake-up and sleep time
                int timesADay = (int) Math.ceil((adjustedSleepTime - UserPrefs.getWakeUpTime()) / 5.4E06F);
                // With wake-up at 07:00 and sleep at 23:00, the span is 57.6e6 ms; divided by
                // 5.4e6 that gives 10.67, which the ceiling turns into 11. The daily target is
                // then split across those 11 drinks.
                int amountEachTime = Math.round(UserPrefs.getDrinkTarget() / timesADay);
                String amountText = UserPrefs.formatAmount(amountEachTime, false);
                // The calculating layout from the intro is hidden for good from this step on.
                findViewById(R.id.layout_calculate).setVisibility(View.GONE);
                ImageView ivGenderSelected = findViewById(R.id.im);
                ivGenderSelected.setImageResource(UserPrefs.getGender() == 201 ? R.drawable.ic_female_selected : R.drawable.ic_male_selected);
                TextView tvWeightSelected = findViewById(R.id.in);
                tvWeightSelected.setTextColor(getResources().getColor(R.color.ay));
                TextView tvSkip = findViewById(R.id.qd);
                tvSkip.setTextColor(getResources().getColor(R.color.ar));
                TextView tvCapacitySelected = findViewById(R.id.if1);
                TextView tvNumberSelected = findViewById(R.id.ie);
                TextView tvUnitSelected = findViewById(R.id.ig);
                // Plays the shoulddrink animation once from its asset folder.
                LottieAnimationView lottieUnit = findViewById(R.id.ani_should_drink);
                lottieUnit.setAlpha(1);
                lottieUnit.setImageAssetsFolder("shoulddrink");
                lottieUnit.setAnimation("shoulddrink.json");
                lottieUnit.loop(false);
                lottieUnit.playAnimation();

                TextView tvAmountEachTime = findViewById(R.id.iw);
                tvAmountEachTime.setText(amountText + (UserPrefs.getCapacity() == UserPrefs.CAPACITY_ML ? getString(R.string.es) : getString(R.string.d0)));
                TextView viewProgress = findViewById(R.id.iz);
                TextView tvTimesPerDay = findViewById(R.id.ic);
                String unit = UserPrefs.getCapacity() == UserPrefs.CAPACITY_ML ? getString(R.string.es) : getString(R.string.d0);
                String amountInUnit = amountText + unit;
                // Shows timesADay on the first line, and the per-drink amount with its unit on a
                // second line.
                tvTimesPerDay.setText(timesADay + " " + getString(R.string.times_a_day) + "\n" + amountInUnit + " " + getString(R.string.each_time));

                TextView tvHelperMultiplier = findViewById(R.id.is);
                AnimatorSet animatorSet = new AnimatorSet();
                // Runs for 500 ms on a 0–500 scale. Up to 400, it fades out the multiplier, the
                // number and the progress text. From 400 to 500, it fades tvTimesPerDay in.
                // ColorFadeListener starts with it and returns the ed background from colorPrimary
                // to gz.
                ValueAnimator exitAnimator = ValueAnimator.ofFloat(0, 500);
                exitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if ((float) animation.getAnimatedValue() <= 400) {
                            float index = (float) animation.getAnimatedValue() / 400;
                            tvHelperMultiplier.setAlpha(1 - index);
                            tvNumberSelected.setAlpha(1 - index);
                            viewProgress.setAlpha(1 - index);
                        }
                        if ((float) animation.getAnimatedValue() > 400) {
                            float index = ((float) animation.getAnimatedValue() - 400) / 100;
                            tvTimesPerDay.setAlpha(index);
                            tvHelperMultiplier.setAlpha(0);
                            tvNumberSelected.setAlpha(0);
                            viewProgress.setAlpha(0);
                        }
                    }
                });
                exitAnimator.addListener(new ColorFadeListener());
                exitAnimator.setDuration(500);
                exitAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                // Over its full range, progress and tvTimesPerDay fade in while rising from 20 dp
                // below.
                ValueAnimator enterAnimator = ValueAnimator.ofFloat(0, 500);
                enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // In the last 100 units the multiplier counts from ×0 up to ×timesADay. At
                        // 450 with 11 times, round(5.5) gives ×6.
                        if ((float) animation.getAnimatedValue() >= 400) {
                            float index = ((float) animation.getAnimatedValue() - 400) / 100;
                            tvHelperMultiplier.setAlpha(index);
                            String helper = "\u00d7" + Math.round(index * timesADay);
                            tvHelperMultiplier.setText(helper);
                        }
                        float index = (float) animation.getAnimatedValue() / 500;
                        viewProgress.setAlpha(index);
                        viewProgress.setTranslationY(DisplayUtils.dpToPxInt(20) * (1 - index));
                        tvTimesPerDay.setAlpha(index);
                        tvTimesPerDay.setTranslationY(DisplayUtils.dpToPxInt(20) * (1 - index));
                    }
                });
                // When this animation ends, NextStepDelayListener queues the next advance. step is
                // 2 by then, so the wait is 2000 ms.
                enterAnimator.addListener(new NextStepDelayListener());
                enterAnimator.setDuration(500);
                enterAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                // The exit animation plays first and the enter animation starts only when it ends,
                // giving 1000 ms in total.
                animatorSet.playSequentially(exitAnimator, enterAnimator);
                animatorSet.start();
                break;
            case 2:
                TextView explainUnitOne = findViewById(R.id.is);
                TextView explainUnitOneDetail = findViewById(R.id.iw);
                TextView explainUnitTwo = findViewById(R.id.iz);
                TextView explainUnitTwoDetail = findViewById(R.id.ic);
                TextView tvExplainHelper1 = findViewById(R.id.j0);
                TextView tvExplainHelper2 = findViewById(R.id.id);
                AnimatorSet animatorSetExplain = new AnimatorSet();
                // As the value runs from 1 to 0, the unit texts fade out and iz and ic slide left
                // by a full screen width. Meanwhile j0 and id fade in and slide from one screen
                // width to the right back to 0. At 0.5, iz is half a screen left and j0 half a
                // screen right.
                ValueAnimator animatorExit = ValueAnimator.ofFloat(1, 0);
                animatorExit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        explainUnitOneDetail.setAlpha((float) animation.getAnimatedValue());
                        explainUnitOne.setAlpha((float) animation.getAnimatedValue());
                        explainUnitTwo.setAlpha((float) animation.getAnimatedValue());
                        explainUnitTwoDetail.setAlpha((float) animation.getAnimatedValue());
                        explainUnitTwo.setTranslationX(((float) animation.getAnimatedValue() - 1) * DisplayUtils.getScreenWidth());
                        explainUnitTwoDetail.setTranslationX(((float) animation.getAnimatedValue() - 1) * DisplayUtils.getScreenWidth());
                        tvExplainHelper1.setAlpha(1 - (float) animation.getAnimatedValue());
                        tvExplainHelper2.setAlpha(1 - (float) animation.getAnimatedValue());
                        tvExplainHelper1.setTranslationX((float) animation.getAnimatedValue() * DisplayUtils.getScreenWidth());
                        tvExplainHelper2.setTranslationX((float) animation.getAnimatedValue() * DisplayUtils.getScreenWidth());
                    }
                });
                animatorExit.setDuration(500);
                animatorExit.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                // animatorEnter has no update listener, so it only holds the layout still for 500
                // ms.
                ValueAnimator animatorEnter = ValueAnimator.ofFloat(0, 1);
                animatorEnter.setDuration(500);
                animatorEnter.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));

                // scheduleStep runs after a 1200 ms pause. With step then 3, it adds another 2500
                // ms, so case 3 begins 4700 ms after this case starts.
                ValueAnimator delay = ValueAnimator.ofFloat(0, 1);
                delay.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scheduleStep();
                    }
                });
                delay.setDuration(1200);
                delay.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                animatorSetExplain.playSequentially(animatorExit, animatorEnter, delay);
                animatorSetExplain.start();
                break;
            case 3:
                TextView tvExplainHelper1New = findViewById(R.id.j0);
                TextView tvExplainHelper2New = findViewById(R.id.id);
                TextView explainUnitOneNew = findViewById(R.id.iz);
                TextView explainUnitTwoNew = findViewById(R.id.ic);
                // iz and ic are reused with the new strings ds and dr and slide back in from the
                // right.
                explainUnitOneNew.setText(getString(R.string.ds));
                explainUnitTwoNew.setText(getString(R.string.dr));

                LottieAnimationView animUnit = findViewById(R.id.ani_should_drink);
                LottieAnimationView animationGraph = (findViewById(R.id.ih));
                animationGraph.setTag(false);
                // Over 800 ms, the new texts slide in from the right, the helper texts slide out
                // to the left, and the shoulddrink animation fades away.
                ValueAnimator valueAnimatorExitNewLayout = ValueAnimator.ofFloat(0, 800);
                valueAnimatorExitNewLayout.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float index = (float) animation.getAnimatedValue() / 800;
                        explainUnitOneNew.setAlpha(index);
                        explainUnitTwoNew.setAlpha(index);
                        explainUnitOneNew.setTranslationX(DisplayUtils.getScreenWidth() * (1 - index));
                        explainUnitTwoNew.setTranslationX(DisplayUtils.getScreenWidth() * (1 - index));
                        tvExplainHelper1New.setAlpha(1 - index);
                        tvExplainHelper2New.setAlpha(1 - index);
                        tvExplainHelper1New.setTranslationX(-index * DisplayUtils.getScreenWidth());
                        tvExplainHelper2New.setTranslationX(-index * DisplayUtils.getScreenWidth());
                        animUnit.setAlpha(1 - index);
                    }
                });
                valueAnimatorExitNewLayout.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The chart starts 480 ms into the 800 ms transition. It uses its own Handler,
                        // so clearing handler in onPause does not drop it.
                        new Handler().postDelayed(new ChartStarter(), 480);
                    }

                    class ChartStarter implements Runnable {
                        @Override
                        public void run() {
                            animationGraph.setImageAssetsFolder("chart");
                            animationGraph.setAnimation("chart.json");
                            animationGraph.loop(false);
                            animationGraph.addAnimatorListener(new ChartEndListener());
                            animationGraph.playAnimation();
                        }
                    }

                    // Only the chart's start matters here: it brings up the finish button while
                    // the chart plays. The other three callbacks do nothing.
                    private class ChartEndListener implements Animator.AnimatorListener {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            createButtonAnimator().start();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }
                });
                valueAnimatorExitNewLayout.setDuration(800);
                valueAnimatorExitNewLayout.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));
                valueAnimatorExitNewLayout.start();
                // No advance is queued after this case, so the guide ends on button kj, the qd
                // skip or a back press.
                break;
            default:
                break;

        }
        // step is incremented after the animations have started. Their listeners read step later
        // and see the new value; for example, scheduleStep after case 0 sees 1 and waits 2500 ms.
        step += 1;
        // The counter text is formatted from R.string.fi with the new step number.
        stepText.setText(getString(R.string.fi, step));
        TextView tvNextStep = findViewById(R.id.ij);
        ImageView ivNextStep = findViewById(R.id.ik);
        // After the first step, the next label and arrow are tinted gy. After the second, they
        // fade from gy to b3 over 500 ms together with the counter, and the arrow drawable is
        // rebuilt with the current tint on each frame. At step 4, both are hidden.
        if (step == 1) {
            tvNextStep.setTextColor(getResources().getColor(R.color.gy));
            Drawable iconNext = VectorDrawableCompat.create(getResources(), R.drawable.fb, null);
            iconNext.setColorFilter(getResources().getColor(R.color.gy), android.graphics.PorterDuff.Mode.SRC_ATOP);
            ivNextStep.setImageDrawable(iconNext);
        } else if (step == 2) {
            int tvNextStepFrom = getResources().getColor(R.color.gy);
            int tvNextStepTo = getResources().getColor(R.color.b3);
            ValueAnimator colorTextEnd = ValueAnimator.ofObject(new ArgbEvaluator(), tvNextStepFrom, tvNextStepTo);
            colorTextEnd.setDuration(500);
            colorTextEnd.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    tvNextStep.setTextColor(color);
                    stepText.setTextColor(color);
                    Drawable iconNext = VectorDrawableCompat.create(getResources(), R.drawable.fb, null);
                    iconNext.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    ivNextStep.setImageDrawable(iconNext);
                }
            });
            colorTextEnd.start();
        }
        if (step == 4) {
            tvNextStep.setVisibility(View.GONE);
            ivNextStep.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed here, and the intro marker set is cancelled if it is still
        // running.
        if (bannerAd != null) bannerAd.destroy();

        super.onDestroy();
        if (calculateAnimator != null && calculateAnimator.isRunning()) {
            calculateAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused along with the activity and resumed in onResume.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        resumed = false;
        // Queued advances are dropped, so no step begins while in the background. advanceQueued
        // stays set for onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        resumed = true;
        // Only the first entry at step 0 plays the calculating intro. After the interstitial path
        // adShown stays true, so the next resume skips the intro and calls scheduleStep, which
        // runs step 0 with no delay. Otherwise only an advance that the pause dropped is queued
        // again; an intro or step still playing queues its own advance when it ends.
        if (step == 0 && !adShown && calculateAnimator == null) {
            ImageView ivBubble = findViewById(R.id.ip);
            ivBubble.setImageResource(UserPrefs.getGender() == 201 ? R.drawable.ic_female_selected : R.drawable.ic_male_selected);
            LottieAnimationView lottieCalculating = (findViewById(R.id.ani_calculate));
            lottieCalculating.setImageAssetsFolder("calculating");
            lottieCalculating.setAnimation("caculating.json");
            lottieCalculating.loop(false);
            lottieCalculating.playAnimation();
            // This empty set is started only so that later onResume calls see a non-null value and
            // do not replay the intro.
            calculateAnimator = new AnimatorSet();
            int calcDelayIn = 600;
            int calcDelayOut = 2400;
            calculateAnimator.start();
            TextView tvGradeAnim = findViewById(R.id.iy);
            AnimatorSet animatorSet = new AnimatorSet();
            // Over 600 ms, the bubble and tvGrade fade in while rising 76 px into place.
            ValueAnimator valueAnimatorEnter = ValueAnimator.ofFloat(0, 1);
            valueAnimatorEnter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ivBubble.setAlpha((float) animation.getAnimatedValue());
                    tvGradeAnim.setAlpha((float) animation.getAnimatedValue());
                    ivBubble.setTranslationY(76 * (1 - (float) animation.getAnimatedValue()));
                    tvGradeAnim.setTranslationY(76 * (1 - (float) animation.getAnimatedValue()));
                }
            });
            valueAnimatorEnter.setDuration(calcDelayIn);
            // This 0–360 animation has no update listener and only marks a 2400 ms wait while the
            // lottie plays. At its end, the lottie is stopped and either the interstitial is shown
            // or scheduleStep runs with step 0, which starts step 0 at once.
            ValueAnimator valueAnimatorCalculatePercent = ValueAnimator.ofInt(0, 360);
            valueAnimatorCalculatePercent.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lottieCalculating.cancelAnimation();
                    if (interstitialAd != null && BannerAds.shouldShowAds(GuideActivity.this)) {
                        interstitialAd.show(GuideActivity.this);
                        adShown = true;
                    } else {
                        scheduleStep();
                    }
                }
            });
            valueAnimatorCalculatePercent.setDuration(calcDelayOut);
            animatorSet.playSequentially(valueAnimatorEnter, valueAnimatorCalculatePercent);
            animatorSet.start();
        } else if (advanceQueued || step == 0 && adShown) {
            scheduleStep();
        }
    }

    /**
     * Marks an advance as pending and queued, then posts updateStep on handler: at once at step 0,
     * otherwise after 2500 ms. If the activity is paused when the run fires, it does nothing.
     * advanceQueued then stays true, and onResume posts the advance again.
     */
    public final void scheduleStep() {
        advancePending = true;
        advanceQueued = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    advancePending = false;
                    updateStep();
                }
            }
        }, step == 0 ? 0 : 2500);
    }

    /**
     * Opens MainActivity with FIRST_TIME set to "1" and finishes the guide. The qd skip and
     * SkipClickListener both use this.
     */
    public final void startMainActivity() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("FIRST_TIME", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Places button kj 100 dp below its position, makes it visible and wires it to
     * SkipClickListener. It returns an unstarted 500 ms animator that fades the io counter out
     * while the button rises into place and fades in; the caller must start it.
     */
    public ValueAnimator createButtonAnimator() {
        final Button button = findViewById(R.id.kj);
        button.setTranslationY(DisplayUtils.dpToPxInt(100));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new SkipClickListener());
        ValueAnimator valueAnimatorButton = ValueAnimator.ofFloat(0, 1);
        valueAnimatorButton.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                findViewById(R.id.io).setAlpha(1 - (float) animation.getAnimatedValue());
                button.setAlpha((float) animation.getAnimatedValue());
                button.setTranslationY((1 - (float) animation.getAnimatedValue()) * DisplayUtils.dpToPxInt(100));
            }
        });
        valueAnimatorButton.setDuration(500);
        valueAnimatorButton.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1));

        return valueAnimatorButton;
    }

    /**
     * Schedules like scheduleStep but with a 2000 ms wait, and sets only advanceQueued, not
     * advancePending.
     */
    public class NextStepDelayListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            advanceQueued = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        advancePending = false;
                        updateStep();
                    }
                }
            }, step == 0 ? 0 : 2000);
        }

    }

    /**
     * Attached to the il container. It skips the pending wait only while advancePending is true,
     * dropping everything posted on handler.
     */
    public class ContainerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (advancePending) {
                advancePending = false;
                handler.removeCallbacksAndMessages(null);
                updateStep();
            }
        }
    }

    /**
     * Used by the final button to leave the guide.
     */
    public class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startMainActivity();
        }
    }

    /**
     * Attached to the case 1 exit animation. When that animation starts, it runs a 200 ms linear
     * fade of the ed background from colorPrimary back to gz, reversing the colour change from
     * case 0.
     */
    public class ColorFadeListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            ValueAnimator animatorEnterText = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.gz));
            animatorEnterText.setDuration(200);
            animatorEnterText.setInterpolator(new LinearInterpolator());
            animatorEnterText.addUpdateListener(new ColorUpdateListener());
            animatorEnterText.start();
        }

        public class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                findViewById(R.id.ed).setBackgroundColor((int) animation.getAnimatedValue());
            }
        }
    }

}
