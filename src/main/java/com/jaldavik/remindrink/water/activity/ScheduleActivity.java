/*
 * Shows the stored reminder times as a one-column list where one row at a time can be expanded,
 * and lets the user add, retime, toggle and delete times, passing each change to AlarmScheduler.
 * onCreate posts an AlarmLoader on the scheduler's handler, and ScheduleLoadCallback later sorts
 * the loaded times into the shared alarms list and refreshes AlarmAdapter. The adapter keeps a
 * header at position 0, so alarm index k is shown at adapter position k + 1, and selectedPosition
 * holds the adapter position of the expanded row or -1. Row taps go from AlarmViewHolder to
 * AlarmActionListener and the add button goes to AddAlarmClickListener; both edit alarms and then
 * notify the adapter with payload 100 to animate a row open, 101 to animate it shut, or 102 or 103
 * to refresh its text only. Leaving with one alarm or none asks the scheduler for its default
 * alarms before finishing.
 */
package com.jaldavik.remindrink.water.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.activity.schedule.DaysOfWeekSettingView;
import com.jaldavik.remindrink.water.activity.schedule.recycler.SmoothScrollGridLayoutManager;

import app.ads2.BannerAds;
import app.ads2.DisplayUtils;
import app.drink.data.ReminderTime;
import app.alarm.task.AlarmLoader;
import app.alarm.task.AlarmScheduler;
import app.alarm.task.DateNames;
import app.alarm.task.OnAlarmsLoadedListener;
import guide.BackgroundColorListener;
import guide.BackgroundFadeListener;
import guide.DayOfWeekListener;
import guide.HeaderAlphaListener;
import guide.HeaderFadeListener;
import guide.IconAlphaFadeListener;
import guide.IconAlphaListener;
import guide.PanelHeightListener;
import guide.PanelSlideListener;
import app.model.WeekDays;
import app.util.TimeUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ScheduleActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public AlarmAdapter alarmAdapter;
    /**
     * Adapter position of the expanded row, not a list index: alarm index k is row k + 1 because
     * of the header row. -1 means no row is expanded.
     */
    public int selectedPosition = -1;
    /**
     * Reminder times in display order. The load callback fills it with Collections.sort, the add
     * handler inserts by compareToTime and the retime handler re-sorts, and every adapter position
     * above 0 reads alarms.get(position - 1).
     */
    public List<ReminderTime> alarms = new ArrayList<>();
    /**
     * Banner from BannerAds, or null when none was created; each lifecycle method checks for null
     * before using it.
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        // Back button
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the back button also runs the default-alarm
                // check before finish().
                ScheduleActivity.this.onBackPressed();
            }
        });
        // The list starts empty and is filled later: AlarmLoader runs on the scheduler's handler
        // and reports through ScheduleLoadCallback, so until then the adapter shows only the
        // header row.
        AlarmScheduler alarmScheduler = AlarmScheduler.getInstance();
        final ScheduleActivity.ScheduleLoadCallback scheduleLoadCallback = new ScheduleActivity.ScheduleLoadCallback(this);
        Handler handler = alarmScheduler.handler;
        // With no handler the load is never posted and the list keeps just the header row; the add
        // button still works on the empty list, since onTimeSet then appends.
        if (handler != null) {
            handler.post(new AlarmLoader(alarmScheduler, this, scheduleLoadCallback));
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_schedule);
        // Span count 1 gives a single column; the scroll code in AlarmActionListener reads this
        // manager back as a GridLayoutManager to find the visible rows.
        recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(this, 1));
        alarmAdapter = new AlarmAdapter();
        // Row clicks reach this listener through AlarmViewHolder.onClick, which casts it back to
        // AlarmActionListener.
        alarmAdapter.listener = new AlarmActionListener(this);
        recyclerView.setAdapter(alarmAdapter);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_schedule);
        fab.setOnClickListener(new ScheduleActivity.AddAlarmClickListener(this));

        // May return null, in which case no ad listener is set and the lifecycle methods skip the
        // banner.
        adView = BannerAds.createBottomBanner(this, "");
        if (adView != null) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is made visible only once an ad has loaded, and the add button
                    // then gets a 70 dp bottom margin in its RelativeLayout parent.
                    ScheduleActivity.this.adView.setVisibility(View.VISIBLE);
                    final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                    params.setMargins(0, 0, 0, (int) DisplayUtils.dpToPx(70.0F));
                    fab.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with WaterApp.localeHelper before anything is inflated, so
        // resources resolved through this activity use the locale it applies.
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // With one alarm or none in the list, which includes the case where the load has not yet
        // returned, the scheduler's default alarms are scheduled; finish() follows either way.
        if (alarms != null && alarms.size() <= 1) {
            AlarmScheduler.getInstance().scheduleDefaultAlarms();
        }
        finish();
    }

    public class AddAlarmClickListener implements View.OnClickListener {
        /**
         * The activity the picker and list belong to; onCreate passes the enclosing activity, so
         * it is the same object outerActivity() returns.
         */
        public final ScheduleActivity activity;


        public AddAlarmClickListener(final ScheduleActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            boolean is24Hour;
            final String timeSetting = Settings.System.getString(activity.getContentResolver(), Settings.System.TIME_12_24);
            // Only the exact system value "24" chooses a 24-hour picker; a null, empty or "12"
            // setting falls back to 12-hour.
            if (!TextUtils.isEmpty(timeSetting) && timeSetting.equals("24")) {
                is24Hour = true;
            } else {
                is24Hour = false;
            }
            // The picker starts at the current time since getTodayStart(). Example: 49,530,000 ms
            // elapsed gives hour 49,530,000 / HOUR_IN_MILLIS = 13 and minute 2,730,000 /
            // MINUTE_IN_MILLIS = 45.
            new TimePickerDialog(
                    activity,
                    new ScheduleActivity.AddAlarmClickListener.TimeSetListener(),
                    (int) ((System.currentTimeMillis() - TimeUtils.getTodayStart()) / DateUtils.HOUR_IN_MILLIS),
                    (int) ((System.currentTimeMillis() - TimeUtils.getTodayStart()) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS),
                    is24Hour
            ).show();
        }

        /**
         * Lets the scroll runnables posted from TimeSetListener reach the enclosing activity's
         * recyclerView.
         */
        final ScheduleActivity outerActivity() {
            return ScheduleActivity.this;
        }

        //=================================== TimeSetListener ===================================
        public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
            @Override
            public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // The picked time as a ReminderTime; its enabled flag and weekdayMask are whatever
                // that constructor sets, and they are either saved as they are or copied onto a
                // matching row.
                ReminderTime reminderTime = new ReminderTime(hour, minute);

                // Scans the sorted list for the first alarm that ranks after the new time or
                // matches it; if none does, the time is appended after the loop.
                for (int i = 0; i < activity.alarms.size(); i++) {
                    if (reminderTime.compareToTime(activity.alarms.get(i)) < 0) {
                        // Saved to the scheduler first, then inserted in memory at index i so the
                        // list stays in time order.
                        AlarmScheduler.getInstance().saveAlarm(activity, reminderTime);
                        activity.alarms.add(i, reminderTime);

                        activity.alarmAdapter.notifyItemInserted(i + 1);
                        // Inserting at list index i puts the row at adapter position i + 1.
                        // Example: alarms 07:00, 12:00, 18:00 and a new 09:30 give i = 1, row 2,
                        // and size - i = 3, so positions 2 to 4 are refreshed: the new row and
                        // every row it pushed down.
                        activity.alarmAdapter.notifyItemRangeChanged(i + 1, activity.alarms.size() - i);
                        // Only when another row was open: that row gets payload 101 to collapse
                        // and the new row gets 100 to expand.
                        if (activity.selectedPosition != i + 1) {
                            activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                            activity.alarmAdapter.notifyItemChanged(i + 1, Integer.valueOf(100));
                        }
                        activity.selectedPosition = i + 1;

                        // Posted so the scroll runs after the RecyclerView has handled the insert;
                        // the runnable reads selectedPosition when it runs, not when it is posted.
                        activity.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                outerActivity().recyclerView.smoothScrollToPosition(activity.selectedPosition);
                            }
                        });
                        return;
                    } else if (reminderTime.compareToTime(activity.alarms.get(i)) == 0) {
                        AlarmScheduler.getInstance().updateAlarm(
                                activity,
                                reminderTime,
                                activity.alarms.get(i)
                        );
                        // The in-memory row takes the new object's enabled flag and day mask,
                        // mirroring what was just passed to updateAlarm.
                        activity.alarms.get(i).enabled = reminderTime.enabled;
                        activity.alarms.get(i).weekdayMask = reminderTime.weekdayMask;

                        if (activity.selectedPosition != i + 1) {
                            activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                            activity.alarmAdapter.notifyItemChanged(i + 1, Integer.valueOf(100));
                        }
                        activity.selectedPosition = i + 1;

                        activity.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                outerActivity().recyclerView.smoothScrollToPosition(activity.selectedPosition);
                            }
                        });
                        return;
                    }
                }

                // No alarm ranks after the new time, which includes an empty list, so it goes to
                // the end. Its adapter position equals the new alarms.size() because of the
                // header: with three alarms, a new fourth one is row 4.
                activity.alarms.add(reminderTime);
                activity.alarmAdapter.notifyItemInserted(activity.alarms.size());

                // The new last row is expanded first and the old selection collapsed next, then
                // selection moves to the new row.
                activity.alarmAdapter.notifyItemChanged(activity.alarms.size(), Integer.valueOf(100));
                activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                activity.selectedPosition = activity.alarms.size();

                activity.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        outerActivity().recyclerView.smoothScrollToPosition(activity.selectedPosition);
                    }
                });

                // Unlike the insert branch, here the scheduler is told only after the list and
                // adapter have changed.
                AlarmScheduler.getInstance().saveAlarm(activity, reminderTime);
            }
        }
    }

    /**
     * Adapter over alarms with one extra header row at position 0; binding is driven by the first
     * payload and by selectedPosition.
     */
    public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public OnAlarmActionListener listener;

        public final ScheduleActivity outerActivity() {
            return ScheduleActivity.this;
        }

        @Override
        public int getItemCount() {
            // One more than the alarm count because position 0 is the header, so an empty list
            // still shows one row.
            return alarms.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header built from item_alarm_zero, type 1 is every alarm row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new ZeroAlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_zero, parent, false));
                case 1:
                default:
                    return new AlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false));
            }
        }

        /**
         * All binding happens in the overload that receives the payload list.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
            // The cast succeeds for both kinds because ZeroAlarmViewHolder extends
            // AlarmViewHolder; the header is then skipped by the instanceof test and gets no bind
            // work at all.
            final AlarmViewHolder alarmViewHolder = (AlarmViewHolder) holder;
            if (!(alarmViewHolder instanceof ZeroAlarmViewHolder)) {
                // Adapter position minus one is the list index, since the header takes position 0.
                alarmViewHolder.daysOfWeekView.setWeekInfo(alarms.get(position - 1).weekdayMask);
                alarmViewHolder.enableSwitch.setChecked(alarms.get(position - 1).enabled);

                final long todayStart = TimeUtils.getTodayStart();
                // Keeps the time of day only. Example: 113,400,000 % DAY_IN_MILLIS = 27,000,000
                // ms, shown as 07:30 after getTodayStart().
                final long timeOfDay = alarms.get(position - 1).toMillis() % DateUtils.DAY_IN_MILLIS;

                final String formatDateTime = TimeUtils.formatTime(timeOfDay + todayStart);
                alarmViewHolder.timeText.setText(formatDateTime);
                // The listener holds the position seen in this bind; it is replaced each time the
                // row is bound again.
                alarmViewHolder.daysOfWeekView.setOnDaysOfWeekSettingChangedListener(new DayOfWeekListener(this, position));

                // Fixed labels for some day masks, otherwise the list of selected day names
                WeekDays weekDays = alarms.get(position - 1).weekdayMask;
                Context context = ScheduleActivity.this;
                int mask = weekDays.bits;
                String daysText;
                // 127 sets all seven low bits, 31 the low five, and 96 bits 5 and 6; each of these
                // gets a fixed string. Any other mask lists the selected day names in BIT_VALUES order,
                // each followed by a space. No selected day gives an empty text.
                if (mask == 127) {
                    daysText = context.getString(R.string.cm);
                } else if (mask == 31) {
                    daysText = context.getString(R.string.co);
                } else if (mask != 96) {
                    StringBuilder builder = new StringBuilder();
                    for (int day = 0; day < WeekDays.BIT_VALUES.length; day++) {
                        if (weekDays.getDays().contains(WeekDays.BIT_VALUES[day])) {
                            builder.append(DateNames.getDayName(day, true));
                            builder.append(" ");
                        }
                    }
                    daysText = builder.toString();
                } else {
                    daysText = context.getString(R.string.cn);
                }
                alarmViewHolder.daysSummary.setText(daysText);
                // Only the first payload is read, and it chooses between animating the row open,
                // animating it shut, or leaving its layout as it is; with no payload the row is
                // drawn straight in its open or shut state from selectedPosition.
                if (!payloads.isEmpty()) {
                    switch ((int) payloads.get(0)) {
                        // Collapse: over 200 ms the height goes from 172 dp to 100 dp, the
                        // background from colour ds to gz and the icon run from 1 to 0, while the
                        // header run from 0 to 1 waits 150 ms and takes the final 50 ms.
                        case 101:
                            alarmViewHolder.expandedLayout.setVisibility(View.GONE);
                            alarmViewHolder.daysSummary.setVisibility(View.VISIBLE);

                            ValueAnimator valueAnimator = ValueAnimator.ofInt(DisplayUtils.dpToPxInt(172), DisplayUtils.dpToPxInt(100));
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.setDuration(200L);
                            valueAnimator.addUpdateListener(new PanelHeightListener(this, alarmViewHolder));
                            valueAnimator.start();

                            ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.ds), getResources().getColor(R.color.gz));
                            valueAnimator2.setDuration(200L);
                            valueAnimator2.setInterpolator(new LinearInterpolator());
                            valueAnimator2.addUpdateListener(new BackgroundFadeListener(this, alarmViewHolder));
                            valueAnimator2.start();

                            ValueAnimator valueAnimator4 = ValueAnimator.ofFloat(1.0f, 0.0f);
                            valueAnimator4.setInterpolator(new LinearInterpolator());
                            valueAnimator4.setDuration(200L);
                            valueAnimator4.addUpdateListener(new IconAlphaFadeListener(this, alarmViewHolder));
                            valueAnimator4.start();

                            ValueAnimator valueAnimator6 = ValueAnimator.ofFloat(0.0f, 1.0f);
                            valueAnimator6.setInterpolator(new LinearInterpolator());
                            valueAnimator6.setDuration(50L);
                            valueAnimator6.setStartDelay(150L);
                            valueAnimator6.addUpdateListener(new HeaderAlphaListener(this, alarmViewHolder));
                            valueAnimator6.start();

                            // The arrow turns back from -180 to 0 degrees with ObjectAnimator's
                            // default duration, since none is set.
                            ObjectAnimator.ofFloat(alarmViewHolder.arrowIcon, "rotation", -180.0f, 0.0f).start();
                            return;
                        // Expand mirrors it: the header run goes 1 to 0 in the first 50 ms while,
                        // over 200 ms, the height grows from 100 dp to 172 dp, the colour goes
                        // from gz to ds and the icon run goes from 0 to 1.
                        case 100:
                            alarmViewHolder.expandedLayout.setVisibility(View.VISIBLE);
                            alarmViewHolder.daysSummary.setVisibility(View.GONE);

                            ValueAnimator animator6 = ValueAnimator.ofFloat(1.0f, 0.0f);
                            animator6.setInterpolator(new LinearInterpolator());
                            animator6.setDuration(50L);
                            animator6.addUpdateListener(new HeaderFadeListener(this, alarmViewHolder));
                            animator6.start();

                            ValueAnimator valueAnimator31 = ValueAnimator.ofInt(DisplayUtils.dpToPxInt(100), DisplayUtils.dpToPxInt(172));
                            valueAnimator31.setInterpolator(new LinearInterpolator());
                            valueAnimator31.setDuration(200L);
                            valueAnimator31.addUpdateListener(new PanelSlideListener(this, alarmViewHolder));
                            valueAnimator31.start();

                            ValueAnimator animator2 = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.gz), getResources().getColor(R.color.ds));
                            animator2.setDuration(200L);
                            animator2.setInterpolator(new LinearInterpolator());
                            animator2.addUpdateListener(new BackgroundColorListener(this, alarmViewHolder));
                            animator2.start();

                            ValueAnimator animator4 = ValueAnimator.ofFloat(0.0f, 1.0f);
                            animator4.setInterpolator(new LinearInterpolator());
                            animator4.setDuration(200L);
                            animator4.addUpdateListener(new IconAlphaListener(this, alarmViewHolder));
                            animator4.start();

                            ObjectAnimator.ofFloat(alarmViewHolder.arrowIcon, "rotation", 0.0f, 180.0f).start();
                            return;
                        // Payloads 102 and 103, and any other value, stop here: the time, switch
                        // and day texts above are refreshed, but visibility, height and colour are
                        // left as they are, so no animation restarts.
                        default:
                            return;
                    }
                } else if (position == selectedPosition) {
                    alarmViewHolder.expandedLayout.setVisibility(View.VISIBLE);
                    alarmViewHolder.daysSummary.setVisibility(View.GONE);
                    alarmViewHolder.expandedLayout.setAlpha(1.0f);
                    alarmViewHolder.daysSummary.setAlpha(0.0f);
                    alarmViewHolder.headerLayout.setAlpha(0.0f);
                    alarmViewHolder.arrowIcon.setTranslationY(DisplayUtils.dpToPxInt(72));
                    alarmViewHolder.arrowIcon.setRotation(180.0f);
                    alarmViewHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.ds));
                    ViewGroup.LayoutParams layoutParams = alarmViewHolder.rootLayout.getLayoutParams();
                    layoutParams.height = DisplayUtils.dpToPxInt(172);
                    alarmViewHolder.rootLayout.requestLayout();
                    return;
                } else {
                    alarmViewHolder.expandedLayout.setVisibility(View.GONE);
                    alarmViewHolder.daysSummary.setVisibility(View.VISIBLE);
                    alarmViewHolder.expandedLayout.setAlpha(0.0f);
                    alarmViewHolder.daysSummary.setAlpha(1.0f);
                    alarmViewHolder.headerLayout.setAlpha(1.0f);
                    alarmViewHolder.arrowIcon.setTranslationY(0.0f);
                    alarmViewHolder.arrowIcon.setRotation(0.0f);
                    alarmViewHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.gz));
                    ViewGroup.LayoutParams params = alarmViewHolder.rootLayout.getLayoutParams();
                    params.height = DisplayUtils.dpToPxInt(100);
                    alarmViewHolder.rootLayout.requestLayout();
                }
            }
        }

        /**
         * Holder for the header row; it runs the AlarmViewHolder constructor on the
         * item_alarm_zero view and adds nothing.
         */
        public class ZeroAlarmViewHolder extends AlarmViewHolder {

            public ZeroAlarmViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds one alarm row's views; its clicks become OnAlarmActionListener action codes.
         */
        public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ViewGroup rootLayout;

            public ViewGroup expandedLayout;
            public DaysOfWeekSettingView daysOfWeekView;
            public ImageView arrowIcon;

            public ViewGroup headerLayout;
            public TextView daysSummary;
            public TextView deleteText;
            public TextView timeText;
            public SwitchCompat enableSwitch;

            public AlarmViewHolder(View itemView) {
                super(itemView);

                rootLayout = itemView.findViewById(R.id.ed);

                expandedLayout = itemView.findViewById(R.id.fu);
                daysOfWeekView = itemView.findViewById(R.id.f9);
                arrowIcon = itemView.findViewById(R.id.az);

                headerLayout = itemView.findViewById(R.id.cm);
                daysSummary = itemView.findViewById(R.id.fa);
                deleteText = itemView.findViewById(R.id.fh);
                timeText = itemView.findViewById(R.id.rz);
                enableSwitch = itemView.findViewById(R.id.r_);
                // A failure while attaching any click listener is printed and the holder is still
                // built, so a layout lacking one of these views does not stop creation; listeners
                // attached before the failing one stay set.
                try {
                    rootLayout.setOnClickListener(this);
                    arrowIcon.setOnClickListener(this);
                    deleteText.setOnClickListener(this);
                    timeText.setOnClickListener(this);
                    enableSwitch.setOnClickListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onClick(View v) {
                // No listener, or a holder no longer bound to a position, ends the click without
                // any action.
                if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                int action;
                switch (v.getId()) {
                    // The whole row and the arrow both toggle expansion; the delete text, time
                    // text and switch each have their own action, and any other view id is
                    // ignored.
                    case R.id.az:
                    case R.id.ed:
                        action = OnAlarmActionListener.CLICK_ARROW;
                        break;
                    case R.id.fh:
                        action = OnAlarmActionListener.CLICK_DELETE;
                        break;
                    case R.id.r_:
                        action = OnAlarmActionListener.CLICK_SWITCH;
                        break;
                    case R.id.rz:
                        action = OnAlarmActionListener.CLICK_TIME;
                        break;
                    default:
                        return;
                }
                ((AlarmActionListener) listener).onItemAction(action, getAdapterPosition());
            }
        }
    }

    /**
     * Action codes shared by AlarmViewHolder, which sends them, and AlarmActionListener, which
     * switches on them.
     */
    public interface OnAlarmActionListener {
        int CLICK_ARROW = 0;
        int CLICK_SWITCH = 1;
        int CLICK_DELETE = 2;
        int CLICK_TIME = 3;
    }

    public class ScheduleLoadCallback implements OnAlarmsLoadedListener {
        public final ScheduleActivity activity;

        public ScheduleLoadCallback(ScheduleActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAlarmsLoaded(List<ReminderTime> reminderTimes) {
            // Skips the result when the activity is finishing or its list or adapter is missing.
            if (activity != null && activity.alarms != null && activity.alarmAdapter != null && !activity.isFinishing()) {
                // Sorts the loaded list itself in place, then replaces the whole contents of
                // alarms, so any rows added before the load returned are cleared from the list.
                Collections.sort(reminderTimes);
                activity.alarms.clear();
                activity.alarms.addAll(reminderTimes);
                activity.alarmAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies row actions: expand and collapse, the enable switch, delete, and editing a row's
     * time, including merging it into an existing alarm at the same time.
     */
    public class AlarmActionListener implements OnAlarmActionListener {
        public final ScheduleActivity activity;

        public AlarmActionListener(ScheduleActivity activity) {
            this.activity = activity;
        }

        public final void onItemAction(final int action, final int position) {
            // Position 0 is the header and is rejected along with negative positions; alarm rows
            // run from 1 to alarms.size().
            if (position <= 0 || position > activity.alarms.size() + 1) {
                return;
            }
            switch (action) {
                case OnAlarmActionListener.CLICK_ARROW:
                    // Opening a different row: the old one gets 101, the tapped one 100, and
                    // selection moves before the scroll runnable reads it.
                    if (activity.selectedPosition != position) {
                        activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                        activity.alarmAdapter.notifyItemRangeChanged(position, 1, Integer.valueOf(100));
                        activity.selectedPosition = position;

                        activity.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                int selected = activity.selectedPosition;
                                int firstVisible = ((GridLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                                int lastVisible = ((GridLayoutManager) activity.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                // rowsPastLast > 0 when the selected row is at or past lastVisible.
                                // The target becomes firstVisible + min(selected - firstVisible,
                                // rowsPastLast), clamped to the last row getItemCount() - 1.
                                // Example: firstVisible = 3, lastVisible = 7, selected = 8 gives
                                // rowsPastLast = 2 and target 5. A row before firstVisible targets
                                // itself.
                                int rowsPastLast = selected - lastVisible + 1;
                                if (rowsPastLast > 0) {
                                    activity.recyclerView.smoothScrollToPosition(
                                            Math.min(
                                                    Math.max(0, firstVisible + Math.min(selected - firstVisible, Math.max(0, rowsPastLast))),
                                                    activity.alarmAdapter.getItemCount() - 1
                                            )
                                    );
                                } else if (selected < firstVisible) {
                                    activity.recyclerView.smoothScrollToPosition(
                                            Math.min(
                                                    Math.max(0, selected),
                                                    activity.alarmAdapter.getItemCount() - 1
                                            )
                                    );
                                }
                            }
                        });

                    } else {
                        // Tapping the open row again collapses it and clears the selection.
                        activity.alarmAdapter.notifyItemRangeChanged(position, 1, Integer.valueOf(101));
                        activity.selectedPosition = -1;
                    }
                    break;
                case OnAlarmActionListener.CLICK_SWITCH:
                    // The switch state is flipped in memory first; payload 102 then refreshes the
                    // text and switch without touching expansion.
                    activity.alarms.get(position - 1).enabled = !activity.alarms.get(position - 1).enabled;

                    activity.alarmAdapter.notifyItemRangeChanged(position, 1, Integer.valueOf(102));

                    // As in the other updateAlarm calls here, the changed alarm comes right after
                    // the activity and a ReminderTime for the record being replaced comes last;
                    // here that is a fresh object with the row's hour and minute.
                    AlarmScheduler.getInstance().updateAlarm(
                            activity,
                            activity.alarms.get(position - 1),
                            new ReminderTime(activity.alarms.get(position - 1).hour, activity.alarms.get(position - 1).minute)
                    );
                    break;
                case OnAlarmActionListener.CLICK_DELETE:
                    // The alarm is read for deleteAlarm before remove(), so remove must stay last.
                    // The selection is reset whichever row was expanded, and another expanded
                    // row is collapsed.
                    if (activity.selectedPosition != position) {
                        activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                    }
                    // The removal is announced at adapter position position, while the list index
                    // of the same alarm is position - 1.
                    activity.alarmAdapter.notifyItemRangeRemoved(position, 1);
                    AlarmScheduler.getInstance().deleteAlarm(
                            activity,
                            activity.alarms.get(position - 1)
                    );
                    activity.alarms.remove(position - 1);
                    activity.selectedPosition = -1;
                    break;
                case OnAlarmActionListener.CLICK_TIME:
                    // Editing a time also opens the row, collapsing any other open one, and the
                    // picker starts at the row's current hour and minute.
                    if (activity.selectedPosition != position) {
                        activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(101));
                        activity.alarmAdapter.notifyItemRangeChanged(position, 1, Integer.valueOf(100));
                    }
                    activity.selectedPosition = position;

                    final String timeSetting = Settings.System.getString(activity.getContentResolver(), Settings.System.TIME_12_24);
                    boolean is24Hour = !TextUtils.isEmpty(timeSetting) && timeSetting.equals("24");

                    new TimePickerDialog(
                            activity,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                    // Another alarm already at the picked time means the two are
                                    // merged: the other alarm takes this row's enabled flag and
                                    // days, and this row is deleted from the scheduler and from
                                    // the list.
                                    for (int i = 0; i < activity.alarms.size(); i++) {
                                        if (i != position - 1 && activity.alarms.get(i).hour == hour && activity.alarms.get(i).minute == minute) {
                                            ReminderTime tempReminderTime = new ReminderTime(hour, minute);
                                            tempReminderTime.enabled = activity.alarms.get(position - 1).enabled;
                                            tempReminderTime.weekdayMask = activity.alarms.get(position - 1).weekdayMask;

                                            // This is set while both alarms are still in the list,
                                            // before remove(position - 1) shifts the later rows: the
                                            // notify below uses that row, then it moves up one if
                                            // the edited row was above it.
                                            activity.selectedPosition = i + 1;

                                            // The other alarm's record is replaced by
                                            // tempReminderTime, which has the picked time and the
                                            // edited row's settings; only after that is the edited
                                            // row's record deleted.
                                            AlarmScheduler.getInstance().updateAlarm(
                                                    activity,
                                                    tempReminderTime,
                                                    activity.alarms.get(i)
                                            );
                                            AlarmScheduler.getInstance().deleteAlarm(
                                                    activity,
                                                    activity.alarms.get(position - 1)
                                            );

                                            // The in-memory copy gets the same flags that
                                            // updateAlarm just stored.
                                            activity.alarms.get(i).enabled = activity.alarms.get(position - 1).enabled;
                                            activity.alarms.get(i).weekdayMask = activity.alarms.get(position - 1).weekdayMask;
                                            activity.alarms.remove(position - 1);

                                            activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(100));
                                            activity.alarmAdapter.notifyItemRemoved(position);
                                            // Example: rows 07:00, 08:00, 09:00 with row 1 (07:00)
                                            // set to 09:00 give i = 2 and selectedPosition 3;
                                            // after remove(0) the adapter hears that row 3 changed
                                            // and row 1 was removed, and since i is past the
                                            // edited index selectedPosition drops to 2, where
                                            // 09:00 now sits.
                                            if (i > position - 1) {
                                                activity.selectedPosition = i;
                                            }
                                            return;
                                        }
                                    }

                                    // No duplicate, so the row is changed in place.
                                    // tempReminderTime keeps the picked time for the order checks,
                                    // and tempPreviousReminderTime rebuilds the old time from
                                    // toMillis with the old flags so updateAlarm gets the record
                                    // it replaces.
                                    ReminderTime tempReminderTime = new ReminderTime(hour, minute);
                                    ReminderTime tempPreviousReminderTime = new ReminderTime(activity.alarms.get(position - 1).toMillis());
                                    tempPreviousReminderTime.enabled = activity.alarms.get(position - 1).enabled;
                                    tempPreviousReminderTime.weekdayMask = activity.alarms.get(position - 1).weekdayMask;

                                    // Hour and minute are changed on the list object itself, so
                                    // the list can be out of order until one of the sorts below
                                    // runs.
                                    activity.alarms.get(position - 1).hour = hour;
                                    activity.alarms.get(position - 1).minute = minute;
                                    AlarmScheduler.getInstance().updateAlarm(
                                            activity,
                                            activity.alarms.get(position - 1),
                                            tempPreviousReminderTime
                                    );

                                    // The first and last checks run while the edited row still
                                    // sits at its old index, so when it is the first or last row
                                    // it is compared with itself and that check gives 0.
                                    if (tempReminderTime.compareToTime(activity.alarms.get(0)) < 0) {
                                        Collections.sort(activity.alarms);
                                        activity.selectedPosition = 1;
                                        activity.alarmAdapter.notifyItemMoved(position, 1);
                                        // Example: row 4 moved to the top gives a move from 4 to 1
                                        // and a refresh of positions 1 to 4; the null payload
                                        // means a full bind, so the moved row opens as
                                        // selectedPosition 1 and the others close.
                                        activity.alarmAdapter.notifyItemRangeChanged(Math.min(position, 1), Math.abs(position - 1) + 1, null);
                                    } else if (tempReminderTime.compareToTime(activity.alarms.get(activity.alarms.size() - 1)) > 0) {
                                        Collections.sort(activity.alarms);
                                        activity.selectedPosition = activity.alarms.size();
                                        activity.alarmAdapter.notifyItemMoved(position, activity.alarms.size());
                                        activity.alarmAdapter.notifyItemRangeChanged(Math.min(position, activity.alarms.size()), Math.abs(position - activity.alarms.size()) + 1, null);
                                    } else {
                                        // With exactly two alarms the slot search below can never
                                        // match, since each pair includes the edited row, so they
                                        // are compared directly; if they are still in order only
                                        // the row's text is refreshed with payload 103.
                                        if (activity.alarms.size() == 2) {
                                            if (activity.alarms.get(0).compareToTime(activity.alarms.get(1)) > 0) {
                                                Collections.sort(activity.alarms);
                                                activity.selectedPosition = 1;
                                                activity.alarmAdapter.notifyItemMoved(0, 1);
                                                activity.alarmAdapter.notifyItemRangeChanged(1, 2, null);
                                            } else {
                                                activity.alarmAdapter.notifyItemChanged(activity.selectedPosition, Integer.valueOf(103));
                                            }
                                            return;
                                        }

                                        // Finds neighbours that the new time falls strictly
                                        // between, checked on the unsorted list; a pair containing
                                        // the edited row never matches, because comparing it with
                                        // itself gives 0.
                                        for (int i = 0; i < activity.alarms.size(); i++) {
                                            if (i >= activity.alarms.size() - 1 || tempReminderTime.compareToTime(activity.alarms.get(i)) <= 0 || tempReminderTime.compareToTime(activity.alarms.get(i + 1)) >= 0) {
                                                continue;
                                            }
                                            Collections.sort(activity.alarms);
                                            // Slot above the old index: after the sort the row
                                            // lands at index i + 1, adapter row i + 2. Example:
                                            // 07:00, 08:00, 09:00, 10:00, 11:00 with row 5 set to
                                            // 08:30 gives i = 1, a move from 5 to 3 and a refresh
                                            // of positions 3 to 5.
                                            if (i < position - 1) {
                                                activity.selectedPosition = i + 2;
                                                activity.alarmAdapter.notifyItemMoved(position, i + 2);
                                                activity.alarmAdapter.notifyItemRangeChanged(Math.min(position, i + 2), Math.abs(position - i - 2) + 1, null);
                                            } else if (i > position - 1) {
                                                activity.selectedPosition = i + 1;
                                                activity.alarmAdapter.notifyItemMoved(position, i + 1);
                                                activity.alarmAdapter.notifyItemRangeChanged(Math.min(position, i + 1), Math.abs(position - i - 1) + 1, null);
                                            }
                                            return;
                                        }

                                        // When no slot is found the row keeps its place and only
                                        // its text is refreshed with payload 103.
                                        activity.alarmAdapter.notifyItemChanged(position, Integer.valueOf(103));
                                    }
                                }
                            },
                            activity.alarms.get(position - 1).hour,
                            activity.alarms.get(position - 1).minute,
                            is24Hour
                    ).show();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy(); onPause and onResume likewise pass the
        // lifecycle on to it when it exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused after the activity's own pause.
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        // The banner is resumed after the activity's own resume.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
