/*
 * Builds and runs a settings screen: onCreateView fills each value label from UserPrefs and wires
 * every row, and onClick sends each tap to another activity, an email or share chooser, a time
 * picker, or a dialog built on the spot. Dialog OK handlers write the chosen value to UserPrefs,
 * recompute dependent values such as the drink target, and refresh the label fields that
 * onCreateView stored, so those fields must exist before any dialog opens. The picked time travels
 * through wakeUpPicking, set by showTimePicker and read by onTimeSet. While resumed, the fragment
 * listens for preference changes to keep the drink target label current.
 */
package app.anim;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.activity.FAQActivity;
import com.jaldavik.remindrink.water.activity.LanguageActivity;
import com.jaldavik.remindrink.water.activity.PrivacyActivity;
import com.jaldavik.remindrink.water.activity.RemoveAdsActivity;
import com.jaldavik.remindrink.water.activity.ScheduleActivity;
import com.jaldavik.remindrink.water.activity.SetupActivity;
import com.jaldavik.remindrink.water.activity.SoundActivity;
import com.jaldavik.remindrink.water.toggleswitch.SwitchView;

import app.util.TimeUtils;

import app.alarm.task.AlarmScheduler;
import app.ads2.AppUtils;
import app.ads2.BannerAds;
import app.ads2.DisplayUtils;
import app.ads2.ViewEnabler;
import app.drink.data.DrinkDataManager;
import app.prefs.AppFlags;
import app.prefs.UserPrefs;
import app.purchase.RemoveAdsActivity2;
import app.ui.target.TargetSettingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onAttach by casting the context, and used as the context for dialogs and several
     * activity launches.
     */
    public MainActivity hostActivity;
    public TextView removeAdsText;

    /**
     * These label fields are captured in onCreateView and rewritten later by dialog OK handlers
     * and the preference listener, so they stay tied to the current view.
     */
    public TextView modeText;
    public TextView unitText;
    public TextView drinkTargetText;
    public TextView genderText;
    public TextView weightText;

    public TextView wakeUpText;
    public TextView bedtimeText;
    /**
     * Records which row opened the time picker, because onTimeSet is one shared callback for both
     * wake-up and bedtime.
     */
    public boolean wakeUpPicking;

    public SettingsFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so label updates from preference
        // changes happen only while the fragment is in the foreground.
        UserPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserPrefs.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // indexOf returns -1 when the current language is not in the supported list, which the
        // next line turns into the default label instead of indexing the names list.
        int languageIndex = AppUtils.getLanguages().indexOf(WaterApp.localeHelper.getLanguage());
        String defaultLanguageLabel = WaterApp.localeHelper.getString(hostActivity, R.string.str_default);
        String languageName = languageIndex < 0 ? defaultLanguageLabel : AppUtils.getLanguageNames().get(languageIndex);

        // Even a language found in the list is shown as the default label when the helper reports
        // the default language is in use.
        if (WaterApp.localeHelper.isDefaultLanguage())
            languageName = defaultLanguageLabel;

        ((TextView) rootView.findViewById(R.id.text_language)).setText(languageName);

        RelativeLayout alertReminder = rootView.findViewById(R.id.reminder_alert);
        final SwitchCompat alertSwitch = rootView.findViewById(R.id.switch_alert);
        // The unlock alert reminder defaults to on when the key has never been written, while the
        // further reminder below defaults to off.
        alertSwitch.setChecked(UserPrefs.getPrefs().getBoolean("PREF_UNLOCK_ALERT_REMINDER_ENABLE", true));
        alertReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the inverse of the switch state read before the switch is
                // flipped; for example a checked switch writes false and then becomes unchecked.
                // Swapping these two lines would store the old state instead.
                UserPrefs.getPrefs().edit().putBoolean("PREF_UNLOCK_ALERT_REMINDER_ENABLE", !alertSwitch.isChecked()).commit();
                alertSwitch.setChecked(!alertSwitch.isChecked());
            }
        });

        LinearLayout hideTipsRow = rootView.findViewById(R.id.hide_tips);
        final SwitchCompat hideSwitch = rootView.findViewById(R.id.switch_hide);
        // Unlike the other two switch rows, the initial state comes from a UserPrefs helper while
        // the toggle writes the raw key directly.
        hideSwitch.setChecked(UserPrefs.isUnlockHideTipsEnabled());
        hideTipsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 UserPrefs.getPrefs().edit().putBoolean("PREF_UNLOCK_HIDE_TIPS_ENABLE", !hideSwitch.isChecked()).commit();
                hideSwitch.setChecked(!hideSwitch.isChecked());
            }
        });

        RelativeLayout furtherReminder = rootView.findViewById(R.id.reminder_further);
        final SwitchCompat furtherSwitch = rootView.findViewById(R.id.switch_further);
        furtherSwitch.setChecked(UserPrefs.getPrefs().getBoolean("PREF_FURTHER_REMINDER_ENABLE",false));
        furtherReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same read-invert-write-then-flip order as the other switch rows, so preference
                // and switch stay in step.
                UserPrefs.getPrefs().edit().putBoolean("PREF_FURTHER_REMINDER_ENABLE", !furtherSwitch.isChecked()).commit();
                furtherSwitch.setChecked(!furtherSwitch.isChecked());
            }
        });

        // The remaining rows all route through onClick, which tells them apart by view id.
        rootView.findViewById(R.id.reminder_schedule).setOnClickListener(this);
        rootView.findViewById(R.id.reminder_sound).setOnClickListener(this);
        rootView.findViewById(R.id.reminder_mode).setOnClickListener(this);
        rootView.findViewById(R.id.unit).setOnClickListener(this);
        rootView.findViewById(R.id.intake_goal).setOnClickListener(this);
        rootView.findViewById(R.id.language).setOnClickListener(this);
        rootView.findViewById(R.id.gender).setOnClickListener(this);
        rootView.findViewById(R.id.weight).setOnClickListener(this);
        rootView.findViewById(R.id.wake_up).setOnClickListener(this);
        rootView.findViewById(R.id.bedtime).setOnClickListener(this);
        rootView.findViewById(R.id.why_not_work).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(this);
        rootView.findViewById(R.id.terms_of_service).setOnClickListener(this);
        rootView.findViewById(R.id.reset_data).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.share_app).setOnClickListener(this);

        removeAdsText = rootView.findViewById(R.id.tv_label_remove_ads);
        // The remove-ads label only gets a click listener when ads are shown; when hidden it has
        // no listener, so onClick can never see its id.
        if (BannerAds.shouldShowAds(getContext())) {
            removeAdsText.setVisibility(View.VISIBLE);
            removeAdsText.setOnClickListener(this);
        } else {
            removeAdsText.setVisibility(View.GONE);
        }

        modeText = rootView.findViewById(R.id.text_mode);
        unitText = rootView.findViewById(R.id.text_unit);
        drinkTargetText = rootView.findViewById(R.id.text_goal);
        genderText = rootView.findViewById(R.id.text_gender);
        weightText = rootView.findViewById(R.id.text_weight);

        modeText.setText(UserPrefs.getReminderModeLabel());
        unitText.setText(UserPrefs.getUnitLabels());
        drinkTargetText.setText(UserPrefs.formatWithUnit(UserPrefs.getDrinkTarget(), true));
        // The label shows female only for the stored value 201 and male for any other value,
        // including the male constant.
        genderText.setText(WaterApp.localeHelper.getString(WaterApp.appContext, UserPrefs.getGender() == 201 ? R.string.female : R.string.male));
        weightText.setText(UserPrefs.formatWeight(UserPrefs.getWeight()));

        wakeUpText = rootView.findViewById(R.id.text_wake_up);
        bedtimeText = rootView.findViewById(R.id.text_bedtime);

        // Wake-up and sleep times are stored as offsets from the start of the day, so today's
        // start is added to get a full timestamp the formatter can render.
        wakeUpText.setText(TimeUtils.formatTime(TimeUtils.getTodayStart() + UserPrefs.getWakeUpTime()));
        bedtimeText.setText(TimeUtils.formatTime(TimeUtils.getTodayStart() + UserPrefs.getSleepTime()));


        return rootView;
    }

    @Override
    public void onClick(final View v) {
        // The tapped row is disabled and a ViewEnabler for it is posted 500 ms later, so a second
        // tap in that window does nothing on that row.
        v.setEnabled(false);
        new Handler().postDelayed(new ViewEnabler(v), 500);

        Intent intent;
        // Cases that need a dialog assign it and break to the show call at the end; cases that
        // start an activity or chooser return early, so dialog is never shown while null.
        Dialog dialog = null;
        switch (v.getId()) {
            case R.id.intake_goal:
                // The target dialog is built here and shown by the shared show call after the
                // switch.
                dialog = new TargetSettingDialog(hostActivity);
                break;

            case R.id.language:
                intent = new Intent(hostActivity, LanguageActivity.class);
                startActivity(intent);
                return;

            case R.id.reminder_schedule:
                intent = new Intent(getActivity(), ScheduleActivity.class);
                startActivity(intent);
                return;

            case R.id.reminder_sound:
                intent = new Intent(getActivity(), SoundActivity.class);
                startActivity(intent);
                return;

            case R.id.why_not_work:
                intent = new Intent(getActivity(), FAQActivity.class);
                startActivity(intent);
                return;

            // The policy page holds the terms of service too.
            case R.id.terms_of_service:
            case R.id.privacy_policy:
                // Both the privacy and the terms rows land on the same activity with no extra
                // data, so it cannot tell which row was tapped.
                intent = new Intent(getActivity(), PrivacyActivity.class);
                startActivity(intent);
                return;

            case R.id.feedback:
                Context context = getContext();
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:" + "feedback@support.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title) + " WaterReminder V22");

                try {
                    context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.lbl_send_feedback)));
                } catch (android.content.ActivityNotFoundException ex) {
                    String msg = WaterApp.localeHelper.applyLocale(context).getString(R.string.msg_no_email_app);
                    // An empty localized message means no toast at all.
                    if (!msg.isEmpty()) {
                        Toast feedback = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        feedback.setGravity(Gravity.BOTTOM, 0, (int) DisplayUtils.dpToPx(80.0F));
                        feedback.show();
                    }
                }
                return;
            case R.id.share_app:
                // getContext is null once the fragment is detached, in which case the share tap
                // does nothing.
                context = getContext();
                if (context != null) {
                    List<Intent> targetedShareIntent = new ArrayList<>();
                    // Each entry is a lowercase fragment matched against installed package and
                    // activity names to build one targeted share intent per matching app.
                    String[] apps = new String[]{"facebook", "twitter", "plus", "line","zalo",
                            "gmail"};
                    for (String app : apps) {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        // The gmail entry queries with a wildcard type and the others with plain
                        // text, so the candidate list of activities differs per entry.
                        share.setType(app.equals("gmail") ? "*/*" : "text/plain");

                        List<ResolveInfo> resInfo = context.getPackageManager().
                                queryIntentActivities(share, 0);
                        if (!resInfo.isEmpty()) {
                            boolean found = false;
                            for (ResolveInfo info : resInfo) {
                                // Only the first resolved activity whose package or class name
                                // contains the fragment is used; later matches for the same
                                // fragment are ignored.
                                if (info.activityInfo.packageName.toLowerCase().contains(app) ||
                                        info.activityInfo.name.toLowerCase().contains(app)) {
                                    share.putExtra(Intent.EXTRA_SUBJECT, "WaterReminder");
                                    share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.jaldavik.remindrink.water");
                                    // Pinning the package makes the intent go straight to the
                                    // matched app rather than to every share target.
                                    share.setPackage(info.activityInfo.packageName);
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                targetedShareIntent.add(share);
                            }
                        }
                    }
                    // When no fragment matched any installed app the list is empty and no chooser
                    // opens.
                    if (!targetedShareIntent.isEmpty()) {
                        try {
                            // The first targeted intent becomes the chooser's main intent and is
                            // removed from the list, so the rest are passed as initial intents
                            // without repeating it; with three matches the chooser gets one main
                            // and two extra entries.
                            Intent chooserIntent = Intent.createChooser(targetedShareIntent.remove(0), context.getString(R.string.lbl_share_app));
                            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntent.toArray(new Parcelable[targetedShareIntent.size()]));
                            // Any failure while starting the chooser is caught and dropped, so the
                            // user sees no message.
                            context.startActivity(chooserIntent);
                        } catch (Exception e) {
                        }
                    }
                }
                return;
            case R.id.bedtime:
                // Bedtime and wake-up share one picker; the flag passed here decides which
                // preference onTimeSet writes.
                showTimePicker(false);
                return;

            case R.id.wake_up:
                showTimePicker(true);
                return;

            case R.id.weight:
                dialog = AppUtils.createTransparentDialog(hostActivity);
                dialog.setContentView(R.layout.dialog_weight_setting);

                TextView tvUnit = dialog.findViewById(R.id.tv_unit_weight);
                // The unit label follows the weight unit, while the stored weight is treated as
                // kilograms below.
                tvUnit.setText(getString(UserPrefs.getUnit() == UserPrefs.UNIT_KG ? R.string.ed : R.string.eg));
                NumberPickerView weightsPicker = dialog.findViewById(R.id.na);

                int position;
                // Kilogram choices run from 1 to 400 and pound choices from 1 to 880; entry i
                // shows the number i + 1.
                String[] listKgStr = new String[400];
                for (int i = 0; i < listKgStr.length; i++) {
                    listKgStr[i] = (String.valueOf(i + 1));
                }

                String[] listLbStr = new String[880];
                for (int i = 0; i < listLbStr.length; i++) {
                    listLbStr[i] = (String.valueOf(i + 1));
                }

                // Turning off wrapping keeps the wheel from jumping from the top value straight
                // back to 1.
                weightsPicker.setWrapSelectorWheel(false);
                weightsPicker.setDisplayedValues(listKgStr);
                weightsPicker.setMinValue(0);
                weightsPicker.setMaxValue(listKgStr.length - 1);

                // Picker values start at 1, so the index is the weight minus one, clamped to the list.
                if (UserPrefs.getUnit() == UserPrefs.UNIT_KG) {
                    weightsPicker.setMinValue(0);
                    weightsPicker.setMaxValue(listKgStr.length - 1);
                    weightsPicker.setDisplayedValues(listKgStr);
                    // For a stored 70.4 kg, round(69.4) gives index 69, which shows 70; values
                    // below 1 clamp to index 0 and values above 400 to index 399.
                    position = Math.round(UserPrefs.getWeight() - 1);
                    if (position > listKgStr.length - 1) {
                        position = listKgStr.length - 1;
                    } else if (position < 0) {
                        position = 0;
                    }
                } else {
                    weightsPicker.setDisplayedValues(listLbStr);
                    weightsPicker.setMinValue(0);
                    weightsPicker.setMaxValue(listLbStr.length - 1);
                    // The stored kilogram weight is converted to pounds before indexing; 70 kg
                    // times 2.2046225 is about 154.3, rounds to 154, giving index 153, which shows
                    // 154.
                    position = (Math.round(UserPrefs.getWeight() * 2.2046225f) - 1);
                    if (position > listLbStr.length - 1) {
                        position = listLbStr.length - 1;
                    } else if (position < 0) {
                        position = 0;
                    }
                }


                weightsPicker.setValue(position);

                // A final copy of the dialog is taken so the anonymous click listeners can dismiss
                // it.
                final Dialog weightDialog = dialog;
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        float weight;
                        if (UserPrefs.getUnit() == UserPrefs.UNIT_KG) {
                            // The index is turned back into a displayed number by adding one, and
                            // pound values are converted back to kilograms, so storage stays in
                            // kilograms; index 153 in pounds gives 154 / 2.2046225, about 69.85
                            // kg.
                            weight = weightsPicker.getValue() + 1;
                        } else {
                            weight = (weightsPicker.getValue() + 1) / 2.2046225f;
                        }
                        UserPrefs.setWeight(weight);
                        // Changing weight resets the drink target to the recommended value,
                        // overwriting any target the user set by hand.
                        UserPrefs.setDrinkTarget(UserPrefs.calculateRecommendedTarget());
                        // Both labels are refreshed here, because the weight label has no
                        // preference listener.
                        weightText.setText(UserPrefs.formatWeight(weight));
                        drinkTargetText.setText(UserPrefs.formatWithUnit(UserPrefs.getDrinkTarget(), true));
                        weightDialog.dismiss();
                    }
                });
                break;

            case R.id.gender:
                dialog = AppUtils.createTransparentDialog(hostActivity);
                dialog.setContentView(R.layout.dialog_gender_seting);

                final RadioGroup genderRadioGroup = dialog.findViewById(R.id.group_radio);
                // Any stored value other than the male constant preselects the female button.
                genderRadioGroup.check(UserPrefs.getGender() == UserPrefs.GENDER_MALE ? R.id.id_male : R.id.id_female);

                final Dialog genderDialog = dialog;
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If neither button is checked no gender is written, but the target is
                        // still recomputed and the dialog closes.
                        switch (genderRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.id_female:
                                UserPrefs.setGender(201);
                                genderText.setText(getString(R.string.female));
                                break;

                            case R.id.id_male:
                                UserPrefs.setGender(UserPrefs.GENDER_MALE);
                                genderText.setText(getString(R.string.male));
                                break;
                        }

                        // The target is recomputed from the gender now stored, replacing any
                        // custom target.
                        UserPrefs.setDrinkTarget(UserPrefs.calculateRecommendedTarget());
                        drinkTargetText.setText(UserPrefs.formatWithUnit(UserPrefs.getDrinkTarget(), true));
                        genderDialog.dismiss();
                    }
                });
                break;

            case R.id.tv_label_remove_ads:
                // The helper picks how the remove-ads flow starts; the activity class is passed
                // for it to launch.
                RemoveAdsActivity2.launchPurchaseOrVideo(getContext(), RemoveAdsActivity.class);
                return;

            case R.id.reminder_mode:
                dialog = AppUtils.createTransparentDialog(hostActivity);
                dialog.setContentView(R.layout.dialog_mode_setting);

                final RadioGroup modeRadioGroup = dialog.findViewById(R.id.rg_mode);


                // Any mode value that matches none of the listed constants falls to default and
                // preselects the auto button.
                switch (UserPrefs.getReminderMode()) {
                    default:
                        modeRadioGroup.check(R.id.auto);
                        break;
                    case UserPrefs.REMINDER_NOTI_ALERT_VIBRATE:
                        modeRadioGroup.check(R.id.sound_vibrate);
                        break;
                    case UserPrefs.REMINDER_NOTI_VIBRATE:
                        modeRadioGroup.check(R.id.vibrate_only);
                        break;
                    case UserPrefs.REMINDER_SILENT:
                        modeRadioGroup.check(R.id.display_only);
                        break;
                    case UserPrefs.REMINDER_OFF:
                        modeRadioGroup.check(R.id.turn_off);
                        break;
                }

                final Dialog modeDialog = dialog;
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modeDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button maps to one stored mode; the auto button stores the literal
                        // 410, and a state with no checked button leaves the mode unchanged.
                        switch (modeRadioGroup.getCheckedRadioButtonId()) {
                            case R.id.turn_off:
                                UserPrefs.setReminderMode(UserPrefs.REMINDER_OFF);
                                break;
                            case R.id.sound_vibrate:
                                UserPrefs.setReminderMode(UserPrefs.REMINDER_NOTI_ALERT_VIBRATE);
                                break;
                            case R.id.vibrate_only:
                                UserPrefs.setReminderMode(UserPrefs.REMINDER_NOTI_VIBRATE);
                                break;
                            case R.id.display_only:
                                UserPrefs.setReminderMode(UserPrefs.REMINDER_SILENT);
                                break;
                            case R.id.auto:
                                UserPrefs.setReminderMode(410);
                                break;
                        }

                        // The label is read back from preferences after the write, so it always
                        // reflects the stored mode.
                        modeText.setText(UserPrefs.getReminderModeLabel());
                        modeDialog.dismiss();
                    }
                });
                break;

            case R.id.unit:
                dialog = AppUtils.createTransparentDialog(hostActivity);
                dialog.setContentView(R.layout.dialog_unit_setting);

                final SwitchView unitSwitchView = dialog.findViewById(R.id.switch_weight);
                final SwitchView unitCapacity = dialog.findViewById(R.id.switch_capacity);

                // Position 1 of each two-way switch means pounds or ounces; any other stored value
                // shows position 0.
                if(UserPrefs.getUnit() == UserPrefs.UNIT_LB){
                    unitSwitchView.setPosition(1);
                }else{
                    unitSwitchView.setPosition(0);
                }

                if(UserPrefs.getCapacity() == UserPrefs.CAPACITY_OZ){
                    unitCapacity.setPosition(1);
                }else{
                    unitCapacity.setPosition(0);
                }

                final Dialog unitDialog = dialog;
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unitDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position 0 stores kilograms and millilitres, 1 stores pounds and ounces;
                        // other positions leave the stored unit unchanged.
                        switch (unitSwitchView.getPosition()){
                            case 0:
                                UserPrefs.setUnit(UserPrefs.UNIT_KG);
                                break;

                            case 1:
                                UserPrefs.setUnit(UserPrefs.UNIT_LB);
                                break;
                        }

                        switch (unitCapacity.getPosition()){
                            case 0:
                                // Capacity is written straight to its preference key with commit,
                                // so it is on disk before the labels below are reformatted.
                                UserPrefs.getPrefs().edit().putInt("PREF_CAPACITY", UserPrefs.CAPACITY_ML).commit();
                                break;

                            case 1:
                                UserPrefs.getPrefs().edit().putInt("PREF_CAPACITY", UserPrefs.CAPACITY_OZ).commit();
                                break;
                        }

                        // The stored weight and target are unchanged by a unit switch; only their
                        // displayed form is redone in the new units.
                        unitText.setText(UserPrefs.getUnitLabels());
                        weightText.setText(UserPrefs.formatWeight(UserPrefs.getWeight()));
                        drinkTargetText.setText(UserPrefs.formatWithUnit(UserPrefs.getDrinkTarget(), true));
                        unitDialog.dismiss();
                    }
                });
                break;

            case R.id.reset_data:
                dialog = AppUtils.createTransparentDialog(hostActivity);
                dialog.setContentView(R.layout.dialog_reset_setting);

                final Dialog resetDialog = dialog;
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetDialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reset flag is set before the preferences are cleared and drink
                        // records deleted, then the setup screen is started.
                        AppFlags.setResetRequested(true);
                        // Clearing drops every key in this preference file, including the switch
                        // states and the weight, gender, unit and time settings.
                        UserPrefs.getPrefs().edit().clear().commit();
                        DrinkDataManager.getInstance().database.clearRecords();
                        startActivity(new Intent(hostActivity, SetupActivity.class));
                        resetDialog.dismiss();
                    }
                });
                break;
            default:
                // Ids not handled above return here, which keeps the final show call from running
                // with a null dialog.
                return;
        }

        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        hostActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public final void showTimePicker(boolean wakeUp) {
        // The flag must be stored before the dialog opens, since onTimeSet reads it once the user
        // confirms.
        wakeUpPicking = wakeUp;

        Calendar c = Calendar.getInstance();
        // Adding today's start turns the stored offset into a timestamp so Calendar can extract
        // the local hour and minute to preselect.
        long timeOfDay = (wakeUp ? UserPrefs.getWakeUpTime() : UserPrefs.getSleepTime()) + TimeUtils.getTodayStart();
        c.setTimeInMillis(timeOfDay);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The picker follows the device's 12- or 24-hour setting.
        boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());

        new TimePickerDialog(getActivity(), this, hour, minute, is24HourFormat).show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null or empty key is ignored before the switch, which would otherwise throw on null.
        if (AppUtils.isNullString(key)) return;
        switch (key) {
            // Only the drink target key is handled, so changes made from the target dialog or
            // elsewhere show up here while resumed.
            case "PREF_DRINK_TARGET":
                drinkTargetText.setText(UserPrefs.formatWithUnit(UserPrefs.getDrinkTarget(), true));
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The chosen hour and minute become a day offset in milliseconds, the same form the
        // preferences store and showTimePicker reads.
        long timeOfDay = TimeUtils.hourMinuteToMillis(hourOfDay, minute);
        if (wakeUpPicking) {
            UserPrefs.setWakeUpTime(timeOfDay);
            // The label adds today's start to the offset again, exactly as onCreateView does, so
            // both show the same format.
            wakeUpText.setText(TimeUtils.formatTime(TimeUtils.getTodayStart() + TimeUtils.hourMinuteToMillis(hourOfDay, minute)));
        } else {
            UserPrefs.setSleepTime(timeOfDay);
            bedtimeText.setText(TimeUtils.formatTime(TimeUtils.getTodayStart() + TimeUtils.hourMinuteToMillis(hourOfDay, minute)));
        }
        // Alarms are rescheduled after either time changes, so reminders follow the new wake-up
        // and bedtime window.
        AlarmScheduler.getInstance().scheduleDefaultAlarms();

    }

}
