/*
 * Runs a first-launch questionnaire in one activity with five stacked pages (intro, gender,
 * weight, wake-up time and bed time), all inflated from view stubs in onCreate and mostly shown in
 * pairs while animators slide one page out and the next in. The integer currentStep is the shared
 * state: NextClickListener raises it, handleBack lowers it, and tabClickListener jumps between
 * steps, with Next and the tabs writing the leaving step's picker values into UserPrefs. Every
 * animator registers a BusyCounterListener, so animationDepth counts running animations and the
 * Next buttons and the hardware back key wait until it returns to zero. Finishing the bed-time
 * step stores the times, derives a cup volume in saveDailyGoal and opens GuideActivity when the
 * exit animation ends, while goToMain leads to MainActivity instead. A banner ad is placed in a
 * bottom container, with up to two fallback unit ids tried on failure.
 */
package com.jaldavik.remindrink.water.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.prefs.AppFlags;
import app.prefs.UserPrefs;
import app.ui.curve.CubicBezierInterpolator;
import app.ads2.BannerAds;
import app.ads2.DisplayUtils;

import java.util.ArrayList;

/**
 * Keeps every page's views as public fields so the inner listeners, runnables and animator
 * callbacks can reach them; the fields are filled once in onCreate and then only shown, hidden,
 * moved and faded.
 */
public class SetupActivity extends AppCompatActivity {
    public int currentStep = 0; // 0: Initial setup, 1: Gender Selection, 2: Weight Selection, 3: Wake Up Time Selection, 4: Bed Time Selection
    /**
     * Step tab icons: the drawable shows whether a step is selected or done, and all four start
     * disabled in onCreate, getting enabled as Next first reaches each step.
     */
    public ImageView genderTab, weightTab, wakeUpTab, bedTimeTab, backButton;
    public Button startButton, nextButton;
    public LinearLayout introLayout, genderLayout, weightLayout, wakeUpLayout, bedTimeLayout, femaleOption, maleOption;
    public TextView titleText, subtitleText, femaleLabel, maleLabel;
    public ImageView weightImage, wakeUpImage, bedTimeImage;
    /**
     * Each page's pickers stay in place for the activity's lifetime, so values picked on a step
     * are still there when the user returns to it.
     */
    public NumberPickerView weightPicker, unitPicker, wakeHourPicker, wakeMinutePicker, wakeColonPicker, bedHourPicker, bedMinutePicker, bedColonPicker;
    /**
     * Number of animators that have started and not yet ended; incremented and decremented by
     * BusyCounterListener and its subclasses, and read by NextClickListener and onKeyDown to
     * ignore input while it is above zero.
     */
    public int animationDepth = 0;
    /**
     * The last animator built by animateGenderOptions; it is cancelled before a new one is made,
     * so only one gender-options animation runs at a time.
     */
    public ValueAnimator pageAnimator;
    /**
     * Screen width from DisplayUtils, used as the off-screen offset for the intro, the start
     * button and the gender options.
     */
    public int screenWidth;
    /**
     * Set by the first back press on the intro step and cleared by a delayed runnable three
     * seconds later; a second back press while it is set goes to MainActivity.
     */
    public boolean exitPending = false;
    /**
     * X offsets read from the female option, the weight image and the wake-up image when Next
     * leaves their steps; the end callbacks of the reverse animations put the views back to these
     * values.
     */
    public float weightTranslation, genderTranslation, wakeUpTranslation;
    public AdView adView;
    public LinearLayout adContainer;
    /**
     * Counts fallback attempts after a failed banner load: 0 means the first id, 1 and 2 the
     * fallback ids; a successful load or the third failure resets it to 0.
     */
    public int bannerIndex = 0;
    public RelativeLayout tabLayout;

    /**
     * Builds and shows a banner for the given unit id, but only when BannerAds allows ads and the
     * width value is in range; the failure callback calls this method again with the next fallback
     * id, so a load can chain through up to three ids.
     */
    public final void showBanner(String adUnitId){
        boolean canShow = false;
        if (BannerAds.shouldShowAds(this)) {
            int widthDp = BannerAds.getScreenWidthDp(this);
            // Widths below 320 or above 1200 leave canShow false, and then nothing is created or
            // removed.
            if (widthDp >= 320 && widthDp <= 1200) {
                canShow = true;
            }
        }
        if (canShow) {
            // A previous banner is detached from its parent first, so the new view can be added to
            // the container without the old one staying on screen.
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            adView = BannerAds.createBanner(this, adUnitId, new AdListener() {
                @Override
                public void onAdClosed() {
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                    }
                    // Resetting here means a later failure starts again from the first fallback id
                    // rather than continuing the old chain.
                    bannerIndex = 0;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                    // Retries with the fallback banner ids, at most twice
                    if (bannerIndex < 2) {
                        bannerIndex++;
                        // Trace: the first id fails, the index becomes 1 and banner_init_info_1 is
                        // requested; if that fails too, the index becomes 2 and banner_init_info_2
                        // is requested.
                        if (bannerIndex == 1) {
                            showBanner(getString(R.string.banner_init_info_1));
                        }
                        if (bannerIndex == 2) {
                            showBanner(getString(R.string.banner_init_info_2));
                        }
                    }else {
                        // A failure with the index already at 2 ends the chain without another
                        // request and leaves the index at 0 for the next call.
                        bannerIndex = 0;
                    }
                }
            }
            );
            // BannerAds places the new view in adContainer; the listener above only changes its
            // visibility later.
            BannerAds.showBanner(this, adContainer, adView);
        }
    }

    /**
     * Shared by all four step tabs; it first stores whatever the current step's pickers hold, then
     * switches on the tapped tab to update icons, show the two pages involved and run the matching
     * pair of animations.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Saving runs before the tapped tab is checked, so even tapping the tab of the current
            // step stores that step's values.
            switch (currentStep) {
                case 1:
                    // Gender is read back from the female label's colour. R.color.ec on that label
                    // means male is selected (GENDER_MALE); any other colour means female (201).
                    // Changing the colours in updateGenderSelection changes what is saved here.
                    UserPrefs.setGender(femaleLabel.getCurrentTextColor() == DisplayUtils.getColorValue(R.color.ec) ? UserPrefs.GENDER_MALE : 201);
                    break;
                case 2:
                    UserPrefs.setUnit((unitPicker.getValue() == 0) ? UserPrefs.UNIT_KG : UserPrefs.UNIT_LB);
                    // Weight is stored in kilograms: picker index i shows i + 1, and a pound
                    // reading is divided by 2.2046225, so index 153 (154 lbs) stores about 69.85
                    // kg.
                    UserPrefs.setWeight((unitPicker.getValue() == 0) ? weightPicker.getValue() + 1: (weightPicker.getValue() + 1) / 2.2046225f);
                    break;
                case 3:
                    // Hours and minutes become milliseconds since midnight using int arithmetic,
                    // which stays within int range since the picker maximum 23 gives 82,800,000;
                    // for example 7:30 gives 25,200,000 + 1,800,000 = 27,000,000.
                    long wakeHour = wakeHourPicker.getValue() * 60 * 60 * 1000;
                    long wakeMinute = wakeMinutePicker.getValue() * 60 * 1000;
                    UserPrefs.setWakeUpTime(wakeHour + wakeMinute);
                    break;
                case 4:
                    long bedHour = bedHourPicker.getValue() * 60 * 60 * 1000;
                    long bedMinute = bedMinutePicker.getValue() * 60 * 1000;
                    UserPrefs.setSleepTime(bedHour + bedMinute);
                    break;
            }

            AnimatorSet animatorSet;
            // Navigation by tapped tab; each branch returns early when the tab belongs to the step
            // already shown.
            switch (v.getId()) {
                case R.id.tab_ic_gender:
                    if(currentStep == 1){
                        return;
                    }else if(currentStep == 2){
                        // The icon of the step being left is switched to its done drawable before
                        // currentStep changes.
                        weightTab.setImageResource(R.drawable.ic_weight_done);
                    } else if(currentStep == 3){
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_done);
                    } else if(currentStep == 4){
                        bedTimeTab.setImageResource(R.drawable.ic_bedtime_done);
                    }
                    currentStep = 1;
                    genderTab.setImageResource(R.drawable.ic_gender_selected);
                    weightTab.setImageResource(R.drawable.ic_weight_done);

                    // Both the gender and the weight pages are made visible because the reverse
                    // animations below move between them.
                    hideStepLayouts();
                    genderLayout.setVisibility(View.VISIBLE);
                    weightLayout.setVisibility(View.VISIBLE);

                    titleText.setText(getString(R.string.j7));
                    subtitleText.setText(getString(R.string.j8));

                    animatorSet = new AnimatorSet();
                    // With reverse true, animateGenderToWeight runs from 600 back to 0, sliding
                    // the weight page out, while animateGenderOptions runs from 640 back to 0,
                    // bringing the gender options back.
                    animatorSet.playTogether(animateGenderToWeight(true), animateGenderOptions(true));
                    animatorSet.start();
                    break;
                case R.id.tab_ic_weight:
                    // Reached from the intro or gender step; the weight tab is enabled here as
                    // well, since Next may not have enabled it yet.
                    if(currentStep < 2){
                        genderTab.setImageResource(R.drawable.ic_gender_done);
                        weightTab.setEnabled(true);
                    }else if(currentStep == 2){
                        return;
                    }else if(currentStep == 3){
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_done);
                    }else if(currentStep == 4){
                        bedTimeTab.setImageResource(R.drawable.ic_bedtime_done);
                    }
                    currentStep = 2;
                    weightTab.setImageResource(R.drawable.ic_weight_selected);
                    // showWeightStep fills the weight pickers if needed, shows the pages and
                    // starts the gender-to-weight animations itself.
                    showWeightStep();
                    return;
                case R.id.tab_ic_wake_up:
                    // Moving forward from an earlier step marks gender and weight done and slides
                    // the weight pickers out while the wake-up page comes in.
                    if(currentStep < 3){
                        currentStep = 3;
                        genderTab.setImageResource(R.drawable.ic_gender_done);
                        weightTab.setImageResource(R.drawable.ic_weight_done);
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_selected);

                        inflateStepStub();
                        hideStepLayouts();
                        weightLayout.setVisibility(View.VISIBLE);
                        wakeUpLayout.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.wake_up_time));
                        subtitleText.setText(getString(R.string.j8));
                        // Gender value 201 selects the female wake-up drawable; any other stored
                        // value selects the male one.
                        wakeUpImage.setImageResource(UserPrefs.getGender() == 201 ?
                                R.drawable.ic_wake_up_time_female : R.drawable.ic_wake_up_time_male);

                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animateWakeUpPage(false), animateWeightPickers(false));
                        animatorSet.start();
                        return;
                    }else if(currentStep == 3){
                        return;
                    }else{
                        // Coming back from bed time: the bed page slides out in reverse while the
                        // wake-up pickers fade back in.
                        currentStep = 3;
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_selected);
                        bedTimeTab.setImageResource(R.drawable.ic_bedtime_done);

                        hideStepLayouts();
                        wakeUpLayout.setVisibility(View.VISIBLE);
                        bedTimeLayout.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.wake_up_time));
                        subtitleText.setText(getString(R.string.bed_time));

                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animateBedTimePage(true), animateWakeUpPickers(true));
                        animatorSet.start();
                        return;
                    }
                case R.id.tab_ic_bed_time:
                    if(currentStep == 4){
                        return;
                    }

                    // Any earlier step can jump straight here; all earlier tabs are marked done
                    // and showBedTimeStep prepares pickers, listeners and animations.
                    currentStep = 4;
                    genderTab.setImageResource(R.drawable.ic_gender_done);
                    weightTab.setImageResource(R.drawable.ic_weight_done);
                    wakeUpTab.setImageResource(R.drawable.ic_wakeup_done);
                    bedTimeTab.setImageResource(R.drawable.ic_bedtime_selected);
                    showBedTimeStep();
                    return;
            }
        }
    };

    /**
     * Shows the weight page beside the gender page, fills the pickers on the first visit and
     * positions the weight one index below its target, with a delayed runnable stepping it up so
     * the picker visibly scrolls into place; then runs the gender-out and weight-in animations
     * together.
     */
    public void showWeightStep() {
        inflateStepStub();
        hideStepLayouts();
        TextView weightTabText = findViewById(R.id.tab_txt_weight);
        genderLayout.setVisibility(View.VISIBLE);
        weightLayout.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.j7));
        subtitleText.setText(getString(R.string.j8));
        // The image follows the stored gender: 201 gives the female drawable, anything else the
        // male one.
        weightImage.setImageResource(UserPrefs.getGender() == 201 ?
                R.drawable.ic_weight_female : R.drawable.ic_weight_male);

        int initialWeightValue;
        boolean skipDelayedStep;
        // A single displayed value is taken as the unfilled state; once filled with 400 or 880
        // entries, later visits go to the else branch below.
        if(weightPicker.getDisplayedValues().length == 1){
            ArrayList<String> kgList = new ArrayList<>();
            // Index i shows i + 1, so the kilogram list covers 1 to 400 and the pound list 1 to
            // 880; both arrays are kept for the unit listener to swap between.
            for(int i = 1; i <= 400; i++){
                kgList.add(String.valueOf(i));
            }
            String[] kgValues = kgList.toArray(new String[kgList.size()]);

            ArrayList<String> lbsList = new ArrayList<>();
            for(int i = 1; i <= 880; i++){
                lbsList.add(String.valueOf(i));
            }
            String[] lbsValues = lbsList.toArray(new String[lbsList.size()]);

            weightPicker.setWrapSelectorWheel(false);
            // The displayed list and the maximum index both follow the stored unit, so a pound
            // user starts on the 880-entry list.
            weightPicker.setDisplayedValues(UserPrefs.getUnit() == UserPrefs.UNIT_KG ? kgValues : lbsValues);
            weightPicker.setMinValue(0);
            weightPicker.setMaxValue(UserPrefs.getUnit() == UserPrefs.UNIT_KG ? kgValues.length - 1 : lbsValues.length - 1);

            unitPicker.setDisplayedValues(new String[]{"kg", "lbs"});
            unitPicker.setMinValue(0);
            unitPicker.setMaxValue(1);

            // Switching units converts the current reading to the other unit, swaps the list and
            // clamps the result to the new index range.
            unitPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                    int currentValue = 0;
                    try{
                        // A failing read is only logged, leaving currentValue at 0, which is read
                        // as a weight of 1.
                        currentValue = weightPicker.getValue();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }

                    // For the kg case the maximum is lowered before the shorter list is set, so
                    // the range and the list stay the same length.
                    weightPicker.setMinValue(0);
                    int minValue = weightPicker.getMinValue();
                    if(newValue == 1){
                        weightPicker.setDisplayedValues(lbsValues);
                        weightPicker.setMaxValue(lbsValues.length - 1);
                        int maxValue = weightPicker.getMaxValue();
                        // Kilograms to pounds: index 69 (70 kg) gives round(70 × 2.2046225) − 1 =
                        // round(154.32) − 1 = 153, shown as 154.
                        int desiredValue = Math.round((currentValue + 1) * 2.2046225f) - 1;
                        if(desiredValue > maxValue){
                            desiredValue = maxValue;
                        }else if(desiredValue < minValue){
                            desiredValue = minValue;
                        }
                        weightPicker.setValue(desiredValue);
                        // The tab label shows the new reading followed by unit string eg for
                        // pounds; the kg branch below uses string ed.
                        weightTabText.setText((desiredValue + 1) + " " + getString(R.string.eg));
                    }else{
                        weightPicker.setMaxValue(kgValues.length - 1);
                        weightPicker.setDisplayedValues(kgValues);
                        int maxValue = weightPicker.getMaxValue();
                        // Pounds to kilograms: index 153 (154 lbs) gives round(154 ÷ 2.2046225) −
                        // 1 = round(69.85) − 1 = 69, shown as 70; a value past 400 kg is clamped
                        // to the last index.
                        int desiredValue = Math.round((currentValue + 1) / 2.2046225f) - 1;
                        if(desiredValue > maxValue){
                            desiredValue = maxValue;
                        }else if(desiredValue < minValue){
                            desiredValue = minValue;
                        }
                        weightPicker.setValue(desiredValue);
                        weightTabText.setText((desiredValue + 1) + " " + getString(R.string.ed));
                    }
                }
            });

            // Keeps the weight tab label in step with the picker, reading the unit picker to
            // choose between strings eg and ed.
            weightPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                    int currentValue = 0;
                    int currentUnit = 0;
                    try{
                        currentValue = weightPicker.getValue();
                        currentUnit = unitPicker.getValue();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }

                    if(currentUnit == 1){
                        weightTabText.setText((currentValue + 1) + " " + getString(R.string.eg));
                    }else{
                        weightTabText.setText((currentValue + 1) + " " + getString(R.string.ed));
                    }
                }
            });

            // Starts one below the stored weight; the delayed step below scrolls it into place
            initialWeightValue = UserPrefs.getUnit() == UserPrefs.UNIT_KG ? (int) (UserPrefs.getWeight() - 1.0f - 1.0f) : Math.round(UserPrefs.getWeight() * 2.2046225f) - 1 - 1;
            // Example: a stored 70 kg gives index (int)(70 − 2) = 68, and in pounds round(154.32)
            // − 2 = 152; after the delayed step they become 69 and 153, showing 70 kg and 154 lbs.
            int minValue = weightPicker.getMinValue();
            int maxValue = weightPicker.getMaxValue();
            if (initialWeightValue > maxValue) {
                initialWeightValue = maxValue;
            } else if (initialWeightValue < minValue) {
                initialWeightValue = minValue;
            }
            weightPicker.setValue(initialWeightValue);

            // Unit index 0 is kilograms and 1 is pounds, matching the order of the unit picker's
            // displayed values.
            unitPicker.setValue(UserPrefs.getUnit() == UserPrefs.UNIT_KG ? 0 : 1);
            weightTabText.setText(UserPrefs.formatWeight(UserPrefs.getWeight()));
            weightTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
            // The first-visit branch always schedules the delayed step.
            skipDelayedStep = false;
        } else {
            // On a later visit the current index is lowered by one and the delayed step raises it
            // back, so the picker scrolls to where it was.
            initialWeightValue = weightPicker.getValue() - 1;
            int minValue = weightPicker.getMinValue();
            int maxValue = weightPicker.getMaxValue();
            if (initialWeightValue > maxValue) {
                initialWeightValue = maxValue;
            } else if (initialWeightValue < minValue) {
                initialWeightValue = minValue;
            }
            // At the minimum index, lowering is clamped to the same index and raising would move
            // one past the old value, so the delayed step is skipped; index 0 stays 0.
            skipDelayedStep = weightPicker.getValue() <= weightPicker.getMinValue();
            weightPicker.setValue(initialWeightValue);
        }

        if (!skipDelayedStep) {
            // After 225 ms the picker moves up one index, clamped to its range, landing on the
            // value prepared above.
            weightPicker.postDelayed(new Runnable() {
                int minValue = 0;
                int maxValue = 0;
                int desiredValue = 0;
                public final void run() {
                    minValue = weightPicker.getMinValue();
                    maxValue = weightPicker.getMaxValue();
                    desiredValue = weightPicker.getValue() + 1;
                    if (desiredValue > maxValue) {
                        desiredValue = maxValue;
                    } else if (desiredValue < minValue) {
                        desiredValue = minValue;
                    }
                    weightPicker.setValue(desiredValue);
                }
            }, 225);
        }

        // Both animations run together: the gender options slide out to the left while the weight
        // image, pickers and subtitle slide in from the right.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animateGenderOptions(false), animateGenderToWeight(false));
        animatorSet.start();
    }

    /**
     * Shows the bed-time page beside the wake-up page, fills the time pickers on first use, keeps
     * the bed tab label in step with the pickers, and presets the pickers from the stored sleep
     * time with the hour one below so a delayed step scrolls it into place.
     */
    public void showBedTimeStep() {
        inflateStepStub();
        hideStepLayouts();
        TextView bedTimeTabText = findViewById(R.id.tab_txt_bed_time);
        // The label gets the primary colour as soon as the step is shown.
        bedTimeTabText.setTextColor(getResources().getColor(R.color.colorPrimary));

        wakeUpLayout.setVisibility(View.VISIBLE);
        bedTimeLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.wake_up_time));
        subtitleText.setText(getString(R.string.bed_time));
        bedTimeImage.setImageResource(UserPrefs.getGender() == 201 ?
                R.drawable.ic_sleeping_time_female : R.drawable.ic_sleeping_time_male);
        // The label is rebuilt as zero-padded HH:MM from the changed hour and the minute picker's
        // current value.
        bedHourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                int currentMinute = 0;
                try{
                    currentMinute = bedMinutePicker.getValue();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

                StringBuilder hourText = new StringBuilder();
                if(newValue < 10){
                    hourText.append("0").append(newValue);
                }else{
                    hourText.append(newValue);
                }
                String minuteText = currentMinute < 10? "0" + currentMinute : currentMinute + "";
                // Example: hour 7 and minute 5 give "07:05".
                bedTimeTabText.setText(hourText + ":" + minuteText);
            }
        });

        // Mirror of the hour listener: the changed minute is joined with the hour picker's current
        // value.
        bedMinutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                int currentHour = 0;
                try{
                    currentHour = bedHourPicker.getValue();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }

                StringBuilder hourText = new StringBuilder();
                if(currentHour < 10){
                    hourText.append("0").append(currentHour);
                }else {
                    hourText.append(currentHour);
                }
                String minuteText = newValue < 10? "0" + newValue : newValue + "";
                bedTimeTabText.setText(hourText + ":" + minuteText);
            }
        });

        // Only a picker still showing a single value is filled; after initTimePickers it has 24
        // values and this is skipped.
        if(bedHourPicker.getDisplayedValues().length == 1){
            initTimePickers(bedHourPicker, bedMinutePicker, bedColonPicker);
        }

        // Sleep time is milliseconds since midnight: 84,600,000 gives hour 84,600,000 ÷ 3,600,000
        // = 23 and minute 1,800,000 ÷ 60,000 = 30.
        int hour = (int) (UserPrefs.getSleepTime() / (60 * 60 * 1000));
        int minute = (int) (UserPrefs.getSleepTime() % (60 * 60 * 1000) / (60 * 1000));
        StringBuilder stringBuilder = new StringBuilder();
        int btMinValue = bedHourPicker.getMinValue();
        int btMaxValue = bedHourPicker.getMaxValue();
        // The hour picker starts one below and is stepped up after a delay; midnight starts at 23
        int pickerHour;
        if (hour == 0) {
            pickerHour = 23;
            if (pickerHour > btMaxValue) {
                pickerHour = btMaxValue;
            } else if (pickerHour < btMinValue) {
                pickerHour = btMinValue;
            }
            bedHourPicker.setValue(pickerHour);
            // The label takes the stored hour, not the preset picker hour, so it reads 00 even
            // while the picker sits at 23.
            stringBuilder.append("00");
        } else {
            pickerHour = hour - 1;
            if (pickerHour > btMaxValue) {
                pickerHour = btMaxValue;
            } else if (pickerHour < btMinValue) {
                pickerHour = btMinValue;
            }
            bedHourPicker.setValue(pickerHour);
            // For 23:30 the picker is preset to 22 and the label already shows 23.
            stringBuilder.append(hour < 10? "0" + hour : hour);
        }

        int btMinMinute = bedMinutePicker.getMinValue();
        int btMaxMinute = bedMinutePicker.getMaxValue();
        // Minutes are set directly, clamped to 0–59; only the hour picker gets the delayed step.
        int pickerMinute = minute;
        if (pickerMinute > btMaxMinute) {
            pickerMinute = btMaxMinute;
        } else if (pickerMinute < btMinMinute) {
            pickerMinute = btMinMinute;
        }
        bedMinutePicker.setValue(pickerMinute);
        // The label is assembled from the stored values, not from the pickers.
        stringBuilder.append(":").append(minute < 10? "0" + minute : minute);
        bedTimeTabText.setText(stringBuilder.toString());

        // At midnight the picker is at 23, the maximum, so this step wraps it round to 0.
        bedHourPicker.postDelayed(new Runnable() {
            int minValue = 0;
            int maxValue = 0;
            int desiredValue = 0;
            // Runs 120 ms later: for 23:30 the preset 22 becomes 23, and for midnight the preset
            // 23 passes the maximum and becomes 0.
            public final void run() {
                minValue = bedHourPicker.getMinValue();
                maxValue = bedHourPicker.getMaxValue();
                desiredValue = bedHourPicker.getValue() + 1;
                if (desiredValue > maxValue) {
                    desiredValue = minValue;
                } else if (desiredValue < minValue) {
                    desiredValue = minValue;
                }
                bedHourPicker.setValue(desiredValue);
            }
        }, 120);
        // Runs together: the bed-time page comes in from the right and below while the wake-up
        // pickers fade out upward.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animateBedTimePage(false), animateWakeUpPickers(false));
        animatorSet.start();
    }

    /**
     * Moves a picker up one index, from its maximum round to its minimum. It is posted after a
     * picker has been preset one index below its target, so midnight's preset 23 becomes 0.
     */
    public class PickerIncrementRunnable implements Runnable {
        /**
         * The picker to advance, fixed when the runnable is created.
         */
        public final NumberPickerView picker;

        public PickerIncrementRunnable(NumberPickerView picker) {
            this.picker = picker;
        }

        public final void run() {
            int minValue = picker.getMinValue();
            int maxValue = picker.getMaxValue();
            int desiredValue = picker.getValue() + 1;
            // Going past the maximum wraps to the minimum instead of clamping, which turns an hour
            // preset of 23 into 0.
            if (desiredValue > maxValue) {
                desiredValue = minValue;
            } else if (desiredValue < minValue) {
                desiredValue = minValue;
            }
            picker.setValue(desiredValue);
        }
    }

    /**
     * Fills a time picker trio: hours 00–23 and minutes 00–59, each zero-padded so that index
     * equals the number shown, plus a one-entry colon picker; shared by the wake-up and bed-time
     * steps.
     */
    public static void initTimePickers(NumberPickerView hourPicker, NumberPickerView minutePicker, NumberPickerView colonPicker) {
        ArrayList<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourList.add(String.format("%02d", i));
        }
        String[] hourValues = hourList.toArray(new String[hourList.size()]);
        hourPicker.setDisplayedValues(hourValues);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(hourValues.length - 1);

        ArrayList<String> minuteList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteList.add(String.format("%02d", i));
        }
        String[] minuteValues = minuteList.toArray(new String[minuteList.size()]);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minuteValues.length - 1);

        // The colon picker has the single index 0, so it cannot scroll.
        colonPicker.setDisplayedValues(new String[]{":"});
        colonPicker.setMinValue(0);
        colonPicker.setMaxValue(0);
        colonPicker.setValue(0);
    }

    /**
     * Moves from the intro to the gender step: keeps the intro and gender pages visible, parks
     * both options one screen width to the right, restores the highlighted option from the stored
     * gender, wires the option clicks and starts the intro-out, options-in and start-button-out
     * animations.
     */
    public void showGenderStep() {
        inflateStepStub();

        startButton.setText(getString(R.string.f2));
        // The start button is made transparent and slid away; handleBack restores its label and
        // opacity when returning to the intro.
        startButton.setAlpha(0f);
        titleText.setText(getString(R.string.j7));
        // animateOptionsPage later moves the options from this offset back to zero.
        femaleOption.setTranslationX(this.screenWidth);
        maleOption.setTranslationX(this.screenWidth);

        hideStepLayouts();
        introLayout.setVisibility(View.VISIBLE);
        genderLayout.setVisibility(View.VISIBLE);

        // The highlight also sets the label colours that the Next and tab listeners read to decide
        // which gender to save.
        updateGenderSelection(UserPrefs.getGender() == 201);

        // Tapping female when its label has colour ec, meaning male is highlighted, resets the
        // weight to 60 kg, stores gender 201 and repositions the weight picker; tapping the option
        // already highlighted only reapplies the highlight.
        femaleOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (femaleLabel.getCurrentTextColor() == getResources().getColor(R.color.ec)) {
                    UserPrefs.setWeight(60.0f);
                    UserPrefs.setGender(201);
                    // The picker is moved only when it has been filled, shown by a maximum above
                    // zero.
                    if (weightPicker != null && unitPicker != null && weightPicker.getMaxValue() > 0) {
                        int minValue = weightPicker.getMinValue();
                        int maxValue = weightPicker.getMaxValue();
                        // Index follows the unit picker: 60 kg in kilograms gives index 59, and in
                        // pounds (int)(60 × 2.2046225) − 1 = 132 − 1 = 131, shown as 132; the cast
                        // truncates instead of rounding.
                        int weightIndex = (int)(unitPicker.getValue() == 0 ? UserPrefs.getWeight() : UserPrefs.getWeight() * 2.2046225f) - 1;
                        if (weightIndex > maxValue) {
                            weightIndex = maxValue;
                        } else if (weightIndex < minValue) {
                            weightIndex = minValue;
                        }
                        weightPicker.setValue(weightIndex);
                    }
                    ((TextView) findViewById(R.id.tab_txt_weight)).setText(UserPrefs.formatWeight(UserPrefs.getWeight()));
                }
                updateGenderSelection(true);
            }
        });
        // Same as the female option with 70 kg and GENDER_MALE: in pounds, (int)(154.32) − 1 gives
        // index 153, shown as 154.
        maleOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (maleLabel.getCurrentTextColor() == getResources().getColor(R.color.ec)) {
                    UserPrefs.setWeight(70.0f);
                    UserPrefs.setGender(UserPrefs.GENDER_MALE);
                    if (weightPicker != null && unitPicker != null && weightPicker.getMaxValue() > 0) {
                        int minValue = weightPicker.getMinValue();
                        int maxValue = weightPicker.getMaxValue();
                        int weightIndex = (int)(unitPicker.getValue() == 0 ? UserPrefs.getWeight() : UserPrefs.getWeight() * 2.2046225f) - 1;
                        if (weightIndex > maxValue) {
                            weightIndex = maxValue;
                        } else if (weightIndex < minValue) {
                            weightIndex = minValue;
                        }
                        weightPicker.setValue(weightIndex);
                    }
                    ((TextView) findViewById(R.id.tab_txt_weight)).setText(UserPrefs.formatWeight(UserPrefs.getWeight()));
                }
                updateGenderSelection(false);
            }
        });
        // Runs together: the intro slides off left, the options and header slide in from the
        // right, and the start button leaves.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animateIntroLayout(false), animateOptionsPage(false), animateStartButton(false));
        animatorSet.start();
    }

    /**
     * Highlights one gender: the chosen option gets the selected icon and the primary colour, the
     * other gets its normal icon and colour ec, and the gender tab label is updated; the label
     * colours double as the saved-selection state read elsewhere.
     */
    public final void updateGenderSelection(boolean isFemale) {
        ImageView maleIcon = findViewById(R.id.jc);
        ((ImageView) findViewById(R.id.j_)).setImageResource(isFemale ? R.drawable.ic_female_selected : R.drawable.ic_female_normal);
        // The female label colour is what tabClickListener and NextClickListener compare with ec,
        // so these two choices decide the gender they store.
        femaleLabel.setTextColor(isFemale ? DisplayUtils.getColorValue(R.color.colorPrimary) : DisplayUtils.getColorValue(R.color.ec));
        maleIcon.setImageResource(isFemale ? R.drawable.ic_male_normal : R.drawable.ic_male_selected);
        maleLabel.setTextColor(isFemale ? DisplayUtils.getColorValue(R.color.ec) : DisplayUtils.getColorValue(R.color.colorPrimary));
        ((TextView) findViewById(R.id.tab_txt_gender)).setText(getString(isFemale ? R.string.female : R.string.male));
    }

    /**
     * Wraps the base context with the app's locale helper, so resources and strings in this
     * activity resolve in the chosen locale.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(context));
    }

    /**
     * Finds the views, disables the tabs, wires buttons, inflates all five page stubs at once, and
     * may jump straight to the gender step when the preference flag is set; then requests the
     * banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        adContainer = findViewById(R.id.ln_ads_bottom);
        tabLayout = findViewById(R.id.ln_tab_setup);

        genderTab = findViewById(R.id.tab_ic_gender);
        weightTab = findViewById(R.id.tab_ic_weight);
        wakeUpTab = findViewById(R.id.tab_ic_wake_up);
        bedTimeTab = findViewById(R.id.tab_ic_bed_time);
        // Each tab shares tabClickListener but stays disabled until Next reaches its step.
        genderTab.setEnabled(false);
        genderTab.setOnClickListener(tabClickListener);
        weightTab.setEnabled(false);
        weightTab.setOnClickListener(tabClickListener);
        wakeUpTab.setEnabled(false);
        wakeUpTab.setOnClickListener(tabClickListener);
        bedTimeTab.setEnabled(false);
        bedTimeTab.setOnClickListener(tabClickListener);

        titleText = findViewById(R.id.jf);
        subtitleText = findViewById(R.id.jg);

        // Both the start button and the Next button use NextClickListener, which acts on
        // currentStep rather than on which button was tapped.
        startButton = findViewById(R.id.ia);
        startButton.setOnClickListener(new NextClickListener());

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new NextClickListener());

        backButton = findViewById(R.id.btn_back);

        // Every page is inflated here, so the page layouts are non-null for the rest of the
        // activity and inflateStepStub later finds no stub to inflate.
        View introView = ((ViewStub) findViewById(R.id.tw)).inflate();
        introLayout = introView.findViewById(R.id.jm);

        View genderView = ((ViewStub) findViewById(R.id.hy)).inflate();
        genderLayout = genderView.findViewById(R.id.ib);
        // Only the gender page is hidden after inflation; the others stay as inflated until
        // hideStepLayouts runs.
        genderLayout.setVisibility(View.GONE);
        femaleLabel = genderView.findViewById(R.id.ja);
        maleLabel = genderView.findViewById(R.id.jd);
        femaleOption = genderView.findViewById(R.id.j9);
        maleOption = genderView.findViewById(R.id.jb);

        View weightView = ((ViewStub) findViewById(R.id.tu)).inflate();
        weightLayout = weightView.findViewById(R.id.jl);
        weightImage = weightView.findViewById(R.id.ji);
        weightPicker = weightView.findViewById(R.id.na);
        unitPicker = weightView.findViewById(R.id.nb);

        View wakeUpView = ((ViewStub) findViewById(R.id.th)).inflate();
        wakeUpLayout = wakeUpView.findViewById(R.id.jk);
        wakeUpImage = wakeUpView.findViewById(R.id.jh);
        wakeHourPicker = wakeUpView.findViewById(R.id.n6);
        wakeColonPicker = wakeUpView.findViewById(R.id.n5);
        wakeMinutePicker = wakeUpView.findViewById(R.id.n7);

        View bedTimeView = ((ViewStub) findViewById(R.id.qf)).inflate();
        bedTimeLayout = bedTimeView.findViewById(R.id.jj);
        bedTimeImage = bedTimeView.findViewById(R.id.je);
        bedHourPicker = bedTimeView.findViewById(R.id.n9);
        bedColonPicker = bedTimeView.findViewById(R.id.n8);
        bedMinutePicker = bedTimeView.findViewById(R.id.n_);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(SetupActivity.this);
            }
        });

        findViewById(R.id.qd).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                exitToMain(SetupActivity.this);
            }
        });

        // The width is read before any animation uses it as an offset.
        screenWidth = DisplayUtils.getScreenWidth();
        inflateStepStub();
        // Title and subtitle start transparent; animations fade them in as pages appear.
        titleText.setAlpha(0f);
        subtitleText.setAlpha(0f);

        // When water_initialize_reset is true in the water_preference file, the app flags are
        // updated and the intro is skipped, starting at the gender step.
        SharedPreferences preferences = WaterApp.appContext.getSharedPreferences("water_preference", Context.MODE_PRIVATE);
        if (preferences.getBoolean("water_initialize_reset", false)) {
            AppFlags.setResetRequested(false);
            AppFlags.setResetDone(true);
            currentStep = 1;
            showGenderStep();
        }
        // Any exception from the banner request is swallowed, so a failing ad setup does not stop
        // the activity from starting.
        try {
            showBanner(getString(R.string.banner_init_info));
        }catch (Exception ignored){}
    }

    /**
     * Inflates the stub matching currentStep, with step 0 and unknown steps mapping to the intro
     * stub; does nothing when that stub is no longer found.
     */
    public final void inflateStepStub() {
        int viewId;
        switch (currentStep) {
            case 1:
                viewId = R.id.hy;
                break;
            case 2:
                viewId = R.id.tu;
                break;
            case 3:
                viewId = R.id.th;
                break;
            case 4:
                viewId = R.id.qf;
                break;
            default:
                viewId = R.id.tw;
                break;
        }
        ViewStub viewStub = (ViewStub) findViewById(viewId);
        // An inflated ViewStub is removed from the view hierarchy, so after onCreate this lookup
        // normally returns null and the call does nothing.
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    /**
     * Hides every page that exists; callers then make visible the two pages their animation needs.
     */
    public final void hideStepLayouts() {
        if (introLayout != null) {
            introLayout.setVisibility(View.GONE);
        }
        if (genderLayout != null) {
            genderLayout.setVisibility(View.GONE);
        }
        if (weightLayout != null) {
            weightLayout.setVisibility(View.GONE);
        }
        if (wakeUpLayout != null) {
            wakeUpLayout.setVisibility(View.GONE);
        }
        if (bedTimeLayout != null) {
            bedTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static bridge for the back button's listener; always reports the event as handled.
     */
    public static boolean goBack(SetupActivity setupActivity) {
        setupActivity.handleBack();
        return true;
    }

    /**
     * Static bridge for the qd view's listener.
     */
    public static void exitToMain(SetupActivity setupActivity) {
        setupActivity.goToMain();
    }

    /**
     * Stores the derived cup volume and clears the first-setup flag before leaving, then opens
     * MainActivity and finishes this activity.
     */
    public final void goToMain() {
        saveDailyGoal();
        WaterApp.checkUnlockAlert();

        Intent mainIntent = new Intent(this, MainActivity.class);
        // MainActivity receives FIRST_TIME as the string "1".
        mainIntent.putExtra("FIRST_TIME", "1");
        startActivity(mainIntent);
        finish();
    }

    // Splits the daily goal over 1.5-hour intervals between wake-up and bed time and picks the matching cup size
    public static void saveDailyGoal() {
        // Both times are milliseconds since midnight as stored by the pickers.
        long wakeTime = UserPrefs.getWakeUpTime();
        long bedTime = UserPrefs.getSleepTime();
        // A bed time at or before the wake time is moved to the next day: wake 07:00 and bed 01:00
        // become 25,200,000 and 90,000,000, an 18-hour span; equal times give a full 24 hours.
        if (bedTime <= wakeTime) {
            bedTime += 24 * 60 * 60 * 1000L;
        }
        long activeDuration = bedTime - wakeTime;
        // Rounding up counts a partial interval as a whole one: 07:00 to 23:00 is 57,600,000 ms ÷
        // 5,400,000 = 10.67, giving 11; for times within a day the span is positive, so the count
        // is at least 1.
        int intervalCount = (int) Math.ceil(activeDuration / (1.5f * 60 * 60 * 1000));
        // The target divided by the count is truncated: a target of 2000 over 11 intervals gives
        // 181.
        float goalValue = (int) (UserPrefs.getDrinkTarget() / intervalCount);

        // The share is rounded up to the next cup size of 100, 125, 150, 175, 200 or 300, and
        // anything above 300 becomes 400; 181 falls in the 200 bucket.
        if(goalValue <= 100){
            goalValue = 100;
            UserPrefs.setCupVolume(goalValue);
        } else if(goalValue <= 125){
            goalValue = 125;
            UserPrefs.setCupVolume(goalValue);
        } else if(goalValue <= 150){
            goalValue = 150;
            UserPrefs.setCupVolume(goalValue);
        } else if(goalValue <= 175){
            goalValue = 175;
            UserPrefs.setCupVolume(goalValue);
        } else if(goalValue <= 200){
            goalValue = 200;
            UserPrefs.setCupVolume(goalValue);
        } else if(goalValue <= 300){
            goalValue = 300;
            UserPrefs.setCupVolume(goalValue);
        } else{
            goalValue = 400;
            UserPrefs.setCupVolume(goalValue);
        }

        // Clearing the first-setup flag happens on both ways out of setup, through goToMain and
        // through the last Next.
        UserPrefs.setFirstSetup(false);
    }

    /**
     * Consumes the back key in all cases; while animationDepth is above zero it does nothing, so a
     * step cannot change mid-animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animationDepth != 0) {
                return true;
            }
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back one page: at the intro it asks for a second press, and on steps 3 and 4 it stores
     * the current picker times before leaving; each case runs reverse animations that bring the
     * previous page back.
     */
    public final boolean handleBack() {
        switch (currentStep) {
            case 0:
                // A second back press within three seconds of the first leaves setup through
                // goToMain.
                if (exitPending) {
                    goToMain();
                    return true;
                }
                exitPending = true;
                Toast.makeText(getApplicationContext(), R.string.i5, Toast.LENGTH_SHORT).show();
                // Clears exitPending after 3000 ms, so a later back press starts the two-press
                // sequence again.
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        exitPending = false;
                    }
                }, 3000);
                return true;
            case 1:
                // Returning to the intro keeps the gender page visible until animateOptionsPage
                // ends, whose end callback hides it when currentStep is 0.
                currentStep--;
                genderTab.setImageResource(R.drawable.ic_gender_done);
                hideStepLayouts();
                genderLayout.setVisibility(View.VISIBLE);
                introLayout.setVisibility(View.VISIBLE);
                // Coming back to the intro restores the start button's label and opacity.
                startButton.setText(getString(R.string.ei));
                startButton.setAlpha(1f);
                titleText.setText(getString(R.string.j7));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animateOptionsPage(true), animateIntroLayout(true), animateStartButton(true));
                animatorSet.start();
                return true;
            case 2:
                currentStep--;
                // The gender icon is selected again and the weight icon keeps its done drawable.
                genderTab.setImageResource(R.drawable.ic_gender_selected);
                weightTab.setImageResource(R.drawable.ic_weight_done);
                hideStepLayouts();
                genderLayout.setVisibility(View.VISIBLE);
                weightLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.j7));
                subtitleText.setText(getString(R.string.j8));
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(animateGenderToWeight(true), animateGenderOptions(true));
                animatorSet2.start();
                return true;
            case 3:
                currentStep--;
                // The wake-up time on the pickers is stored before leaving, the same calculation
                // as in tabClickListener.
                long wakeHour = wakeHourPicker.getValue() * 60 * 60 * 1000;
                long wakeMinute = wakeMinutePicker.getValue() * 60 * 1000;
                UserPrefs.setWakeUpTime(wakeHour + wakeMinute);
                wakeUpTab.setImageResource(R.drawable.ic_wakeup_done);
                weightTab.setImageResource(R.drawable.ic_weight_selected);
                hideStepLayouts();
                weightLayout.setVisibility(View.VISIBLE);
                wakeUpLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.wake_up_time));
                subtitleText.setText(getString(R.string.j8));
                AnimatorSet animatorSet3 = new AnimatorSet();
                animatorSet3.playTogether(animateWakeUpPage(true), animateWeightPickers(true));
                animatorSet3.start();
                return true;
            case 4:
                currentStep--;
                // The bed time on the pickers is stored before returning to the wake-up step.
                long bedHour = bedHourPicker.getValue() * 60 * 60 * 1000;
                long bedMinute = bedMinutePicker.getValue() * 60 * 1000;
                UserPrefs.setSleepTime(bedHour + bedMinute);
                wakeUpTab.setImageResource(R.drawable.ic_wakeup_selected);
                bedTimeTab.setImageResource(R.drawable.ic_bedtime_done);
                hideStepLayouts();
                wakeUpLayout.setVisibility(View.VISIBLE);
                bedTimeLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.wake_up_time));
                subtitleText.setText(getString(R.string.bed_time));
                AnimatorSet animatorSet4 = new AnimatorSet();
                animatorSet4.playTogether(animateBedTimePage(true), animateWakeUpPickers(true));
                animatorSet4.start();
                return true;
        }
        // Any other step value is still reported as handled.
        return true;
    }

    /**
     * Advances one step per click when no animation runs: it updates tab icons, enables the next
     * tab, shows and animates the next page, and stores what the user picked; at step 4 it stores
     * the bed time, derives the cup volume and starts the exit animation.
     */
    public class NextClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            long wakeHour;
            long wakeMinute;
            // Clicks during an animation are dropped entirely instead of queued.
            if (animationDepth == 0) {
                switch (currentStep) {
                    case 0:
                        // From the intro the gender tab becomes selected and enabled before
                        // showGenderStep runs with currentStep already 1.
                        currentStep++;
                        genderTab.setImageResource(R.drawable.ic_gender_selected);
                        genderTab.setEnabled(true);
                        showGenderStep();
                        return;
                    case 1:
                        // The female option's current offset is kept so animateGenderOptions can
                        // restore it when the user comes back.
                        genderTranslation = femaleOption.getTranslationX();
                        currentStep++;
                        genderTab.setImageResource(R.drawable.ic_gender_done);
                        weightTab.setImageResource(R.drawable.ic_weight_selected);
                        weightTab.setEnabled(true);
                        // Same colour test as the tab listener: colour ec on the female label
                        // saves GENDER_MALE, otherwise 201.
                        UserPrefs.setGender(femaleLabel.getCurrentTextColor() == DisplayUtils.getColorValue(R.color.ec) ? UserPrefs.GENDER_MALE : 201);
                        showWeightStep();
                        return;
                    case 2:
                        // The weight image offset is kept for animateWeightPickers to restore on
                        // the way back.
                        weightTranslation = weightImage.getTranslationX();
                        currentStep++;
                        weightTab.setImageResource(R.drawable.ic_weight_done);
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_selected);
                        wakeUpTab.setEnabled(true);
                        // currentStep is already 3, so inflateStepStub targets the wake-up stub.
                        inflateStepStub();
                        hideStepLayouts();

                        TextView wakeUpTabText = findViewById(R.id.tab_txt_wake_up);
                        // The wake-up tab label gets the primary colour as soon as the step is
                        // reached.
                        wakeUpTabText.setTextColor(getResources().getColor(R.color.colorPrimary));

                        weightLayout.setVisibility(View.VISIBLE);
                        wakeUpLayout.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.wake_up_time));
                        subtitleText.setText(getString(R.string.j8));
                        wakeUpImage.setImageResource(UserPrefs.getGender() == 201 ?
                                R.drawable.ic_wake_up_time_female : R.drawable.ic_wake_up_time_male);

                        // Keeps the wake-up tab label as zero-padded HH:MM, joining the changed
                        // hour with the minute picker's current value.
                        wakeHourPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                                int currentMinute = 0;
                                try{
                                    currentMinute = wakeMinutePicker.getValue();
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                }

                                StringBuilder hourText = new StringBuilder();
                                if(newValue < 10){
                                    hourText.append("0").append(newValue);
                                }else{
                                    hourText.append(newValue);
                                }
                                String minuteText = currentMinute < 10? "0" + currentMinute : currentMinute + "";
                                wakeUpTabText.setText(hourText + ":" + minuteText);
                            }
                        });

                        // Mirror of the hour listener for minute changes.
                        wakeMinutePicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
                                int currentHour = 0;
                                try{
                                    currentHour = wakeHourPicker.getValue();
                                }catch (IllegalArgumentException e){
                                    e.printStackTrace();
                                }

                                StringBuilder hourText = new StringBuilder();
                                if(currentHour < 10){
                                    hourText.append("0").append(currentHour);
                                }else {
                                    hourText.append(currentHour);
                                }
                                String minuteText = newValue < 10? "0" + newValue : newValue + "";
                                wakeUpTabText.setText(hourText + ":" + minuteText);
                            }
                        });

                        // Fills the wake-up pickers only on their first use.
                        if(wakeHourPicker.getDisplayedValues().length == 1){
                            initTimePickers(wakeHourPicker, wakeMinutePicker, wakeColonPicker);
                        }

                        // Wake-up time is milliseconds since midnight: 27,000,000 gives hour 7 and
                        // minute 30.
                        int hour = (int) (UserPrefs.getWakeUpTime() / (60 * 60 * 1000));
                        int minute = (int) (UserPrefs.getWakeUpTime() % (60 * 60 * 1000) / (60 * 1000));
                        StringBuilder stringBuilder = new StringBuilder();

                        int minValue = wakeHourPicker.getMinValue();
                        int maxValue = wakeHourPicker.getMaxValue();
                        // The hour picker starts one below and is stepped up after a delay; midnight starts at 23
                        int pickerHour;
                        // Midnight presets the hour picker to 23, and PickerIncrementRunnable
                        // wraps it to 0 after the delay.
                        if (hour == 0) {
                            pickerHour = 23;
                            if (pickerHour > maxValue) {
                                pickerHour = maxValue;
                            } else if (pickerHour < minValue) {
                                pickerHour = minValue;
                            }
                            wakeHourPicker.setValue(pickerHour);
                            stringBuilder.append("00");
                        } else {
                            pickerHour = hour - 1;
                            if (pickerHour > maxValue) {
                                pickerHour = maxValue;
                            } else if (pickerHour < minValue) {
                                pickerHour = minValue;
                            }
                            wakeHourPicker.setValue(pickerHour);
                            // For 07:30 the picker is preset to 6 and the label already shows 07.
                            stringBuilder.append(hour < 10? "0" + hour : hour);
                        }

                        // The label takes the stored minute; the minute picker is then set to the
                        // same value clamped to 0–59.
                        stringBuilder.append(":").append(minute < 10? "0" + minute : minute);
                        int minMinValue = wakeMinutePicker.getMinValue();
                        int maxMinValue = wakeMinutePicker.getMaxValue();
                        if (minute > maxMinValue) {
                            minute = maxMinValue;
                        } else if (minute < minMinValue) {
                            minute = minMinValue;
                        }
                        wakeMinutePicker.setValue(minute);
                        wakeUpTabText.setText(stringBuilder.toString());

                        // After 120 ms the hour picker moves up one index to the stored hour.
                        wakeHourPicker.postDelayed(new PickerIncrementRunnable(wakeHourPicker), 120);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Runs together: the wake-up page comes in from the right and below while
                        // the weight pickers fade out upward.
                        animatorSet.playTogether(animateWakeUpPage(false), animateWeightPickers(false));
                        animatorSet.start();

                        // Weight unit UNIT_KG is saved for kg (unit index 0) and UNIT_LB for lbs.
                        UserPrefs.setUnit((unitPicker.getValue() == 0) ? UserPrefs.UNIT_KG : UserPrefs.UNIT_LB);
                        // Weight is stored after the animations start, converted to kilograms when
                        // the unit picker shows pounds, as in tabClickListener.
                        UserPrefs.setWeight((unitPicker.getValue() == 0) ? weightPicker.getValue() + 1: (weightPicker.getValue() + 1) / 2.2046225f);
                        return;
                    case 3:
                        // The wake-up image offset is kept for animateWakeUpPickers to restore on
                        // the way back.
                        wakeUpTranslation = wakeUpImage.getTranslationX();
                        currentStep++;
                        wakeUpTab.setImageResource(R.drawable.ic_wakeup_done);
                        bedTimeTab.setImageResource(R.drawable.ic_bedtime_selected);
                        bedTimeTab.setEnabled(true);
                        // showBedTimeStep runs before the wake-up time is stored; the storing
                        // reads the wake-up pickers, which the step change does not alter.
                        showBedTimeStep();

                        wakeHour = wakeHourPicker.getValue() * 60 * 60 * 1000;
                        wakeMinute = wakeMinutePicker.getValue() * 60 * 1000;
                        UserPrefs.setWakeUpTime(wakeHour + wakeMinute);
                        return;
                    case 4:
                        // The exit animation only starts here; the saves below run right away, so
                        // the sleep time and cup volume are stored before its end callback opens
                        // GuideActivity.
                        animateBedTimeExit().start();

                        long bedHour = bedHourPicker.getValue() * 60 * 60 * 1000;
                        long bedMinute = bedMinutePicker.getValue() * 60 * 1000;
                        UserPrefs.setSleepTime(bedHour + bedMinute);
                        // saveDailyGoal reads the wake-up and sleep times just stored, so the cup
                        // volume reflects the final picks.
                        saveDailyGoal();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    // Counts running animations so clicks and back presses are ignored meanwhile
    public class BusyCounterListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animator) {
            // Subclasses that override this decrement the counter themselves, either directly or
            // through super, so every finished animation lowers it once.
            animationDepth--;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            animationDepth++;
        }
    }

    /**
     * Slides the start button by one screen width: reverse false moves it from 0 off to the left,
     * reverse true brings it back from the left, over 560 ms.
     */
    public final Animator animateStartButton(final boolean reverse) {
        float[] range = new float[2];
        range[0] = reverse ? -screenWidth : 0.0f;
        range[1] = reverse ? 0.0f : -screenWidth;
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(startButton, "translationX", range);
        translationXAnim.setDuration(560);
        // Every animator here uses this same easing curve with control points (0.4, 0, 0.2, 1).
        translationXAnim.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        translationXAnim.addListener(new BusyCounterListener());
        return translationXAnim;
    }

    /**
     * Paired with animateStartButton and animateOptionsPage when moving between the intro and
     * gender steps.
     */
    public final Animator animateIntroLayout(final boolean reverse) {
        float[] animationRange = new float[2];
        // reverse = true brings the intro back in from the left, and false moves it off to the
        // left.
        animationRange[0] = reverse ? -screenWidth : 0.0f;
        animationRange[1] = reverse ? 0.0f : -screenWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(introLayout, "translationX", animationRange);
        animator.setDuration(560);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.addListener(new BusyCounterListener());
        return animator;
    }

    /**
     * Drives the gender options and the header (title, Next, back and tab row) from one value
     * running 0 to 760 forward or 760 to 0 in reverse; each view uses its own slice of that range
     * so they arrive staggered.
     */
    public final Animator animateOptionsPage(final boolean reverse) {
        // Forward runs 0 to 760 over 760 ms, one value unit per millisecond before easing.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 760.0f : 0.0f, reverse ? 0.0f : 760.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Below 120 nothing moves, giving a pause before the male option and header start.
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() < 120.0f) {
                    return;
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() >= 120.0f && ((Float) valueAnimator.getAnimatedValue()).floatValue() <= 720.0f) {
                    // Male option slides in over 120–720: at 420 the offset is (1 − 300 ÷ 600) ×
                    // screenWidth, half a screen; above 720 it is pinned at 0.
                    SetupActivity.this.maleOption.setTranslationX((1.0f - (((Float) valueAnimator.getAnimatedValue()).floatValue() - 120.0f) / 600.0f) * screenWidth);
                    SetupActivity.this.maleOption.setAlpha(1.0f);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() > 720.0f) {
                    SetupActivity.this.maleOption.setTranslationX(0.0f);
                    SetupActivity.this.maleOption.setAlpha(1.0f);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() >= 120.0f && ((Float) valueAnimator.getAnimatedValue()).floatValue() <= 600.0f) {
                    float progress = (((Float) valueAnimator.getAnimatedValue()).floatValue() - 120.0f) / 480.0f;
                    // Header views slide 320 units in and fade in over 120–600: at 360 the
                    // progress is 0.5, so the offset is 160 and the alpha 0.5.
                    SetupActivity.this.titleText.setTranslationX(320.0f * (1.0f - progress));
                    SetupActivity.this.titleText.setAlpha(progress);
                    SetupActivity.this.nextButton.setTranslationX(320.0f * (1.0f - progress));
                    SetupActivity.this.nextButton.setAlpha(progress);
                    SetupActivity.this.backButton.setTranslationX(320.0f * (1.0f - progress));
                    SetupActivity.this.backButton.setAlpha(progress);
                    SetupActivity.this.tabLayout.setTranslationX(320.0f * (1.0f - progress));
                    SetupActivity.this.tabLayout.setAlpha(progress);
                }
                // The female option starts 40 units after the male one, so below 160 it stays
                // where it is.
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() < 160.0f) {
                    return;
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() < 160.0f || ((Float) valueAnimator.getAnimatedValue()).floatValue() > 760.0f) {
                    if (((Float) valueAnimator.getAnimatedValue()).floatValue() > 760.0f) {
                        SetupActivity.this.femaleOption.setTranslationX(0.0f);
                        SetupActivity.this.femaleOption.setAlpha(1.0f);
                    }
                    return;
                }
                // Female offset is (1 − (v − 160) ÷ 600) × screenWidth, reaching 0 at 760, the end
                // of the range.
                SetupActivity.this.femaleOption.setTranslationX((1.0f - (((Float) valueAnimator.getAnimatedValue()).floatValue() - 120.0f - 40.0f) / 600.0f) * screenWidth);
                SetupActivity.this.femaleOption.setAlpha(1.0f);
            }
        });
        // At the end, forward or staying on step 1 leaves the header fully visible; reversing to
        // the intro hides the gender page and the header.
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                // currentStep 1 after a reverse means the user returned to gender before the
                // animation ended, so the page is kept.
                if (!reverse || genderLayout == null || currentStep == 1) {
                    titleText.setAlpha(1.0f);
                    nextButton.setAlpha(1.0f);
                    backButton.setAlpha(1.0f);
                    tabLayout.setAlpha(1.0f);
                    return;
                }
                genderLayout.setVisibility(View.GONE);
                titleText.setAlpha(0.0f);
                nextButton.setAlpha(0.0f);
                backButton.setAlpha(0.0f);
                tabLayout.setAlpha(0.0f);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(760);
        return animator;
    }

    /**
     * Slides the gender options and title out to the left with one value running 0 to 640 forward
     * or 640 to 0 in reverse; replaces any running gender-options animator first.
     */
    public final Animator animateGenderOptions(final boolean reverse) {
        float[] range = {reverse ? 640.0f : 0.0f, reverse ? 0.0f : 640.0f};
        // Cancelling the previous animator fires its end callback, which adjusts animationDepth
        // and may hide or restore the gender page before the new one starts.
        if (this.pageAnimator != null) {
            this.pageAnimator.cancel();
        }
        this.pageAnimator = ValueAnimator.ofFloat(range);
        this.pageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() > 640.0f) {
                    SetupActivity.this.femaleOption.setAlpha(0.0f);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 600.0f) {
                    float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 600.0f;
                    // Male option moves a full screen width left and fades out over 0–600; at 300
                    // it is half a screen left at alpha 0.5.
                    SetupActivity.this.maleOption.setTranslationX(-screenWidth * progress);
                    SetupActivity.this.maleOption.setAlpha(1.0f - progress);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 480.0f) {
                    float progress2 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                    // Title moves up to 320 units left and fades out over 0–480; past 480 it stays
                    // transparent.
                    SetupActivity.this.titleText.setTranslationX(-320.0f * progress2);
                    SetupActivity.this.titleText.setAlpha(1.0f - progress2);
                } else {
                    SetupActivity.this.titleText.setAlpha(0.0f);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() < 40.0f || ((Float) valueAnimator.getAnimatedValue()).floatValue() > 640.0f) {
                    return;
                }
                float progress3 = (((Float) valueAnimator.getAnimatedValue()).floatValue() - 40.0f) / 600.0f;
                // Female option starts 40 units later and moves up to 536 units left; at 340 the
                // progress is 0.5, giving −268.
                SetupActivity.this.femaleOption.setTranslationX(-536.0f * progress3);
                // Alpha falls 1.2 times faster than progress, reaching 0 at progress 0.83; the max
                // keeps it from going negative.
                SetupActivity.this.femaleOption.setAlpha((float) Math.max(1.0d - (progress3 * 1.2d), Double.MIN_VALUE));
            }
        });
        // At the end, a reverse or a return to step 1 restores the female option to its saved
        // offset and both options to full opacity; a forward move hides the gender page.
        this.pageAnimator.addListener(new BusyCounterListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (reverse || genderLayout == null || currentStep == 1) {
                    femaleOption.setTranslationX(genderTranslation);
                    maleOption.setAlpha(1.0f);
                    femaleOption.setAlpha(1.0f);
                    return;
                }
                genderLayout.setVisibility(View.GONE);
            }
        });
        this.pageAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        this.pageAnimator.setDuration(640);
        return this.pageAnimator;
    }

    /**
     * Brings in the weight page over 0 to 600 forward, or takes it out in reverse: the image
     * slides from 536 units right, the subtitle from 320, and the pickers from 300 after a delay.
     */
    public final Animator animateGenderToWeight(final boolean reverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 600.0f : 0.0f, reverse ? 0.0f : 600.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 600.0f;
                // The image moves and fades across the whole range: at 300 it is 268 units right
                // at alpha 0.5.
                weightImage.setTranslationX(536.0f * (1.0f - progress));
                weightImage.setAlpha(progress);
                // Pickers stay transparent until the value passes 200, so they appear after the
                // image.
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 200.0f) {
                    weightPicker.setAlpha(0.0f);
                    unitPicker.setAlpha(0.0f);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() > 120.0f && ((Float) valueAnimator.getAnimatedValue()).floatValue() <= 600.0f) {
                    float progress2 = (((Float) valueAnimator.getAnimatedValue()).floatValue() - 120.0f) / 480.0f;
                    subtitleText.setTranslationX(320.0f * (1.0f - progress2));
                    subtitleText.setAlpha(progress2);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() > 200.0f && ((Float) valueAnimator.getAnimatedValue()).floatValue() <= 560.0f) {
                    // Pickers slide and fade over 200–560: at 380 progress is 0.5, giving an
                    // offset of 150 and alpha 0.5.
                    float progress3 = (((Float) valueAnimator.getAnimatedValue()).floatValue() - 200.0f) / 360.0f;
                    weightPicker.setTranslationX(300.0f * (1.0f - progress3));
                    weightPicker.setAlpha(progress3);
                    unitPicker.setTranslationX(300.0f * (1.0f - progress3));
                    unitPicker.setAlpha(progress3);
                }
            }
        });
        // At the end, forward or staying on step 2 leaves the pickers fully visible; reversing
        // back to gender hides the subtitle and the weight page.
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                if (!reverse || weightLayout == null || currentStep == 2) {
                    weightPicker.setAlpha(1.0f);
                    unitPicker.setAlpha(1.0f);
                    return;
                }
                subtitleText.setAlpha(0.0f);
                weightLayout.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(600);
        return animator;
    }

    /**
     * Animates the wake-up pickers, image and title; reverse false runs 480 to 0 so they fade out
     * and move up and left, and reverse true runs 0 to 480 to bring them back.
     */
    public final Animator animateWakeUpPickers(final boolean reverse) {
        // The direction is the opposite of the page animators: reverse true here starts at 0 and
        // ends at 480.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 0.0f : 480.0f, !reverse ? 0.0f : 480.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 480.0f) {
                    float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                    wakeHourPicker.setTranslationY(-120.0f * (1.0f - progress));
                    wakeHourPicker.setAlpha(progress);
                    wakeMinutePicker.setTranslationY(-120.0f * (1.0f - progress));
                    wakeMinutePicker.setAlpha(progress);
                    wakeColonPicker.setTranslationY(-120.0f * (1.0f - progress));
                    wakeColonPicker.setAlpha(progress);
                }
                // The image uses only the 0–280 part, so it moves and fades faster than the
                // pickers; at 140 it is 50 units left at alpha 0.5.
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 280.0f) {
                    float progress2 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 280.0f;
                    wakeUpImage.setTranslationX(-100.0f * (1.0f - progress2));
                    wakeUpImage.setAlpha(progress2);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 480.0f) {
                    float progress3 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                    titleText.setTranslationX(-320.0f * (1.0f - progress3));
                    titleText.setAlpha(progress3);
                }
            }
        });
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                // When coming back, or still on step 3, the image returns to its saved offset at
                // full opacity; otherwise the wake-up page is hidden along with the title.
                if (reverse || wakeUpLayout == null || currentStep == 3) {
                    wakeUpImage.setTranslationX(wakeUpTranslation);
                    wakeUpImage.setAlpha(1.0f);
                    return;
                }
                wakeUpLayout.setVisibility(View.GONE);
                titleText.setAlpha(0.0f);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Same pattern as animateWakeUpPickers for the weight page: reverse false fades the pickers,
     * image and subtitle out upward and to the left, reverse true brings them back.
     */
    public final Animator animateWeightPickers(final boolean reverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 0.0f : 480.0f, !reverse ? 0.0f : 480.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 480.0f) {
                    float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                    weightPicker.setTranslationY(-120.0f * (1.0f - progress));
                    weightPicker.setAlpha(progress);
                    unitPicker.setTranslationY(-120.0f * (1.0f - progress));
                    unitPicker.setAlpha(progress);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 280.0f) {
                    float progress2 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 280.0f;
                    weightImage.setTranslationX(-100.0f * (1.0f - progress2));
                    weightImage.setAlpha(progress2);
                }
                if (((Float) valueAnimator.getAnimatedValue()).floatValue() <= 480.0f) {
                    float progress3 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                    subtitleText.setTranslationX(-320.0f * (1.0f - progress3));
                    subtitleText.setAlpha(progress3);
                }
            }
        });
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                // When coming back, or still on step 2, the weight image returns to its saved
                // offset at full opacity; otherwise the subtitle and the weight page are hidden.
                if (reverse || weightLayout == null || currentStep == 2) {
                    weightImage.setTranslationX(weightTranslation);
                    weightImage.setAlpha(1.0f);
                    return;
                }
                subtitleText.setAlpha(0.0f);
                weightLayout.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Brings in the wake-up page over 0 to 480: the image from 128 units right, the pickers from
     * 120 units below and the title from 320 units right, all fading in together; reverse plays it
     * backwards.
     */
    public final Animator animateWakeUpPage(final boolean reverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 480.0f : 0.0f, reverse ? 0.0f : 480.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                wakeUpImage.setTranslationX(128.0f * (1.0f - progress));
                wakeUpImage.setAlpha(progress);
                float progress2 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                wakeHourPicker.setTranslationY(120.0f * (1.0f - progress2));
                wakeHourPicker.setAlpha(progress2);
                wakeMinutePicker.setTranslationY(120.0f * (1.0f - progress2));
                wakeMinutePicker.setAlpha(progress2);
                wakeColonPicker.setTranslationY(120.0f * (1.0f - progress2));
                wakeColonPicker.setAlpha(progress2);
                float progress3 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                titleText.setTranslationX(320.0f * (1.0f - progress3));
                titleText.setAlpha(progress3);
            }
        });
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                // Only a finished reverse that left step 3 hides the wake-up page and the title.
                if (!reverse || wakeUpLayout == null || currentStep == 3) {
                    return;
                }
                wakeUpLayout.setVisibility(View.GONE);
                titleText.setAlpha(0.0f);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Same as animateWakeUpPage for the bed-time page, animating the subtitle instead of the
     * title.
     */
    public final Animator animateBedTimePage(final boolean reverse) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{reverse ? 480.0f : 0.0f, reverse ? 0.0f : 480.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                bedTimeImage.setTranslationX(128.0f * (1.0f - progress));
                bedTimeImage.setAlpha(progress);
                float progress2 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                bedHourPicker.setTranslationY(120.0f * (1.0f - progress2));
                bedHourPicker.setAlpha(progress2);
                bedMinutePicker.setTranslationY(120.0f * (1.0f - progress2));
                bedMinutePicker.setAlpha(progress2);
                bedColonPicker.setTranslationY(120.0f * (1.0f - progress2));
                bedColonPicker.setAlpha(progress2);
                float progress3 = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                subtitleText.setTranslationX(320.0f * (1.0f - progress3));
                subtitleText.setAlpha(progress3);
            }
        });
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                animationDepth--;
                // Only a finished reverse that left step 4 hides the subtitle and the bed-time
                // page.
                if (!reverse || bedTimeLayout == null || currentStep == 4) {
                    return;
                }
                subtitleText.setAlpha(0.0f);
                bedTimeLayout.setVisibility(View.GONE);
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Final animation of the last step: the bed-time page rises up to 160 units while it, the
     * header controls and the qd view fade out over 480 ms; its end callback leaves for
     * GuideActivity.
     */
    public Animator animateBedTimeExit() {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{480.0f, 0.0f});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue() / 480.0f;
                bedTimeLayout.setTranslationY(-160.0f * (1.0f - progress));
                bedTimeLayout.setAlpha(progress);
                backButton.setAlpha(progress);
                nextButton.setAlpha(progress);
                tabLayout.setAlpha(progress);
                subtitleText.setAlpha(progress);
                // The qd view is looked up on every frame, as no field holds it.
                findViewById(R.id.qd).setAlpha(progress);
            }
        });
        animator.addListener(new BusyCounterListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once faded out, the activity starts GuideActivity with no transition, so the
                // fade itself is the visible hand-off, and then finishes.
                animationDepth--;
                WaterApp.checkUnlockAlert();
                startActivity(new Intent(SetupActivity.this, GuideActivity.class));
                SetupActivity.this.overridePendingTransition(0, 0);
                SetupActivity.this.finish();
            }
        });
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Resumes the banner, if one was created, after the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the banner, if one was created, before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }
}
