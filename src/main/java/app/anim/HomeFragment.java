/*
 * Shows today's water intake: a progress ring with a total-over-target label, the current cup, a
 * hint line and a list held in records, where index 0 is a row for the next reminder time and
 * later indexes are today's drinks, newest first. Drinks are added by pressing the cup area,
 * through the add dialog with a chosen time and amount, or when the unlock-drink preference is
 * set. They are edited through EditRecordDialog, with EditTimeClickListener for the time, and
 * deleted from a row popup. Each change writes through DrinkDataManager, edits records, notifies
 * DrinkListAdapter, calls updateProgress and refreshHint, and reschedules reminder alarms.
 * onCreateView relies on activity from onAttach and registers a preference listener that keeps
 * totals, cup views and the reminder row in step until onDestroyView unregisters it.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.AppUtils;
import app.ads2.BannerAds;
import app.ads2.DisplayUtils;
import app.drink.data.CupVolume;
import app.drink.data.DailySummary;
import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.drink.data.ReminderScheduler;
import app.drink.data.DailySummaryLoader;
import app.prefs.UserPrefs;
import app.purchase.RemoveAdsActivity2;
import app.ui.target.PopupDropDownCompat;
import app.util.TimeUtils;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.activity.RemoveAdsActivity;
import com.jaldavik.remindrink.water.progress.DrinkProgress;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class HomeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Interstitial shown by the gift button. It is set in onAdLoaded and reset to null when
     * loading fails, and the click handler shows it only while it is non-null.
     */
    public InterstitialAd giftAd;

    public ImageView giftButton;
    /**
     * Set for 1980 ms after each add, by addDefaultRecord and by the add dialog's confirm, so a
     * second add inside that window is skipped rather than saved twice.
     */
    public boolean busy;
    /**
     * animText's Y position, read once in onCreateView; each amount animation ends by setting this
     * value as animText's translationY.
     */
    public float titleBaseY;
    public TextView animText;
    public ImageView circleBg;
    public ImageView waterIcon;
    public ImageView addRecordButton;
    public ImageView cupIcon, cupImage;
    public TextView amountText;
    public TextView totalText;
    public DrinkProgress progressView;
    /**
     * Animator counting the total label toward a new value. updateProgress cancels it before
     * starting another, and it sets itself back to null when it ends.
     */
    public ValueAnimator progressAnimator;
    /**
     * Scales cupImage and amountText together by the animated factor. The press animator (1 to
     * 0.9) and the release animator (0.9 to 1) in touchListener both use it.
     */
    public ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * Total last written to totalText, in the current unit. An animated updateProgress counts from
     * this value, so addDefaultRecord and the add dialog set it just before inserting, making the
     * count start at the total shown so far.
     */
    public int totalVolume;
    public RecyclerView recyclerView;
    public PopupWindow editPopup;
    /**
     * Cup used for one-tap drinks and for the volume of the reminder row. It is read from
     * preferences with a default of 200 and not customized, and refreshCups reads both fields
     * again.
     */
    public CupVolume cupModel = new CupVolume(UserPrefs.getPrefs().getFloat("PREF_USER_CUP_VOLUME", 200), UserPrefs.getPrefs().getBoolean("PREF_USER_CUP_IS_CUSTOMIZE", false));
    /**
     * Backing list for DrinkListAdapter, which reads it directly. Once records has been built,
     * index 0 is the reminder row and indexes 1 and up are drinks, newest first. Every change must
     * be followed by the matching notify call on the adapter, or the list and its rows fall out of
     * step.
     */
    public final List<DrinkRecord> records = new ArrayList<>();
    /**
     * When this is true as records arrive, from the intent or from RecordsLoadedCallback, one
     * default drink is posted to handler and the flag is cleared, so the pending add happens at
     * most once.
     */
    public boolean addDefaultPending;
    /**
     * Time records were last rebuilt; onResume rebuilds them only when the day has changed since
     * then.
     */
    public long lastRefreshTime;
    /**
     * Carries the delayed busy reset, the delayed reminder-row refresh and posted adds. new
     * Handler() binds it to the looper of the thread that constructs the fragment.
     */
    public Handler handler = new Handler();
    public TextView hintText;

    /**
     * Host activity, set in onAttach. The cast there fails with ClassCastException unless the
     * fragment is attached to a MainActivity.
     */
    public MainActivity activity;

    @Override
    public void onDestroyView() {
        // Paired with the registration at the end of onCreateView, so preference changes stop
        // reaching the views of a destroyed layout.
        UserPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateFirstItem(1) rebinds row 0 with the next reminder time and sets its amount text
        // without a switch.
        if (TimeUtils.isSameDay(lastRefreshTime, System.currentTimeMillis())) {
            // Still the same day, only refresh the first item
            updateFirstItem(1);
        } else {
            // otherwise just reload records for the day
            records.clear();
            // On a new day the list restarts with only the placeholder, so the total shows zero
            // until today's drinks are loaded below.
            records.add(new DrinkRecord(ReminderScheduler.getShowToUserNextRemindTime(), cupModel.volume, cupModel.volume, cupModel.customized));
            recyclerView.getAdapter().notifyDataSetChanged();
            lastRefreshTime = System.currentTimeMillis();
            updateProgress(false);
            // The unlock-drink flag is cleared before the add, so one record is added each time
            // the flag is set.
            if (UserPrefs.isUnlockDrink()) {
                UserPrefs.setUnlockDrink(false);
                addDefaultRecord(this);
                playAmountAnimation();
            }
            // Drinks logged today while the screen was away come back from the database.
            DrinkDataManager.getInstance().loadTodayRecords(new RecordsLoadedCallback(this), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (AppUtils.isNullString(key)) return;
        int index = -1;
        try {
            // Maps the five watched keys to 0 through 4; any other key leaves index at -1 and
            // matches no case below.
            switch (key) {
                case "PREF_DRINK_TARGET":
                    index = 0;
                    break;
                case "PREF_CAPACITY":
                    index = 1;
                    break;
                case "PREF_KEY_NEXT_DRINK_REMIND_TIME":
                    index = 2;
                    break;
                case "PREF_KEY_UNLOCK_DRINK":
                    index = 3;
                    break;
                case "PREF_UNLOCK_HIDE_TIPS_ENABLE":
                    index = 4;
            }
            switch (index) {
                case 0:
                case 1:
                    // Target or unit changes redraw the total, the cup views and every row. This
                    // happens only when activity is set and isAdded() holds.
                    if (activity != null && isAdded()) {
                        updateProgress(false);
                        refreshCups(this);
                        if (recyclerView != null && recyclerView.getAdapter() != null)
                            recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // A new reminder time is written into row 0. Payload 0 makes the row set its
                    // amount through TextSwitcher.setText rather than setCurrentText (see
                    // onBindViewHolder).
                    updateFirstItem(0);
                    break;
                case 3: {
                    // Same one-time add as in onResume, for when the flag is set while the
                    // fragment is live.
                    if (UserPrefs.isUnlockDrink()) {
                        UserPrefs.setUnlockDrink(false);
                        addDefaultRecord(this);
                        playAmountAnimation();
                    }
                    break;
                }
                case 4: {
                    // Shows or hides the water icon and the hint text to follow the hide-tips
                    // setting.
                    updateVisibility();
                }
            }
        } catch (IndexOutOfBoundsException ex) {
        }
    }

    /**
     * Copies the stored cup into cupModel, then redraws the cup icon, the cup image, the amount
     * text, the well-done text and row 0. It returns on a null fragment but otherwise needs the
     * views from onCreateView, because cupIcon and the other views are used without checks.
     */
    public static void refreshCups(HomeFragment fragment) {
        if (fragment == null) return;
        fragment.cupModel.customized = UserPrefs.getPrefs().getBoolean("PREF_USER_CUP_IS_CUSTOMIZE", false);
        fragment.cupModel.volume = UserPrefs.getPrefs().getFloat("PREF_USER_CUP_VOLUME", 200);
        fragment.cupIcon.setImageResource(fragment.cupModel.getSelectedIconRes());
        fragment.cupImage.setImageResource(fragment.cupModel.getIconRes());
        fragment.amountText.setText(fragment.cupModel.getVolumeText());
        fragment.animText.setText("+" + fragment.cupModel.getVolumeText() + " " + fragment.getString(R.string.well_done));
        fragment.updateFirstItem(0);
    }

    /**
     * Posts a DailySummaryLoader to the data manager's workHandler. The loader passes its
     * summaries to RefreshTextCallback, which sets hintText.
     */
    public final void refreshHint() {
        DrinkDataManager manager = DrinkDataManager.getInstance();
        RefreshTextCallback callback = new RefreshTextCallback();
        manager.workHandler.post(new DailySummaryLoader(manager, null, callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        hintText = view.findViewById(R.id.se);
        waterIcon = view.findViewById(R.id.sd);
        // Runs only after hintText and waterIcon are found, because updateVisibility uses both.
        updateVisibility();
        refreshHint();

        // Setup add-record button
        addRecordButton = view.findViewById(R.id.add_record);
        // The add button opens the dialog built by addClickListener.
        addRecordButton.setOnClickListener(addClickListener);

        // Total amount drunk today
        totalText = view.findViewById(R.id.gl);

        // Get DrinkProgress
        progressView = view.findViewById(R.id.gi);

        cupIcon = view.findViewById(R.id.rb);
        TextView changeCup = view.findViewById(R.id.ra);
        cupImage = view.findViewById(R.id.ai);
        amountText = view.findViewById(R.id.aj);
        circleBg = view.findViewById(R.id.circle_bg);
        animText = view.findViewById(R.id.tv_animation);
        titleBaseY = animText.getY();

        // The cup views are filled from cupModel here; refreshCups redraws the same views when the
        // cup changes later.
        cupIcon.setImageResource(cupModel.getSelectedIconRes());
        cupImage.setImageResource(cupModel.getIconRes());
        amountText.setText(cupModel.getVolumeText());
        animText.setText("+" + cupModel.getVolumeText() + " " + getString(R.string.well_done));

        changeCup.setOnClickListener(new OpenChangeCupClickListener());
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator val) {
                float f = (float) val.getAnimatedValue();
                cupImage.setScaleX(f);
                cupImage.setScaleY(f);
                amountText.setScaleX(f);
                amountText.setScaleY(f);

            }
        };
        // Touching the view found by R.id.ah plays the press animation, and lifting the finger
        // adds one cup (see touchListener).
        view.findViewById(R.id.ah).setOnTouchListener(touchListener);

        // Setup the record list
        recyclerView = view.findViewById(R.id.gp);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DrinkListAdapter recyclerAdapter;
        recyclerView.setAdapter(recyclerAdapter = new DrinkListAdapter(this));
        // Tapping a drink row opens a small popup with edit and delete items for that position.
        recyclerAdapter.itemClick = new ClickCallback() {
            @Override
            public final void onItemClick(View view, int position) {
                // The position comes from getAdapterPosition at click time. It is checked against
                // records again here, and the method returns when it is out of range.
                if (position < 0 || position > records.size() - 1) return;
                // Only one row popup exists at a time: an open one is dismissed before a new one
                // is built.
                if (editPopup != null) {
                    editPopup.dismiss();
                    editPopup = null;
                }
                View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_edit, null);
                editPopup = new PopupWindow(popupView, DisplayUtils.dpToPxInt(130), DisplayUtils.dpToPxInt(110));
                // The popup is focusable and outside-touchable, so a tap elsewhere closes it; its
                // background is transparent, so only the inflated layout shows.
                editPopup.setFocusable(true);
                editPopup.setTouchable(true);
                editPopup.setOutsideTouchable(true);
                editPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Edit item: closes the popup and opens EditRecordDialog for the position captured
                // when the popup was opened, unless the activity is finishing.
                popupView.findViewById(R.id.h0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (editPopup != null) {
                            editPopup.dismiss();
                            editPopup = null;
                        }
                        EditRecordDialog dialog = new EditRecordDialog(HomeFragment.this, activity, position);
                        dialog.setCanceledOnTouchOutside(false);
                        if (!activity.isFinishing()) dialog.show();

                    }
                });
                popupView.findViewById(R.id.ff).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (editPopup != null) {
                            editPopup.dismiss();
                            editPopup = null;
                        }
                        // The database delete reads records.get(position), so it must run before
                        // the entry leaves the list.
                        DrinkDataManager.getInstance().deleteRecord(records.get(position));
                        // The adapter is told of the removal at the same index right after the
                        // list changes, which keeps both in step.
                        records.remove(position);
                        recyclerView.getAdapter().notifyItemRemoved(position);
                        // Row position-1 may now be last, and the last row hides its top line, so
                        // it is redrawn as well.
                        recyclerView.getAdapter().notifyItemChanged(position - 1, 1);
                        // Animates from totalVolume, which still holds the total before the
                        // delete, down to the new total.
                        updateProgress(true);
                        refreshHint();
                        // Reschedule remind alarm
                        ReminderScheduler.requestRemindAlarmUpdate();

                        // Row 0 is rebound after rescheduling, so it shows the reminder time that
                        // follows the delete.
                        updateFirstItem(1);

                    }
                });
                // Shown under the tapped row, raised by 12 dp and aligned with Gravity.RIGHT.
                PopupDropDownCompat.IMPL.showAsDropDownCompat(editPopup, view, 0, -DisplayUtils.dpToPxInt(12), Gravity.RIGHT);
            }
        };

        // Try to get a pre-loaded record set
        Intent intent = activity.getIntent();
        boolean preloaded = false;
        if (intent != null) {
            ArrayList<DrinkRecord> list = intent.getParcelableArrayListExtra("EXTRA_KEY_DRINK_RECORD_DATA");
            if (list != null) {
                // The extra is removed once read, so a later onCreateView for the same intent
                // loads from the database instead of reusing this list.
                intent.removeExtra("EXTRA_KEY_DRINK_RECORD_DATA");
                // Row 0 goes in first and the passed drinks follow it, the same layout
                // RecordsLoadedCallback builds.
                records.add(new DrinkRecord(ReminderScheduler.getShowToUserNextRemindTime(), cupModel.volume, cupModel.volume, cupModel.customized));
                records.addAll(list);
                updateProgress(false);
                refreshHint();
                recyclerView.getAdapter().notifyDataSetChanged();
                lastRefreshTime = System.currentTimeMillis();
                if (addDefaultPending) {
                    addDefaultPending = false;
                    // Posted rather than run here, so the add happens in a later message, after
                    // onCreateView has returned the view.
                    handler.post(new Runnable() {
                        public final void run() {
                            addDefaultRecord(HomeFragment.this);
                        }
                    });
                }
                preloaded = true;
            }
        }

        // No record set, start loading today's records
        if (!preloaded)
            DrinkDataManager.getInstance().loadTodayRecords(new RecordsLoadedCallback(this), null);
        // Any exception from the ad setup is dropped, so it cannot stop the view from being
        // created.
        try {
            setupGiftAd(view);
        } catch (Exception ignored) {
        }

        UserPrefs.getPrefs().registerOnSharedPreferenceChangeListener(this);


        ViewGroup removeAdsLayout = (ViewGroup) view.findViewById(R.id.ll_remove_ads);
        // The remove-ads row shows only while BannerAds.shouldShowAds holds. Its click calls
        // RemoveAdsActivity2.launchPurchaseOrVideo with RemoveAdsActivity.
        if (BannerAds.shouldShowAds(getContext())) {
            removeAdsLayout.setVisibility(View.VISIBLE);
            removeAdsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoveAdsActivity2.launchPurchaseOrVideo(getContext(), RemoveAdsActivity.class);
                }
            });
        } else {
            removeAdsLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Follows the hide-tips setting; RefreshTextCallback also skips setting the text while the
     * setting is on.
     */
    public final void updateVisibility() {
        boolean hideTips = UserPrefs.isUnlockHideTipsEnabled();
        waterIcon.setVisibility(hideTips ? View.GONE : View.VISIBLE);
        hintText.setVisibility(hideTips ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Nothing is set up while ads are off, which leaves giftButton null. Otherwise the button is
     * shown only after an interstitial loads, and it is hidden again when loading fails or once
     * the ad is on screen.
     */
    public final void setupGiftAd(View rootView) {
        if (!BannerAds.shouldShowAds(getContext())) {
            return;
        }
        this.giftButton = rootView.findViewById(R.id.btn_gift);
        this.giftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // shouldShowAds is checked again on click, because its result may have changed
                // since setup.
                if (giftAd != null && BannerAds.shouldShowAds(getContext())) {
                    giftAd.show(activity);
                }
            }
        });
        BannerAds.loadInterstitialAd(this.activity, getString(R.string.banner_full_gift), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) {
                giftAd = null;
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Object loadedAd) {
                giftAd = (InterstitialAd) loadedAd;
                if (giftButton != null) {
                    giftButton.setVisibility(View.VISIBLE);
                }
            }
        }, new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Refreshes the placeholder with the next reminder time and the current cup volume, passing
     * payload with the row 0 update. Does nothing on an empty list.
     */
    public final void updateFirstItem(int payload) {
        if (!records.isEmpty() && recyclerView.getAdapter() != null && cupModel != null) {
            // hasFixedSize is true only around this notify, so the change to row 0 is handled
            // without the RecyclerView requesting a layout of itself. It is reset afterwards so
            // other changes can still resize the list.
            recyclerView.setHasFixedSize(true);
            records.get(0).time = ReminderScheduler.getShowToUserNextRemindTime();
            records.get(0).volume = cupModel.volume;
            recyclerView.getAdapter().notifyItemChanged(0, payload);
            recyclerView.setHasFixedSize(false);
        }
    }

    /**
     * Skips index 0, the reminder row. Each drink is converted to the current unit and rounded on
     * its own, so the result is a sum of rounded values: three drinks that convert to 6.76 each
     * give 7+7+7 = 21, where rounding their sum of 20.28 would give 20. With no drinks the result
     * is 0.
     */
    public final int totalVolume() {
        int count = 0;
        for (int i = 1; i < records.size(); i++) {
            count += Math.round(UserPrefs.convertToCurrentUnit(records.get(i).volume));
        }
        return count;
    }

    /**
     * Redraws the total label and the progress ring. The target is converted and rounded like the
     * drinks, and any running count animator is cancelled first so that only one animator writes
     * totalText.
     */
    public final void updateProgress(boolean animate) {
        int target = Math.round(UserPrefs.convertToCurrentUnit(UserPrefs.getDrinkTarget()));
        int total = totalVolume();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Returns before any drawing while the views do not exist yet, after the cancel above.
        if (progressView == null) return;

        if (animate) {
            // Counts from the previous totalVolume, the total last shown, to the new total in
            // 480 ms.
            progressAnimator = ValueAnimator.ofInt(totalVolume, total);
            // Each frame also writes the count into totalVolume, so a cancelled count leaves
            // totalVolume at the value last shown, and the next animated update counts on from
            // there.
            progressAnimator.setDuration(480).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    totalVolume = (int) animation.getAnimatedValue();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableString colored = new SpannableString(String.valueOf(totalVolume));
                    // The text reads like "550/2000ml", with the drunk amount coloured and the unit
                    // at 28dp.
                    colored.setSpan(new ForegroundColorSpan(Color.parseColor("#ff71b5ff")), 0, colored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString unit = new SpannableString(UserPrefs.getCapacityLabel());
                    unit.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPxInt(28)), 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(colored).append("/").append(String.valueOf(target)).append(unit);
                    if (totalText != null) {
                        totalText.setText(builder);
                    }
                }
            });
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // This also runs after a cancel, because ValueAnimator.cancel ends the
                    // animation as well.
                    progressAnimator = null;
                }
            });
            progressAnimator.start();
            // The ring's target is capped at 1: 1500 of 2000 gives 0.75, while 2500 of 2000 gives
            // 1.0.
            float progress = (float) total / target;
            float finalValue = progress <= 1.0F ? progress : 1.0F;
            // The old ring animator is not cancelled, but with its listeners removed it no longer
            // moves the ring. The new one starts from the ring's current progress.
            if (progressView.progressAnimator != null) {
                progressView.progressAnimator.removeAllUpdateListeners();
            }
            progressView.progressAnimator = ValueAnimator.ofFloat(progressView.progress, finalValue);
            progressView.progressAnimator.setDuration(480).addUpdateListener(new DrinkProgress.ProgressUpdateListener(progressView));
            progressView.progressAnimator.start();
        } else {
            // Without animation, totalVolume takes the new total at once, so the next animated
            // update counts from here.
            totalVolume = total;
            if (totalText != null) {
                String value = String.valueOf(total);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString coloredValue = new SpannableString(value);
                coloredValue.setSpan(new ForegroundColorSpan(Color.parseColor("#ff71b5ff")), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString unit = new SpannableString(UserPrefs.getCapacityLabel());
                unit.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPxInt(28)), 0, unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(coloredValue).append("/").append(String.valueOf(target)).append(unit);
                totalText.setText(builder);
            }
            // The ratio is passed uncapped here: for example, 2500 of 2000 gives 1.25.
            progressView.setProgress((float) total / target);
        }
    }

    /**
     * Fades the well-done text in while it rises from its spot toward circleBg, then fades it out.
     */
    public final void playAmountAnimation() {
        animText.setText("+" + cupModel.getVolumeText() + " " + getString(R.string.well_done));

        // dy is the distance from the top of circleBg to the vertical centre of animText, so a
        // full run moves the text up by dy.
        final float dy = animText.getY() + animText.getHeight() / 2 - circleBg.getY();
        // The animated value goes from 0 to 1800 over 1800 ms with the default interpolator, so
        // the alpha steps below are in that value and not in elapsed ms.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1800f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Alpha is value/600 up to 600, then 1 until 1200, then 1 - value/1800. For
                // example, 300 gives 0.5 and 1500 gives about 0.17.
                if (value <= 600f) {
                    animText.setAlpha(value / 600f);
                } else if (value < 1200f) {
                    animText.setAlpha(1f);
                } else if (value >= 1200f) {
                    float ret = ((Float) animation.getAnimatedValue()) / 1800f;
                    animText.setAlpha(1 - ret);
                }
                float ret = ((Float) animation.getAnimatedValue()) / 1800f;

                animText.setTranslationY(-ret * dy);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                animText.setAlpha(0f);
                animText.setTranslationY(titleBaseY);
            }
        });
        va.setDuration(1800);
        va.start();
    }

    /**
     * Adds one drink of the current cup at the present time. The busy guard drops calls within
     * 1980 ms of the last add. totalVolume is taken before the insert so the count animates from
     * the old total, and row 0 and the reminders are refreshed 680 ms later through
     * resetFirstRecord.
     */
    public static void addDefaultRecord(final HomeFragment fragment) {
        if (fragment.busy) return;
        fragment.busy = true;
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                fragment.busy = false;
            }
        }, 1980);

        fragment.totalVolume = fragment.totalVolume();
        DrinkRecord record = new DrinkRecord(System.currentTimeMillis(), fragment.cupModel.volume, fragment.cupModel.volume, fragment.cupModel.customized);
        DrinkDataManager.getInstance().addRecord(record);
        // Inserted directly under row 0, which is the newest position; only when records is empty,
        // before any load, does it go at index 0.
        int index = 1 <= fragment.records.size() ? 1 : 0;
        fragment.records.add(index, record);
        fragment.recyclerView.getAdapter().notifyItemInserted(index);
        fragment.updateProgress(true);
        fragment.refreshHint();
        fragment.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                resetFirstRecord(fragment);
            }
        }, 680);
        // Also cancels this app's notification with id 110102, if one is shown.
        NotificationManager notificationManager = (NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(110102);
    }

    /**
     * Runs 680 ms after an add. It rebinds row 0, setting its amount text without a switch, and
     * asks ReminderScheduler to update the reminder alarm.
     */
    public static void resetFirstRecord(HomeFragment fragment) {
        fragment.updateFirstItem(1);
        ReminderScheduler.requestRemindAlarmUpdate();
        ReminderScheduler.getShowToUserNextRemindTime();
    }

    /**
     * Opens the add dialog: an amount field labelled with the current unit, and hour and minute
     * pickers set to now. Confirm saves a drink at the chosen time today.
     */
    public View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            final Dialog addDialog = AppUtils.createTransparentDialog(activity);
            addDialog.setContentView(R.layout.daily_dialog_add_record);
            // The keyboard is forced visible so the amount field can be typed into at once.
            addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            TextView capacityName = (TextView) addDialog.findViewById(R.id.er);
            capacityName.setText(UserPrefs.getCapacityLabel());

            final EditText amountText = (EditText) addDialog.findViewById(R.id.h1);
            final NumberPickerView hour = addDialog.findViewById(R.id.n6);
            NumberPickerView separator = addDialog.findViewById(R.id.n5);
            final NumberPickerView minute = addDialog.findViewById(R.id.n7);

            // Hours are labelled 00 to 23, and picker values 0 to 23 map to those labels by index;
            // minutes are built the same way with 00 to 59.
            List<String> hrs = new ArrayList<>();
            for (int i = 0; i <= 23; ++i) {
                String hrString = String.format("%02d", i);
                hrs.add(hrString);
            }
            String[] hrsArr = new String[hrs.size()];
            hrsArr = hrs.toArray(hrsArr);
            hour.setDisplayedValues(hrsArr);
            hour.setMinValue(0);
            hour.setMaxValue(hrsArr.length - 1);

            List<String> mins = new ArrayList<>();
            for (int i = 0; i <= 59; ++i) {
                String minString = String.format("%02d", i);
                mins.add(minString);
            }
            String[] minsArr = new String[mins.size()];
            minsArr = mins.toArray(minsArr);
            minute.setDisplayedValues(minsArr);
            minute.setMinValue(0);
            minute.setMaxValue(minsArr.length - 1);

            // The middle picker has a single ':' item and only separates the hours from the
            // minutes.
            String[] sprArr = new String[]{":"};
            separator.setDisplayedValues(sprArr);
            separator.setMinValue(0);
            separator.setMaxValue(sprArr.length - 1);

            final TextView confirmButton = (TextView) addDialog.findViewById(R.id.ok);
            // Both pickers recolour the confirm text as they move: aq while the chosen time is
            // after now, colorPrimary otherwise, matching the confirm check that refuses future
            // times.
            hour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                    long todayStartTime = TimeUtils.getTodayStart();
                    // Milliseconds after today's start: 14:30 gives 14*3,600,000 + 30*60,000 =
                    // 52,200,000. The largest value, for 23:59, is 86,340,000 and fits an int.
                    long time = todayStartTime + hour.getValue() * 60 * 60 * 1000 + minute.getValue() * 60 * 1000;
                    long currentTime = System.currentTimeMillis();
                    confirmButton.setTextColor(getResources().getColor(time > currentTime ? R.color.aq : R.color.colorPrimary));
                }
            });
            minute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                    long todayStartTime = TimeUtils.getTodayStart();
                    long time = todayStartTime + hour.getValue() * 60 * 60 * 1000 + minute.getValue() * 60 * 1000;
                    long currentTime = System.currentTimeMillis();
                    confirmButton.setTextColor(getResources().getColor(time > currentTime ? R.color.aq : R.color.colorPrimary));
                }
            });

            // The pickers start at the current hour and minute.
            Calendar cal = Calendar.getInstance();
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMins = cal.get(Calendar.MINUTE);
            if (curHour == 0) {
                hour.setValue(0);
            } else {
                hour.setValue(curHour);
            }
            minute.setValue(curMins);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String amountStr = amountText.getText().toString();
                    long todayStartTime = TimeUtils.getTodayStart();
                    long time = todayStartTime + hour.getValue() * 60 * 60 * 1000 + minute.getValue() * 60 * 1000;
                    long currentTime = System.currentTimeMillis();
                    // A future time returns without a message and leaves the dialog open.
                    if (time > currentTime) return;

                    // The amount must be a whole number above zero, of at most nine digits so that
                    // it fits an int.
                    if (TextUtils.isEmpty(amountStr)
                            || amountStr.contains(".")
                            || amountStr.length() > 9
                            || Integer.valueOf(amountStr) <= 0) {
                        Toast.makeText(activity, getString(R.string.greater_than), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Latest drink time among today's records and the new one
                    long latestTime = time;
                    // With only the placeholder in the list, latestTime stays the new drink's time.
                    if (records != null && records.size() > 1)
                        for (int i = 1; i < records.size(); i++) {
                            if (latestTime < records.get(i).time) {
                                latestTime = records.get(i).time;
                            }
                            if (latestTime < time) {
                                latestTime = time;
                            }
                        }
                    // Stores that latest time: for example, drinks at 9:00 and 11:00 plus a new
                    // one at 10:00 store 11:00.
                    UserPrefs.setRemindTimeSuccess(latestTime);

                    int volume = Integer.valueOf(amountStr);
                    // Shares the 1980 ms busy guard with addDefaultRecord; the steps inside run
                    // only when no add happened within that window.
                    if (!busy) {
                        busy = true;
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                busy = false;
                            }
                        }, 1980);
                        // totalVolume is taken before the insert so the count animates from the
                        // old total.
                        totalVolume = totalVolume();
                        float volumeSetting = volume;
                        // When capacity is CAPACITY_OZ, the typed amount is divided by 0.0341647
                        // before storing. For example, 10 becomes about 292.7.
                        if (UserPrefs.getCapacity() == UserPrefs.CAPACITY_OZ) {
                            volumeSetting = volume / 0.0341647F;
                        }
                        // Saved as a customized cup whose size equals the amount, so its row draws
                        // a full cup.
                        DrinkRecord record = new DrinkRecord(time, volumeSetting, volumeSetting, true);
                        DrinkDataManager.getInstance().addRecord(record);
                        // Newest first, as loaded: the entry goes under the placeholder and
                        // every drink at or after its time.
                        int index = 1;
                        while (index < records.size() && records.get(index).time >= time) index++;
                        // Example: with rows at 12:00, 10:00 and 8:00 and a new 9:00 drink, index
                        // passes 12:00 and 10:00 and stops at 3, before 8:00.
                        records.add(index, record);
                        recyclerView.getAdapter().notifyItemInserted(index);
                        // A new last row leaves the old last row with a top line to redraw.
                        if (index == records.size() - 1 && index >= 2)
                            recyclerView.getAdapter().notifyItemChanged(index - 1, 1);
                        updateProgress(true);
                        refreshHint();
                        // As after a one-tap add, row 0 and the reminder alarm are refreshed 680
                        // ms later.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                resetFirstRecord(HomeFragment.this);
                            }
                        }, 680);
                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(110102);

                        // In a right-to-left locale, a right-to-left mark (U+200F) is put before
                        // the number. The shown unit follows the capacity setting, and the number
                        // is the typed amount, not the stored value.
                        boolean isLeftToRight = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR;
                        if (isLeftToRight) {
                            animText.setText("+" + volume + " " + (UserPrefs.getCapacity() == UserPrefs.CAPACITY_OZ ? "fl oz" : "ml") + " " + getString(R.string.well_done));
                        } else {
                            String rtlAmount = "\u200f" + volume + " " + (UserPrefs.getCapacity() == UserPrefs.CAPACITY_OZ ? "fl oz" : "ml");
                            animText.setText("+" + rtlAmount + " " + getString(R.string.well_done));
                        }
                        // Same fade and rise as playAmountAnimation, but over the text set just
                        // above.
                        final float dy = animText.getY() + animText.getHeight() / 2 - circleBg.getY();
                        ValueAnimator va = ValueAnimator.ofFloat(0f, 1800f);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                if (value <= 600f) {
                                    animText.setAlpha(value / 600f);
                                } else if (value < 1200f) {
                                    animText.setAlpha(1f);
                                } else if (value >= 1200f) {
                                    float ret = ((float) animation.getAnimatedValue()) / 1800f;
                                    animText.setAlpha(1 - ret);
                                }
                                float ret = ((float) animation.getAnimatedValue()) / 1800f;
                                animText.setTranslationY(-ret * dy);
                            }
                        });
                        va.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animText.setAlpha(0f);
                                animText.setTranslationY(titleBaseY);
                            }
                        });
                        va.setDuration(1800);
                        va.start();
                    }
                    if (addDialog != null && addDialog.isShowing()) {
                        addDialog.dismiss();
                    }

                    // The soft input is set to hidden after dismiss, replacing the always-visible
                    // mode set when the dialog opened.
                    addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                }
            });
            // Cancel closes the dialog without saving and hides the keyboard.
            addDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addDialog != null && addDialog.isShowing()) {
                        addDialog.dismiss();
                    }
                    addDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            addDialog.show();
        }
    };

    /**
     * Sets the hint from the loaded daily summaries, but only while the fragment is added and tips
     * are not hidden. An empty summary list gives the start-drink text; otherwise
     * Random.nextInt(6), which returns 0 through 5, picks one health tip.
     */
    public class RefreshTextCallback implements DrinkDataManager.SummaryCallback {

        @Override
        public final void onSummaryLoaded(List<DailySummary> dailySummaryList) {
            if (activity == null || !isAdded()) return;
            if (UserPrefs.isUnlockHideTipsEnabled()) {
                return;
            }
            String hint;
            if (dailySummaryList.size() == 0) {
                hint = activity.getString(R.string.start_drink);
            } else {
                Random r = new Random();
                switch (r.nextInt(6)) {
                    case 0:
                        hint = activity.getString(R.string.health_content_1);
                        break;
                    case 1:
                        hint =  activity.getString(R.string.health_content_2);
                        break;
                    case 2:
                        hint =  activity.getString(R.string.health_content_3);
                        break;
                    case 3:
                        hint =  activity.getString(R.string.health_content_4);
                        break;
                    case 4:
                        hint =  activity.getString(R.string.health_content_5);
                        break;
                    case 5:
                        hint =  activity.getString(R.string.health_content_6);
                        break;
                    case 6:
                        hint =  activity.getString(R.string.health_content_7);
                        break;
                    default:
                        hint = activity.getString(R.string.home_some_small);
                        break;
                }
            }
            hintText.setText(hint);
            // Shown here too, which matches updateVisibility, because this line is reached only
            // while tips are not hidden.
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds records into rows. Row 0 shows the next reminder time with a clock icon and no edit
     * controls; other rows show a drink's cup animation filled to its share, plus its time and
     * amount. rowCup is reassigned on each drink bind.
     */
    public class DrinkListAdapter extends RecyclerView.Adapter {

        public ClickCallback itemClick;
        public final HomeFragment outer;
        public CupVolume rowCup;

        public DrinkListAdapter(HomeFragment homeFragment) {
            outer = homeFragment;
        }

        @Override
        public final int getItemCount() {
            // The count includes row 0.
            return outer.records.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DrinkViewHolder(LayoutInflater.from(outer.activity).inflate(R.layout.item_drink, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            DrinkViewHolder viewHolder = (DrinkViewHolder) holder;
            // Row 0 takes no clicks, and its top line shows only when drinks follow it.
            if (position == 0) {
                viewHolder.itemView.setClickable(false);
                viewHolder.topLine.setVisibility(outer.records.size() == 1 ? View.INVISIBLE : View.VISIBLE);
                viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
                viewHolder.editIcon.setVisibility(View.INVISIBLE);
                viewHolder.emptyText.setVisibility(View.VISIBLE);
                // Reminder mode REMINDER_OFF, or a next reminder more than 7 days away, shows the
                // turn-off text instead of a time.
                if (UserPrefs.getReminderMode() == UserPrefs.REMINDER_OFF) {
                    viewHolder.timeText.setText(outer.activity.getString(R.string.turn_off));
                } else {
                    if (TimeUtils.daysBetween(System.currentTimeMillis(), outer.records.get(position).time) > 7) {
                        viewHolder.timeText.setText(outer.activity.getString(R.string.turn_off));
                    } else {
                        viewHolder.timeText.setText(TimeUtils.formatTime(outer.records.get(position).time));
                    }
                }
                // Row 0 always shows the clock icon in place of a cup animation.
                viewHolder.cupAnimation.setImageResource(R.drawable.ic_time);
            } else {
                rowCup = outer.records.get(position).cupVolume;
                viewHolder.itemView.setClickable(true);
                // The drink's own cup chooses the Lottie animation, by its volume key.
                AppUtils.setupLottieAnimation(viewHolder.cupAnimation, rowCup.getVolumeKey(), 3f, false);

                float fillLevel;
                // Fill share of the cup: 100 drunk from a 200 cup gives 0.5, so the cup animation
                // stops halfway.
                fillLevel = outer.records.get(position).volume / rowCup.volume;
                viewHolder.cupAnimation.setMaxProgress(fillLevel);
                viewHolder.cupAnimation.playAnimation();
                // The last row hides its top line, which is why add-dialog inserts, edits and
                // deletes also rebind the row above a new last row.
                viewHolder.topLine.setVisibility(position == outer.records.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.editIcon.setVisibility(View.VISIBLE);
                viewHolder.emptyText.setVisibility(View.GONE);

                viewHolder.timeText.setText(TimeUtils.formatTime(outer.records.get(position).time));
            }

            // The payload only changes how the amount text updates, since everything above is
            // bound every time. No payload, or 0, goes through TextSwitcher.setText, which
            // switches views; 1 uses setCurrentText; any other value leaves the amount as it is.
            if (!payloads.isEmpty()) {
                int payload = (Integer) payloads.get(0);
                if (payload != 0) {
                    if (payload != 1) {
                        return;
                    }
                    viewHolder.amountSwitcher.setCurrentText(outer.records.get(position).getVolumeText());
                    return;
                }
            }
            viewHolder.amountSwitcher.setText(outer.records.get(position).getVolumeText());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is done in the payload variant
        }

        /**
         * Holds the row views. Only the child R.id.ed takes clicks, and it reports the whole
         * itemView with the adapter position, skipping rows that have no position, such as one
         * being removed.
         */
        public class DrinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView topLine;
            public TextSwitcher amountSwitcher;
            public ImageView deleteIcon;
            public ImageView editIcon;
            public LottieAnimationView cupAnimation;
            public TextView timeText;
            public TextView emptyText;

            public DrinkViewHolder(View view) {
                super(view);
                view.findViewById(R.id.ed).setOnClickListener(DrinkViewHolder.this);
                topLine = (ImageView) view.findViewById(R.id.g7);
                deleteIcon = (ImageView) view.findViewById(R.id.g8);
                editIcon = (ImageView) view.findViewById(R.id.dd);
                cupAnimation = (LottieAnimationView) view.findViewById(R.id.ic_drink);
                timeText = (TextView) view.findViewById(R.id.g_);
                amountSwitcher = (TextSwitcher) view.findViewById(R.id.gx);
                // The TextSwitcher asks this factory for each of its two TextViews, both
                // end-aligned, so amount changes can swap between them.
                amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public final View makeView() {
                        // initial Amount TextSwitcher
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.END;
                        View v = new TextView(outer.activity);
                        v.setLayoutParams(layoutParams);
                        return v;
                    }
                });
                emptyText = view.findViewById(R.id.fj);
            }

            @Override
            public final void onClick(View view) {
                if (itemClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClick.onItemClick(itemView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Click hook shared by the drink list and the cup grid; it receives the row view and its
     * adapter position.
     */
    public interface ClickCallback {
        void onItemClick(View view, int viewIndex);
    }

    /**
     * New animators are made for every event. Down shrinks the cup and amount to 0.9 in 100 ms; up
     * grows them back and, when that ends, adds one cup and plays the well-done text, swallowing
     * any exception. Returning true claims the gesture, so the up event is delivered here.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ValueAnimator releaseAnimator = ValueAnimator.ofFloat(0.9f, 1f);
            ValueAnimator pressAnimator = ValueAnimator.ofFloat(1, 0.9f);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressAnimator.addUpdateListener(updateListener);
                    pressAnimator.setDuration(100);
                    pressAnimator.start();
                    break;
                case MotionEvent.ACTION_UP:
                    releaseAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            try {
                                addDefaultRecord(HomeFragment.this);
                                playAmountAnimation();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    releaseAnimator.addUpdateListener(updateListener);
                    releaseAnimator.setDuration(100);
                    releaseAnimator.start();
                    break;
            }
            return true;
        }
    };

    /**
     * Lets the user choose the cup for one-tap drinks or add a custom size. cups holds seven
     * presets, then the stored custom sizes, then a last tile that opens the custom input.
     * selectedIndex is the chosen tile and hideIndex the tile losing selection, with -1 meaning
     * none.
     */
    public class ChangeCupDialog extends Dialog {
        public List<CupVolume> cups;
        public CupAdapter cupAdapter;
        public int selectedIndex = -1;
        public int hideIndex = -1;

        public ChangeCupDialog(HomeFragment fragment, int themeResId) {
            super(fragment.activity, themeResId);
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_change_cup);
            cups = new ArrayList<>();
            cups.add(new CupVolume(100, false));
            cups.add(new CupVolume(125, false));
            cups.add(new CupVolume(150, false));
            cups.add(new CupVolume(175, false));
            cups.add(new CupVolume(200, false));
            cups.add(new CupVolume(300, false));
            cups.add(new CupVolume(400, false));
            List<Float> others = new ArrayList<>();
            String othersStr = UserPrefs.getPrefs().getString("PREF_USER_CUSTOMIZE_CUPS_VOLUME", "");
            // The stored sizes are comma-joined, and when first written by the add below they
            // start with a comma: ',234.0,300.0' splits into '', '234.0' and '300.0', and the
            // empty piece is skipped.
            String[] othersList = othersStr.split(",");
            for (String s : othersList) {
                if (!TextUtils.isEmpty(s)) {
                    others.add(Float.valueOf(s));
                }
            }
            for (float volume : others) {
                cups.add(new CupVolume(volume, true));
            }
            // Volume 0 marks the last tile, which opens the custom input; position checks use
            // cups.size() - 1 rather than the volume.
            cups.add(new CupVolume(0, true));

            final View customizeLayout = findViewById(R.id.f1);
            final View defaultLayout = findViewById(R.id.rd);
            final EditText editText = findViewById(R.id.h1);
            editText.setOnFocusChangeListener(new EditFocusListener());
            TextView vol = (TextView) findViewById(R.id.er);
            vol.setText(UserPrefs.getCapacityLabel());
            final RecyclerView cupGrid = findViewById(R.id.rc);
            cupGrid.setHasFixedSize(true);
            cupGrid.setLayoutManager(new GridLayoutManager(activity, 3));
            cupAdapter = new CupAdapter();
            cupGrid.setAdapter(cupAdapter);
            // The grid has three columns, and its height is rowCount times the height_view
            // dimension: 3 rows when there are more than six tiles, else 2.
            int rowCount = 2;
            if (cups.size() > 6)
                rowCount = 3;
            ViewGroup.LayoutParams layoutParams = cupGrid.getLayoutParams();
            layoutParams.height = (int) (rowCount * WaterApp.appContext.getResources().getDimension(R.dimen.height_view));
            cupGrid.requestLayout();
            cupAdapter.onItemClick = new ClickCallback() {
                @Override
                public final void onItemClick(View view, int position) {
                    // The last tile switches to the input layout, focuses the field and shows the
                    // keyboard instead of selecting anything.
                    if (position == cups.size() - 1) {
                        defaultLayout.setVisibility(View.GONE);
                        customizeLayout.setVisibility(View.VISIBLE);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();

                        ChangeCupDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                        return;
                    }
                    // Tapping a new tile moves the selection: with tile 2 selected, tapping 4 sets
                    // hideIndex to 2 and selectedIndex to 4 and rebinds both. Tapping the selected
                    // tile again clears it: hideIndex becomes that tile and selectedIndex becomes
                    // -1.
                    hideIndex = selectedIndex;
                    selectedIndex = position;
                    if (hideIndex == selectedIndex) {
                        selectedIndex = -1;
                        cupAdapter.notifyItemChanged(hideIndex);
                        return;
                    }
                    cupAdapter.notifyItemChanged(selectedIndex);
                    cupAdapter.notifyItemChanged(ChangeCupDialog.this.hideIndex);
                }
            };

            findViewById(R.id.d3).setOnClickListener(new CancelClickListener());

            findViewById(R.id.mq).setOnClickListener(new ConfirmClickListener());

            // Back from the custom input without adding: restores the grid layout and hides the
            // keyboard.
            findViewById(R.id.ey).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    defaultLayout.setVisibility(View.VISIBLE);
                    customizeLayout.setVisibility(View.GONE);
                    ChangeCupDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    editText.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });

            findViewById(R.id.f2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds a custom size after the same whole-number check as the add dialog.
                    String inputStr = editText.getText().toString();
                    if (TextUtils.isEmpty(inputStr)
                            || inputStr.contains(".")
                            || inputStr.length() > 9
                            || Integer.valueOf(inputStr) <= 0) {
                        Toast.makeText(activity, HomeFragment.this.getString(R.string.greater_than), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    float volumeInput = Integer.valueOf(inputStr);
                    // Unless capacity is CAPACITY_ML, the typed size is divided by 0.0341647 and
                    // rounded. For example, 8 becomes 234.
                    if (UserPrefs.getCapacity() != UserPrefs.CAPACITY_ML) {
                        volumeInput = Math.round(volumeInput / 0.0341647F);
                    }
                    // Duplicates are found by text. 234 is kept as '234.0', which is
                    // String.valueOf of the float, and compared with each stored piece. A new size
                    // goes before the customize tile and into preferences with commit, which
                    // writes synchronously.
                    String[] volumes = UserPrefs.getPrefs().getString("PREF_USER_CUSTOMIZE_CUPS_VOLUME", "").split(",");
                    boolean isExists = false;
                    for (String vol : volumes) {
                        if (TextUtils.equals(vol, String.valueOf(volumeInput))) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        cups.add(cups.size() - 1, new CupVolume(volumeInput, true));
                        String newStr = UserPrefs.getPrefs().getString("PREF_USER_CUSTOMIZE_CUPS_VOLUME", "") + "," + volumeInput;
                        UserPrefs.getPrefs().edit().putString("PREF_USER_CUSTOMIZE_CUPS_VOLUME", newStr).commit();
                    }
                    // The grid is refreshed and resized whether or not a size was added, and then
                    // the default layout returns.
                    cupAdapter.notifyDataSetChanged();
                    int rowCount = 2;
                    if (cups.size() > 6)
                        rowCount = 3;
                    ViewGroup.LayoutParams layoutParams = cupGrid.getLayoutParams();
                    layoutParams.height = (int) (rowCount * WaterApp.appContext.getResources().getDimension(R.dimen.height_view));

                    cupGrid.requestLayout();
                    defaultLayout.setVisibility(View.VISIBLE);
                    customizeLayout.setVisibility(View.GONE);

                    ChangeCupDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    editText.clearFocus();

                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });

            // An empty BitmapDrawable replaces the window background, so the background draws
            // nothing.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }

        /**
         * Binds the cup tiles; animator and translator keep the last border fade and the last lift
         * that a bind started.
         */
        public class CupAdapter extends RecyclerView.Adapter {
            public ObjectAnimator animator;
            public ClickCallback onItemClick;
            public ObjectAnimator translator;

            @Override
            public final int getItemCount() {
                return cups.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CupViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_cup, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                CupViewHolder viewHolder = (CupViewHolder) holder;
                // The last tile always shows the add animation and the customize label.
                if (position == cups.size() - 1) {
                    AppUtils.setupLottieAnimation(viewHolder.cupView, "cup_add", 2f, false);
                    viewHolder.label.setText(HomeFragment.this.getString(R.string.customize));
                } else {
                    CupVolume cup = cups.get(position);
                    LottieAnimationView lottieAnimationView = viewHolder.cupView;
                    String aniFilePath;
                    // Presets pick an animation by their rounded volume. Any preset not listed,
                    // such as 100, uses cup100, and every custom size uses cup0.
                    if (!cup.customized) {
                        int volume = Math.round(cup.volume);
                        switch (volume) {
                            case 125:
                                aniFilePath = "cup125";
                                break;
                            case 150:
                                aniFilePath = "cup150";
                                break;
                            case 175:
                                aniFilePath = "cup175";
                                break;
                            case 200:
                                aniFilePath = "cup200";
                                break;
                            case 300:
                                aniFilePath = "cup300";
                                break;
                            case 400:
                                aniFilePath = "cup400";
                                break;
                            default:
                                aniFilePath = "cup100";
                        }
                    } else {
                        aniFilePath = "cup0";
                    }
                    AppUtils.setupLottieAnimation(lottieAnimationView, aniFilePath, 2f, false);
                    viewHolder.label.setText(cups.get(position).getVolumeText());
                    // The selected tile gets the highlight colour, its border fades in and its cup
                    // rises 8 dp over 300 ms.
                    if (position == selectedIndex) {
                        viewHolder.label.setTextColor(HomeFragment.this.getResources().getColor(R.color.bf));
                        viewHolder.selectedBorder.setVisibility(View.VISIBLE);
                        translator = ObjectAnimator.ofFloat(viewHolder.cupView, "translationY", 0, -DisplayUtils.dpToPxInt(8));
                        translator.setDuration(300).start();

                        animator = ObjectAnimator.ofFloat(viewHolder.selectedBorder, "alpha", 0, 1f);
                        animator.addUpdateListener(new ProgressUpdateListener(this, viewHolder));
                        animator.setDuration(300).start();
                    } else if (position == hideIndex) {
                        translator = ObjectAnimator.ofFloat(viewHolder.cupView, "translationY", -DisplayUtils.dpToPxInt(8), 0);
                        translator.setDuration(300).start();

                        viewHolder.label.setTextColor(HomeFragment.this.getResources().getColor(R.color.b3));
                        animator = ObjectAnimator.ofFloat(viewHolder.selectedBorder, "alpha", 1, 0);
                        animator.setDuration(300).start();
                        viewHolder.cupView.clearAnimation();
                    } else {
                        // Other tiles hide the border and shift it sideways by a per-size offset:
                        // 0.5 dp for 100 and 400, -2.5 dp for 200, 1 dp for 300, 0 for the other
                        // presets and -0.5 dp for custom cups.
                        float borderOffsetX = -DisplayUtils.dpToPx(0.5f);
                        final ImageView border = viewHolder.selectedBorder;
                        if (!cup.customized) {
                            int vol = Math.round(cup.volume);
                            switch (vol) {
                                case 100:
                                    borderOffsetX = DisplayUtils.dpToPx(0.5f);
                                    break;
                                case 200:
                                    borderOffsetX = -DisplayUtils.dpToPx(2.5f);
                                    break;
                                case 300:
                                    borderOffsetX = DisplayUtils.dpToPx(1f);
                                    break;
                                case 400:
                                    borderOffsetX = DisplayUtils.dpToPx(0.5f);
                                    break;
                                default:
                                    borderOffsetX = DisplayUtils.dpToPxInt(0);
                            }
                        }
                        border.setTranslationX(borderOffsetX);
                        border.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Clicks on R.id.item_cup report the tile to onItemClick by its adapter position.
             */
            public class CupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                public ImageView selectedBorder;
                public TextView label;
                public LottieAnimationView cupView;

                @Override
                public final void onClick(View view) {
                    if (onItemClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClick.onItemClick(itemView, getAdapterPosition());
                    }
                }

                public CupViewHolder(View view) {
                    super(view);
                    view.findViewById(R.id.item_cup).setOnClickListener(this);
                    selectedBorder = (ImageView) view.findViewById(R.id.i9);
                    label = (TextView) view.findViewById(R.id.es);
                    cupView = view.findViewById(R.id.cup_view);
                }
            }
        }

        /**
         * Saves the selected cup to preferences and redraws through refreshCups; with nothing
         * selected it only closes the dialog.
         */
        public class ConfirmClickListener implements View.OnClickListener {
            @Override
            public final void onClick(View view) {
                if (selectedIndex != -1) {
                    // Both preference writes happen before refreshCups, which reads them back into
                    // cupModel.
                    UserPrefs.setCupCustomized(cups.get(selectedIndex).customized);
                    UserPrefs.setCupVolume(cups.get(selectedIndex).volume);
                    refreshCups(HomeFragment.this);
                }
                dismiss();
            }
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        }

        /**
         * Clears FLAG_ALT_FOCUSABLE_IM when the field gains focus, which lets the dialog's window
         * work with the soft keyboard.
         */
        public class EditFocusListener implements View.OnFocusChangeListener {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        }
    }

    /**
     * Edits one drink at a list position: its amount, as a quarter, a half, three quarters or all
     * of the drink's cup, and its time, through EditTimeClickListener. Confirm writes the change
     * and keeps records sorted newest first under row 0.
     */
    public class EditRecordDialog extends Dialog {
        /**
         * 1 is a quarter, 2 a half, 3 three quarters and 4 full. The check listeners set it, and
         * confirm treats any other value as full.
         */
        public int mode;
        /**
         * Time being edited, in ms; EditTimeClickListener writes it, and confirm compares it with
         * the record's own time.
         */
        public long time;
        public LottieAnimationView cupAnimation;
        public float volume;
        public CupVolume cupVolume;
        /**
         * True until the first setRadioColors call, which then skips resuming the cup animation,
         * because the opening level is set directly instead.
         */
        public boolean initialSetup;
        /**
         * Whether the cup animation must play forward to reach progressLevel; each check listener
         * decides it from the old and new levels.
         */
        public boolean forward;
        public DrinkRecord record;
        public float progressLevel = 1f;
        public final HomeFragment outer;
        public int position;

        public EditRecordDialog(HomeFragment homeFragment, Context context, int position) {
            super(context);
            outer = homeFragment;
            this.position = position;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_edit_drink);
            initialSetup = true;
            // The dialog reads its record at creation, so position must still be valid in records
            // by then.
            record = outer.records.get(position);
            time = record.time;
            volume = record.volume;
            cupVolume = record.cupVolume;
            cupAnimation = findViewById(R.id.cup_edit);
            AppUtils.setupLottieAnimation(cupAnimation, cupVolume.getVolumeKey(), 2f, false);
            // Cup shares: a 200 cup gives 50, 100, 150 and 200, and the labels come from
            // UserPrefs.formatWithUnit.
            final float cupSize = record.cupVolume.volume;
            final float quarterCup = cupSize / 4;
            final float halfCup = cupSize / 2;
            final float threeQuarterCup = quarterCup * 3;
            final float full = cupSize;

            // The cup starts at the drink's current share, for example 0.5 for 100 of 200.
            cupAnimation.setProgress(volume / cupVolume.volume);

            TextView quarterLabel = (TextView) findViewById(R.id.td);
            quarterLabel.setText(UserPrefs.formatWithUnit(quarterCup, true));
            TextView halfLabel = (TextView) findViewById(R.id.te);
            halfLabel.setText(UserPrefs.formatWithUnit(halfCup, true));
            TextView threeQuarterLabel = (TextView) findViewById(R.id.tf);
            threeQuarterLabel.setText(UserPrefs.formatWithUnit(threeQuarterCup, true));
            TextView fullLabel = (TextView) findViewById(R.id.tg);
            fullLabel.setText(UserPrefs.formatWithUnit(cupSize, true));

            final RadioButton quarter = (RadioButton) findViewById(R.id.t_);
            quarter.setOnCheckedChangeListener(new QuarterCheckListener(this));
            final RadioButton half = (RadioButton) findViewById(R.id.ta);
            half.setOnCheckedChangeListener(new HalfCheckListener(this));
            final RadioButton threeQuarter = (RadioButton) findViewById(R.id.tb);
            threeQuarter.setOnCheckedChangeListener(new ThreeQuarterCheckListener(this));
            final RadioButton fullCup = (RadioButton) findViewById(R.id.tc);
            fullCup.setOnCheckedChangeListener(new FullCheckListener(this));

            // Tapping a row checks its radio and unchecks the other three. Unchecks report false,
            // and the listeners ignore them.
            findViewById(R.id.t6).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    quarter.setChecked(true);
                    half.setChecked(false);
                    threeQuarter.setChecked(false);
                    fullCup.setChecked(false);
                }
            });
            findViewById(R.id.t7).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    quarter.setChecked(false);
                    half.setChecked(true);
                    threeQuarter.setChecked(false);
                    fullCup.setChecked(false);
                }
            });
            findViewById(R.id.t8).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    quarter.setChecked(false);
                    half.setChecked(false);
                    threeQuarter.setChecked(true);
                    fullCup.setChecked(false);
                }
            });
            findViewById(R.id.t9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    quarter.setChecked(false);
                    half.setChecked(false);
                    threeQuarter.setChecked(false);
                    fullCup.setChecked(true);
                }
            });

            // Preselects by exact float match against the drink: 100 in a 200 cup checks half,
            // while 120 matches no share and checks full. The setChecked call also runs the
            // listener, which sets mode.
            if (quarterCup == record.volume) {
                quarter.setChecked(true);
            } else if (halfCup == record.volume) {
                half.setChecked(true);
            } else if (threeQuarterCup == record.volume) {
                threeQuarter.setChecked(true);
            } else {
                fullCup.setChecked(true);
            }

            final TextView eventTimeTxtView = (TextView) findViewById(R.id.h4);
            final Button confirm = (Button) findViewById(R.id.mq);
            eventTimeTxtView.setText(TimeUtils.formatTime(record.time));
            // The time picker writes into this dialog's time and recolours the confirm button.
            eventTimeTxtView.setOnClickListener(new EditTimeClickListener(this, eventTimeTxtView, confirm));

            findViewById(R.id.d3).setOnClickListener(new DismissClickListener(this));

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A time after now returns without saving, as in the add dialog.
                    if (time > System.currentTimeMillis()) {
                        return;
                    }
                    // toSave starts as a copy of the record's time and cup, and its volume then
                    // comes from mode: for example, mode 2 with a 200 cup saves 100.
                    DrinkRecord toSave = new DrinkRecord(record.time, record.volume, record.cupVolume.volume, record.cupVolume.customized);
                    if (mode == 1) {
                        toSave.volume = quarterCup;
                    } else if (mode == 2) {
                        toSave.volume = halfCup;
                    } else if (mode == 3) {
                        toSave.volume = threeQuarterCup;
                    } else {
                        toSave.volume = full;
                    }
                    // If time are same, just do the replacement and update recyclerview
                    if (toSave.time == time) {
                        // With the time unchanged the row stays in place, and only its contents
                        // are rebound.
                        outer.records.set(position, toSave);
                        recyclerView.getAdapter().notifyItemChanged(position);
                    } else {
                        // Shift the time until it differs from all other records
                        List<Long> times = new ArrayList<>();
                        for (DrinkRecord existingRecord : outer.records) {
                            if (existingRecord != toSave) {
                                times.add(existingRecord.time);
                            }
                        }
                        while (times.contains(time)) {
                            time++;
                        }
                        toSave.time = time;

                        // Update records list
                        outer.records.set(position, toSave);
                        // Row 0 is taken out so that only drinks are sorted, newest first, and is
                        // then put back at index 0; indexOf then finds where the edited drink
                        // landed.
                        DrinkRecord first = outer.records.remove(0);
                        Collections.sort(outer.records, new Comparator<DrinkRecord>() {
                            @Override
                            public int compare(DrinkRecord o1, DrinkRecord o2) {
                                return (int) (o2.time - o1.time);
                            }
                        });
                        outer.records.add(0, first);
                        // The sort can change the drink's index, so the row is moved. Then the row
                        // above a new last row and the drink's own row are rebound with payload 1.
                        int newPosition = outer.records.indexOf(toSave);
                        if (newPosition != position) {
                            recyclerView.getAdapter().notifyItemMoved(position, newPosition);
                        }

                        if (newPosition == outer.records.size() - 1 && newPosition >= 2)
                            recyclerView.getAdapter().notifyItemChanged(newPosition - 1, 1);
                        recyclerView.getAdapter().notifyItemChanged(newPosition, 1);
                    }
                    // The database receives both the new record and the original one.
                    DrinkDataManager.getInstance().updateRecord(toSave, record);
                    // Counts the total from its old value to the new one and reloads the hint.
                    refreshAll(outer, true);
                    // Reschedule remind alarm
                    ReminderScheduler.requestRemindAlarmUpdate();
                    updateFirstItem(1);
                    dismiss();
                }
            });


            this.getWindow().setBackgroundDrawable(new BitmapDrawable());


        }

        /**
         * All four check listeners work alike: only a check acts, not an uncheck, and forward is
         * true unless the old level was higher. Going from full to half gives forward false, so
         * the cup plays backward until it reaches 0.5.
         */
        public class FullCheckListener implements CompoundButton.OnCheckedChangeListener {
            public final EditRecordDialog dialog;

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    forward = !(dialog.progressLevel > 1.0F);
                    dialog.progressLevel = 1.0F;
                    setRadioColors(dialog, R.id.tc, R.id.tg, R.id.t_, R.id.td, R.id.ta, R.id.te, R.id.tb, R.id.tf);
                    dialog.mode = 4;
                }
            }

            public FullCheckListener(EditRecordDialog dialog) {
                this.dialog = dialog;
            }
        }

        public class ThreeQuarterCheckListener implements CompoundButton.OnCheckedChangeListener {
            public final EditRecordDialog dialog;

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    forward = !(dialog.progressLevel > 0.75F);
                    dialog.progressLevel = 0.75F;
                    setRadioColors(dialog, R.id.tb, R.id.tf, R.id.t_, R.id.td, R.id.ta, R.id.te, R.id.tc, R.id.tg);
                    dialog.mode = 3;
                }
            }

            public ThreeQuarterCheckListener(EditRecordDialog dialog) {
                this.dialog = dialog;
            }
        }

        public class HalfCheckListener implements CompoundButton.OnCheckedChangeListener {
            public final EditRecordDialog dialog;

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    forward = !(dialog.progressLevel > 0.5F);
                    dialog.progressLevel = 0.5F;
                    setRadioColors(dialog, R.id.ta, R.id.te, R.id.t_, R.id.td, R.id.tb, R.id.tf, R.id.tc, R.id.tg);
                    dialog.mode = 2;
                }
            }

            public HalfCheckListener(EditRecordDialog dialog) {
                this.dialog = dialog;
            }
        }

        public class DismissClickListener implements View.OnClickListener {
            public final EditRecordDialog dialog;

            public DismissClickListener(EditRecordDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        }

        public class QuarterCheckListener implements CompoundButton.OnCheckedChangeListener {
            public final EditRecordDialog dialog;

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    forward = !(dialog.progressLevel > 0.25F);
                    dialog.progressLevel = 0.25F;
                    setRadioColors(dialog, R.id.t_, R.id.td, R.id.ta, R.id.te, R.id.tb, R.id.tf, R.id.tc, R.id.tg);
                    dialog.mode = 1;
                }
            }

            public QuarterCheckListener(EditRecordDialog dialog) {
                this.dialog = dialog;
            }
        }

        /**
         * Highlights the chosen radio (checkedRadio) and its label (checkedLabel) and dims the
         * other six. It then plays the cup animation toward progressLevel.
         */
        public void setRadioColors(final EditRecordDialog dialog, int checkedRadio, int checkedLabel, int otherRadio1, int otherLabel1, int otherRadio2, int otherLabel2, int otherRadio3, int otherLabel3) {
            ((RadioButton) dialog.findViewById(checkedRadio)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.gz));
            ((TextView) dialog.findViewById(checkedLabel)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b3));
            ((RadioButton) dialog.findViewById(otherRadio1)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            ((TextView) dialog.findViewById(otherLabel1)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            ((RadioButton) dialog.findViewById(otherRadio2)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            ((TextView) dialog.findViewById(otherLabel2)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            ((RadioButton) dialog.findViewById(otherRadio3)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            ((TextView) dialog.findViewById(otherLabel3)).setTextColor(dialog.outer.activity.getResources().getColor(R.color.b4));
            dialog.cupAnimation.setSpeed(dialog.forward ? 2 : -2);
            // Each call adds one more update listener and leaves the earlier ones attached. All of
            // them read the dialog's current forward and progressLevel, so they pause at the same
            // point: moving down to 0.25, playback pauses once progress is at or below 0.25.
            dialog.cupAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float progress = (float) animation.getAnimatedValue();
                        if (dialog.forward ? progress >= dialog.progressLevel : progress <= dialog.progressLevel) {
                            dialog.cupAnimation.pauseAnimation();
                        }
                    } catch (NullPointerException ignored) {
                    }
                }
            });
            // The first call comes from the preselection in onCreate, where the cup already shows
            // its level, so playback starts only for later choices.
            if (!initialSetup) {
                dialog.cupAnimation.resumeAnimation();
            }
            initialSetup = false;
        }

    }

    /**
     * Opens ChangeCupDialog unless the activity is missing or finishing; taps outside the dialog
     * do not close it.
     */
    public class OpenChangeCupClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if  (activity == null || activity.isFinishing()) {
                return;
            }
            ChangeCupDialog cupDialog = new ChangeCupDialog(HomeFragment.this, R.style.Dialog);
            cupDialog.setCanceledOnTouchOutside(false);
            cupDialog.show();
        }
    }

    /**
     * Receives today's drinks from DrinkDataManager and rebuilds records: row 0 first, then the
     * loaded list as given. It then redraws without animation and runs any pending default add.
     */
    public class RecordsLoadedCallback implements DrinkDataManager.RecordsCallback {

        public final HomeFragment fragment;

        public RecordsLoadedCallback(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRecordsLoaded(List<DrinkRecord> drinkRecordList) {
            // Skips the rebuild while the list view has not been created.
            if (cupModel == null || recyclerView == null) return;

            records.clear();
            records.add(new DrinkRecord(ReminderScheduler.getShowToUserNextRemindTime(), cupModel.volume, cupModel.volume, cupModel.customized));
            records.addAll(drinkRecordList);
            updateProgress(false);
            refreshHint();
            if (recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
            lastRefreshTime = System.currentTimeMillis();
            if (addDefaultPending) {
                addDefaultPending = false;
                handler.post(new AddDefaultRecordRunnable(this));
            }
        }

        /**
         * run adds the default drink to the enclosing callback's fragment.
         */
        public class AddDefaultRecordRunnable implements Runnable {

            public AddDefaultRecordRunnable(RecordsLoadedCallback recordsLoadedCallback) {
            }

            @Override
            public final void run() {
                addDefaultRecord(RecordsLoadedCallback.this.fragment);
            }
        }
    }

    /**
     * Redraws the total and the ring, animated or not, and reloads the hint.
     */
    public static void refreshAll(HomeFragment homeFragment, boolean animate) {
        homeFragment.updateProgress(animate);
        homeFragment.refreshHint();
    }

}
