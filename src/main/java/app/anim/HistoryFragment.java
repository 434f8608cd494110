/*
 * Shows the user's drinking history: a bar chart of daily goal completion for one month or of
 * monthly averages for one year, seven icons for the current week's days, seven- and thirty-day
 * averages, a message based on yesterday's completion, and an optional gift button that opens an
 * interstitial ad. onCreateView builds the views, configures the chart, registers the listeners
 * and calls reloadSummaries. That posts a DailySummaryLoader to the data manager's work handler,
 * and the result comes back through this fragment's handler to RecordsRefreshListener, or to
 * RecordsListener when stored data changes. Every renderer reads the shared records list, the
 * first and last record bounds, displayedDate, and the x-axis label count, which selects month or
 * year mode. onDestroyView undoes the registrations made in onCreateView.
 */
package app.anim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.mpchart.HistoryBarChart;

import app.ads2.AppUtils;
import app.ads2.BannerAds;
import app.alarm.task.DateNames;
import app.drink.data.DailySummary;
import app.drink.data.DailySummaryLoader;
import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.prefs.UserPrefs;
import app.util.HistoryXAxisRenderer;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Acts as a preference listener so that changes to unit or capacity re-render only the average
 * texts, and the refresh key reloads everything; it is registered at the end of onCreateView and
 * removed in onDestroyView.
 */
public class HistoryFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onAttach. Every string, color, resource lookup and receiver registration in this
     * class goes through it.
     */
    private MainActivity activity;
    /**
     * Daily summaries from the latest load, replaced as a whole by each summary callback. No order
     * is assumed: the first and last dates are found by scanning the list.
     */
    private final List<DailySummary> records = new ArrayList<>();
    /**
     * Earliest record day, or today's start when there are no records; stays null until the first
     * summary callback runs, and the prev buttons stop at it.
     */
    private Calendar firstRecordDate;
    /**
     * Latest record day, but never earlier than today's start, so forward navigation can always
     * reach the current month or year.
     */
    private Calendar lastRecordDate;
    /**
     * Taken from the package's first-install time. If the lookup throws, it stays at 0 (the
     * epoch), so every days-since-install count exceeds 30 and the averages use their full caps of
     * 7 and 30.
     */
    private Calendar installDate;
    /**
     * Month or year the chart shows; starts at today's start and moves one month or one year per
     * prev/next click.
     */
    private Calendar displayedDate;
    /**
     * Kept so that the same instance can be removed from DrinkDataManager.listeners in
     * onDestroyView.
     */
    private DrinkDataManager.DataChangeListener changeListener;
    /**
     * Registered in every onCreateView and unregistered in every onDestroyView, so registrations
     * stay paired with the view's lifetime.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver();
    /**
     * Time of the last day change the receiver noticed; a tick that falls on a later day triggers
     * a reload.
     */
    private long lastTickTime;
    /**
     * Bound to the looper of the thread that constructs the fragment; loaders post their results
     * through it so the callbacks can touch views.
     */
    private Handler handler = new Handler();
    private ScrollView scrollView;
    private boolean scrollLocked;
    private Button monthModeButton;
    private Button yearModeButton;
    private TextView monthLabel;
    private TextView messageText;
    private TextView sunLabel;
    private TextView monLabel;
    private TextView tueLabel;
    private TextView wedLabel;
    private TextView thuLabel;
    private TextView friLabel;
    private TextView satLabel;
    private ImageView sunImage;
    private ImageView monImage;
    private ImageView tueImage;
    private ImageView wedImage;
    private ImageView thuImage;
    private ImageView friImage;
    private ImageView satImage;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView totalText;
    private TextView totalAverageText;
    private TextView percentText;
    private TextView dailyAverageText;
    private TextView footerText;
    private HistoryBarChart barChart;
    /**
     * Its label count doubles as the display mode: 5 means month view and 12 means year view.
     */
    private XAxis xAxis;
    private ImageView giftButton;
    /**
     * Non-null only after a successful load; clicks on the gift button do nothing while it is
     * null.
     */
    private InterstitialAd giftAd;

    /**
     * The cast requires the host activity to be a MainActivity; any other host throws a
     * ClassCastException here.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With a null parent, the root element's layout_* attributes in the layout XML are not
     * applied. The views and listeners are all created here, so each new view gets a fresh set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, null);

        // Weekday labels
        sunLabel = (TextView) rootView.findViewById(R.id.tv_sun);
        // Index 0 goes to the Sunday label, so the row runs Sunday first; this matches the
        // DAY_OF_WEEK - 1 indexing in updateWeekIcons.
        sunLabel.setText(DateNames.getDayName(0, true));
        monLabel = (TextView) rootView.findViewById(R.id.tv_mon);
        monLabel.setText(DateNames.getDayName(1, true));
        tueLabel = (TextView) rootView.findViewById(R.id.tv_tue);
        tueLabel.setText(DateNames.getDayName(2, true));
        wedLabel = (TextView) rootView.findViewById(R.id.tv_wed);
        wedLabel.setText(DateNames.getDayName(3, true));
        thuLabel = (TextView) rootView.findViewById(R.id.tv_thu);
        thuLabel.setText(DateNames.getDayName(4, true));
        friLabel = (TextView) rootView.findViewById(R.id.tv_fri);
        friLabel.setText(DateNames.getDayName(5, true));
        satLabel = (TextView) rootView.findViewById(R.id.tv_sat);
        satLabel.setText(DateNames.getDayName(6, true));

        // Date/time information
        lastTickTime = System.currentTimeMillis();
        // lastTickTime was just set to now, so ticks during the rest of today do nothing;
        // displayedDate starts at today's start, so the first chart shows the current month.
        displayedDate = Calendar.getInstance();
        displayedDate.setTimeInMillis(TimeUtils.getTodayStart());
        installDate = Calendar.getInstance();
        long installTime = 0;
        try {
            installTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When getPackageInfo throws, installTime is still 0 here.
        installDate.setTimeInMillis(installTime);

        // Scroll listener
        scrollView = (ScrollView) rootView.findViewById(R.id.k0);
        // The listener returns false, so the scroll view still handles every touch itself.
        scrollView.setOnTouchListener(new ScrollTouchListener());

        barChart = (HistoryBarChart) rootView.findViewById(R.id.c6);
        monthLabel = (TextView) rootView.findViewById(R.id.jz);
        messageText = (TextView) rootView.findViewById(R.id.sh);
        sunImage = (ImageView) rootView.findViewById(R.id.bj);
        monImage = (ImageView) rootView.findViewById(R.id.bk);
        tueImage = (ImageView) rootView.findViewById(R.id.bl);
        wedImage = (ImageView) rootView.findViewById(R.id.bm);
        thuImage = (ImageView) rootView.findViewById(R.id.bn);
        friImage = (ImageView) rootView.findViewById(R.id.bo);
        satImage = (ImageView) rootView.findViewById(R.id.bp);
        totalText = (TextView) rootView.findViewById(R.id.tr);
        totalAverageText = (TextView) rootView.findViewById(R.id.lz);
        percentText = (TextView) rootView.findViewById(R.id.bb);
        dailyAverageText = (TextView) rootView.findViewById(R.id.gg);
        footerText = (TextView) rootView.findViewById(R.id.co);
        prevButton = (ImageView) rootView.findViewById(R.id.l4);
        nextButton = (ImageView) rootView.findViewById(R.id.oz);
        prevButton.setOnClickListener(new PrevClickListener());
        nextButton.setOnClickListener(new NextClickListener());

        // Set up chart mode change
        monthModeButton = (Button) rootView.findViewById(R.id.lu);
        // The month button switches back to month mode; the anonymous listener below switches to
        // year mode.
        monthModeButton.setOnClickListener(new MonthClickListener());
        yearModeButton = (Button) rootView.findViewById(R.id.uc);
        yearModeButton.setOnClickListener(new View.OnClickListener() {
            // Swaps the two buttons' colors and backgrounds, then sets 12 x labels. That turns
            // every mode check into the year branch, and the header and chart are redrawn.
            // displayedDate keeps its month, and updateHeader reads the record bounds, which a
            // summary callback must have set.
            @Override
            public final void onClick(View v) {
                monthModeButton.setTextColor(activity.getResources().getColor(R.color.gz));
                monthModeButton.setBackgroundResource(R.drawable.aw);
                yearModeButton.setTextColor(activity.getResources().getColor(R.color.ee));
                yearModeButton.setBackgroundResource(R.drawable.ax);
                xAxis.setLabelCount(12, true);
                updateHeader();
                updateChart();
            }
        });

        // Reload the data whenever the stored records change
        if (changeListener == null) {
            // Runs only when no listener is registered; onDestroyView removes it and sets it to
            // null, so the next onCreateView registers a new one.
            DrinkDataManager manager = DrinkDataManager.getInstance();
            changeListener = new DrinkDataManager.DataChangeListener() {
                // Fires when stored drink data changes. It reloads the summaries but refreshes
                // only the header and chart through RecordsListener, not the message, week icons
                // or averages.
                @Override
                public final void onDataChanged() {
                    // Load daily summaries
                    DrinkDataManager manager = DrinkDataManager.getInstance();
                    manager.workHandler.post(new DailySummaryLoader(manager, handler, new RecordsListener()));
                }
            };
            // Must be removed again in onDestroyView; otherwise the manager would keep calling
            // back into a destroyed view.
            manager.listeners.add(changeListener);
        }

        // Listen for time ticks
        activity.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Customize chart appearance
        barChart.setData(getBarChartDummyData());
        // Placeholder data of 31 zero bars is already set, so the chart has data to draw until the
        // first load arrives.
        barChart.getDescription().mEnabled = false;
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().mEnabled = false;
        // Touch is disabled, so the chart never pans or zooms, and vertical drags reach the scroll
        // view.
        barChart.setTouchEnabled(false);
        barChart.setFitBars(true);
        HistoryXAxisRenderer xAxisRenderer = barChart.getHistoryBarChartRendererXAxis();
        // The custom x-axis renderer gets the displayed year and month; updateChart sets them
        // again on every redraw.
        xAxisRenderer.year = displayedDate.get(Calendar.YEAR);
        xAxisRenderer.month = displayedDate.get(Calendar.MONTH);
        TypedValue xSize = new TypedValue();
        // Both label sizes are read as floats from the same dimension resource.
        activity.getResources().getValue(R.dimen.dy, xSize, true);
        final float labelTextSize = xSize.getFloat();
        TypedValue ySize = new TypedValue();
        activity.getResources().getValue(R.dimen.dy, ySize, true);
        final float yLabelTextSize = ySize.getFloat();
        // X axis
        xAxis = barChart.getXAxis();
        // Fields are set directly instead of through setters, so mAxisRange is recomputed by hand
        // after each bound changes.
        xAxis.mDrawAxisLine = true;
        xAxis.mCustomAxisMin = true;
        // A minimum of 1 starts the axis at day or month 1, leaving slot 0 of each entry list left
        // of the visible range.
        xAxis.mAxisMinimum = 1f;
        xAxis.mAxisRange = Math.abs(xAxis.mAxisMaximum - xAxis.mAxisMinimum);
        xAxis.setTextSize(labelTextSize);
        xAxis.mAxisLineColor = activity.getResources().getColor(R.color.em);
        xAxis.mTextColor = activity.getResources().getColor(R.color.eq);
        xAxis.mDrawGridLines = true;
        // The grid line width reuses the label text size, converted from dp to pixels.
        xAxis.mGridLineWidth = Utils.convertDpToPixel(labelTextSize);
        xAxis.mGridColor = activity.getResources().getColor(R.color.ep);
        xAxis.mPosition = XAxis.XAxisPosition.BOTTOM;
        xAxis.mEnabled = true;
        // Five forced labels put the chart in month mode at start.
        xAxis.setLabelCount(5, true);
        // Y axis
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.mDrawAxisLine = true;
        leftAxis.mDrawZeroLine = false;
        leftAxis.mCustomAxisMin = true;
        leftAxis.mAxisMinimum = 0f;
        leftAxis.mAxisRange = Math.abs(leftAxis.mAxisMaximum - leftAxis.mAxisMinimum);
        leftAxis.mCustomAxisMax = true;
        // Bar values are percentages that top out at 100, so a maximum of 120 leaves space above
        // the tallest bar.
        leftAxis.mAxisMaximum = 120f;
        leftAxis.mAxisRange = Math.abs(leftAxis.mAxisMaximum - leftAxis.mAxisMinimum);
        leftAxis.mTextSize = Utils.convertDpToPixel(yLabelTextSize);
        leftAxis.mAxisLineColor = activity.getResources().getColor(R.color.em);
        // Dashed grid lines, 7 pixels on and 7 off.
        leftAxis.mGridDashPathEffect = new DashPathEffect(new float[]{7, 7}, 0f);
        leftAxis.mTextColor = activity.getResources().getColor(R.color.eq);
        leftAxis.mGridLineWidth = Utils.convertDpToPixel(labelTextSize);
        leftAxis.mGridColor = activity.getResources().getColor(R.color.ep);
        // Seven forced labels across 0–120 give steps of 20: 0, 20, 40, …, 120.
        leftAxis.setLabelCount(7, true);
        // Legend
        barChart.getLegend().mTextColor = activity.getResources().getColor(R.color.eq);

        // Load records and refresh header UI
        reloadSummaries();
        // reloadSummaries above only posts work; the full refresh happens later in
        // RecordsRefreshListener. Any exception while setting up the gift button is swallowed, so
        // the history screen still appears.
        try {
            setupGiftButton(rootView);
        } catch (Exception e) {
            // Ads are optional; failures are ignored.
        }
        // Register preference change listener
        UserPrefs.getPrefs().registerOnSharedPreferenceChangeListener(this);
        // The preference listener has just been registered as the last step, after all the views
        // it updates exist.
        return rootView;
    }

    /**
     * Wires the gift button and starts loading one interstitial ad. The button is shown only while
     * a loaded ad is waiting, and it is hidden after the ad is shown, dismissed or fails to show.
     */
    private void setupGiftButton(View rootView) {
        // Check whether to show ads.
        if (!BannerAds.shouldShowAds(getContext())) {
            // Returning here leaves giftButton null, and no ad is requested.
            return;
        }
        // Gift button
        giftButton = (ImageView) rootView.findViewById(R.id.btn_gift);
        // Clicks before the ad loads, or after it fails to load, are ignored because giftAd is
        // null.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftAd == null) {
                    return;
                }
                // Check whether to show ads.
                if (!BannerAds.shouldShowAds(getContext())) {
                    // Eligibility is checked again at click time, since it may change between
                    // loading and clicking.
                    return;
                }
                giftAd.show(activity);
            }
        });
        // Load the ad.
        String adUnit = getString(R.string.banner_full_gift);
        // The first callback reports the load result; the second follows the full-screen lifecycle
        // of the shown ad.
        BannerAds.loadInterstitialAd(activity, adUnit, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(Object o) {
                // The loaded ad arrives as an Object and is cast before being stored.
                giftAd = (InterstitialAd) o;
                if (giftButton != null) {
                    giftButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError l) {
                // The ad failed to load.
                giftAd = null;
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }
        }, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Every outcome of showing the ad hides the button. No new ad is requested here,
                // so one view offers the ad at most once.
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError event) {
                if (giftButton != null) {
                    giftButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void onDestroyView() {
        // Undoes the three registrations made in onCreateView.
        super.onDestroyView();
        // Unregister listener
        UserPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        DrinkDataManager.getInstance().listeners.remove(changeListener);
        // Nulling the field lets the next onCreateView register a fresh listener.
        changeListener = null;
        // The time-tick broadcast arrives every minute and can only be received by a receiver
        // registered in code. Because it is registered in every onCreateView, it must be
        // unregistered here.
        activity.unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A switch on a null String throws NullPointerException, so keys flagged by
        // AppUtils.isNullString are dropped first.
        if (AppUtils.isNullString(key)) {
            return;
        }

        switch (key) {
            // Unit or capacity changes only reformat the averages from the records already loaded;
            // nothing is reloaded.
            case "PREF_UNIT":
            case "PREF_CAPACITY":
                updateAverages();
                break;
            // This key triggers a full reload, which also refreshes the message, chart, week icons
            // and averages.
            case "PREF_REFRESH_BAR":
                reloadSummaries();
                break;
        }
    }

    /**
     * Sets each weekday icon of the current Sunday-to-Saturday week to completed or not completed,
     * for the days before today. Days before the install date, today and later days keep the
     * neutral icon.
     */
    private void updateWeekIcons() {
        // Current week
        Calendar todayCal = Calendar.getInstance();
        // getToday is used here, not getTodayStart. DAY_OF_WEEK runs from 1 (Sunday) to 7
        // (Saturday) and does not depend on setFirstDayOfWeek, which touches only week-of-year
        // fields.
        todayCal.setTimeInMillis(TimeUtils.getToday());
        int todayDayOfWeek = todayCal.get(Calendar.DAY_OF_WEEK);
        todayCal.setFirstDayOfWeek(Calendar.SUNDAY);
        float[] completions = new float[7];
        for (int i = 0; i < 7; i++) {
            completions[i] = 0;
        }
        // Load this week's data.
        Calendar recordCal = Calendar.getInstance();
        // Each record is checked against the current week and stored by weekday.
        for (int i = 0; i < records.size(); i++) {
            recordCal.setTimeInMillis(records.get(i).date);
            // Check whether belongs to this week, from its Sunday to today
            if (TimeUtils.daysBetween(recordCal.getTimeInMillis(), todayCal.getTimeInMillis()) >= todayDayOfWeek) {
                // A record is in this week when it lies fewer than todayDayOfWeek days before
                // today. For example, if today is Wednesday (4), records 0 to 3 days back
                // (Wednesday back to Sunday) are kept, and last Saturday, 4 days back, is skipped.
                continue;
            }
            // Store percentage.
            float percent = records.get(i).totalVolume / records.get(i).targetVolume;
            // The ratio is capped at 1, and DAY_OF_WEEK - 1 maps Sunday to index 0.
            completions[recordCal.get(Calendar.DAY_OF_WEEK) - 1] = percent >= 1 ? 1 : percent;
        }
        // Render items.
        sunImage.setImageResource(R.drawable.e6);
        // Every icon is first reset to the neutral image, so icons from a previous render or a
        // previous week do not carry over.
        monImage.setImageResource(R.drawable.e6);
        tueImage.setImageResource(R.drawable.e6);
        wedImage.setImageResource(R.drawable.e6);
        thuImage.setImageResource(R.drawable.e6);
        friImage.setImageResource(R.drawable.e6);
        satImage.setImageResource(R.drawable.e6);
        // If installed this week, start from the install day.
        int weekStartDay = 0;
        // If the app was installed within this week, the loop starts at the install weekday. For
        // example, with an install on Monday and today Thursday (5), daysBetween is 3 < 5, so the
        // loop starts at 1 and colors Monday to Wednesday only.
        if (TimeUtils.daysBetween(installDate.getTimeInMillis(), todayCal.getTimeInMillis()) < todayDayOfWeek) {
            weekStartDay = installDate.get(Calendar.DAY_OF_WEEK) - 1;
        }
        // Render from sunday to the day before today.
        for (int i = weekStartDay; i < todayDayOfWeek - 1; i++) {
            // The loop stops before index todayDayOfWeek - 1, so today is never colored. A day
            // counts as completed only when its capped ratio is above 0.6. The case labels are
            // Calendar constants minus 1, matching the completions indexes.
            switch (i) {
                case Calendar.SUNDAY - 1:
                    sunImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.MONDAY - 1:
                    monImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.TUESDAY - 1:
                    tueImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.WEDNESDAY - 1:
                    wedImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.THURSDAY - 1:
                    thuImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.FRIDAY - 1:
                    friImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
                case Calendar.SATURDAY - 1:
                    satImage.setImageResource(completions[i] > 0.6f ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day);
                    break;
            }
        }
    }

    /**
     * Fills in the seven-day and thirty-day average volume per day and the seven-day average
     * completion percentage, from the records already in memory; volumes are in the user's current
     * unit.
     */
    private void updateAverages() {
        float[] completions = new float[7];
        for (int i = 0; i < 7; i++) {
            completions[i] = 0;
        }

        // Get week average total.
        float weekTotal = 0;
        // Get month average total.
        float monthTotal = 0;
        // One week before today
        Calendar weekBeforeCal = Calendar.getInstance();
        // The seven-day window runs from today's start minus 7 days up to today's start, so today
        // is left out.
        weekBeforeCal.setTimeInMillis(TimeUtils.getTodayStart());
        weekBeforeCal.add(Calendar.DATE, -7);
        // One month before today
        Calendar monthBeforeCal = Calendar.getInstance();
        // The thirty-day window follows the same rule, going back 30 days.
        monthBeforeCal.setTimeInMillis(TimeUtils.getTodayStart());
        monthBeforeCal.add(Calendar.DATE, -30);

        int weekDayCount = 0;
        Calendar recordCal = Calendar.getInstance();
        for (int i = 0; i < records.size(); i++) {
            recordCal.setTimeInMillis(records.get(i).date);
            // Check whether within the seven days before today.
            if (recordCal.getTimeInMillis() >= weekBeforeCal.getTimeInMillis() &&
                    recordCal.getTimeInMillis() < TimeUtils.getTodayStart()) {
                // Each day's volume is converted to the current unit and rounded before it is
                // added; that is why unit changes only need this method to run again.
                float drankVolume = records.get(i).totalVolume;
                float drinkGoal = records.get(i).targetVolume;
                weekTotal += Math.round(UserPrefs.convertToCurrentUnit(drankVolume));
                // Completion slots are filled in arrival order. Only their sum is used later, so
                // the order does not matter; an eighth or later match overwrites slot 6.
                weekDayCount++;
                // Store percentage.
                completions[weekDayCount > 6 ? 6 : weekDayCount - 1] = drankVolume / drinkGoal < 1 ? drankVolume / drinkGoal : 1;
            }
            // Check whether within the thirty days before today.
            if (recordCal.getTimeInMillis() >= monthBeforeCal.getTimeInMillis() &&
                    recordCal.getTimeInMillis() < TimeUtils.getTodayStart()) {
                // Each day's volume is converted and rounded the same way as the weekly total.
                monthTotal += Math.round(UserPrefs.convertToCurrentUnit(records.get(i).totalVolume));
            }
        }

        // The divisors are the days since install, capped at 7 and at 30. For example, an install
        // 3 days ago gives 3 and 3; one 12 days ago gives 7 and 12.
        int weekAverageNumber = TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart()) >= 7 ? 7 : TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart());
        int monthAverageNumber = TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart()) >= 30 ? 30 : TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart());
        // Zero days since install means the app was installed today; all three texts then show 0
        // without dividing.
        if (weekAverageNumber == 0) {
            totalText.setText("0 " + UserPrefs.getCapacityLabel() + " / " + activity.getString(R.string.st_day));
            totalAverageText.setText("0 " + UserPrefs.getCapacityLabel() + " / " + activity.getString(R.string.st_day));
            percentText.setText("0 %");
        } else {
            // For example, 10500 over 7 days shows 1500 per day. Since daysBetween is at least 1
            // in this branch, monthAverageNumber is also at least 1.
            totalText.setText(Math.round(weekTotal / weekAverageNumber) + " " + UserPrefs.getCapacityLabel() + " / " + activity.getString(R.string.st_day));
            totalAverageText.setText(Math.round(monthTotal / monthAverageNumber) + " " + UserPrefs.getCapacityLabel() + " / " + activity.getString(R.string.st_day));
            float completionSum = 0;
            for (int i = 0; i < 7; i++) {
                completionSum += completions[i];
            }
            // The capped ratios are summed, scaled to percent and divided by the day count. For
            // example, a sum of 5.6 over 7 days gives 80, formatted through a string resource.
            percentText.setText(activity.getString(R.string.af, Math.round(completionSum * 100 / weekAverageNumber)));
        }

        footerText.setText(activity.getString(R.string.ht));
    }

    /**
     * Starts the full refresh path: the loader runs on the manager's work handler, and
     * RecordsRefreshListener receives the result through this fragment's handler.
     */
    private void reloadSummaries() {
        // Load daily summaries
        DrinkDataManager manager = DrinkDataManager.getInstance();
        manager.workHandler.post(new DailySummaryLoader(manager, handler, new RecordsRefreshListener()));
    }

    /**
     * Month view is taken as xAxis.mLabelCount == 5. MonthClickListener sets it through
     * setLabelCount(5, true), and the year button calls setLabelCount(12, true).
     */
    private void updateHeader() {
        // Needs firstRecordDate and lastRecordDate, which only a summary callback sets. Each arrow
        // shows one image when the displayed month or year is at its bound, and another when the
        // user can move further.
        int curMon = displayedDate.get(Calendar.MONTH);
        int curYear = displayedDate.get(Calendar.YEAR);
        String txtChartTitle = xAxis.mLabelCount==5 ? activity.getString(R.string.format_month,
                DateNames.getMonthName( curMon, false), curYear) :
                activity.getString(R.string.format_year, curYear);
        monthLabel.setText(txtChartTitle);
        if (xAxis.mLabelCount == 5) {
            prevButton.setImageResource(TimeUtils.isSameMonth(firstRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis()) ? R.drawable.en : R.drawable.em);
            nextButton.setImageResource(TimeUtils.isSameMonth(lastRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis()) ? R.drawable.ep : R.drawable.eo);
        } else {
            prevButton.setImageResource(TimeUtils.isSameYear(firstRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis()) ? R.drawable.en : R.drawable.em);
            nextButton.setImageResource(TimeUtils.isSameYear(lastRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis()) ? R.drawable.ep : R.drawable.eo);
        }
    }

    /**
     * Rebuilds the bar data for the current mode: per-day completion for a 31-day window in month
     * mode, or the average completion per month in year mode. Bars at or above 80% get an icon.
     */
    private void updateChart() { // Refresh chart data.
        if (xAxis.mLabelCount == 5) {
            Calendar firstCalendar = Calendar.getInstance();
            // Midnight on the first of the displayed month. set() with six fields leaves the
            // current milliseconds, so they are cleared on the next line.
            firstCalendar.set(displayedDate.get(Calendar.YEAR), displayedDate.get(Calendar.MONTH), 1, 0, 0, 0);
            firstCalendar.set(Calendar.MILLISECOND, 0);
            Calendar secondCalendar = Calendar.getInstance();
            secondCalendar.set(displayedDate.get(Calendar.YEAR), displayedDate.get(Calendar.MONTH), 1, 0, 0, 0);
            secondCalendar.set(Calendar.MILLISECOND, 0);
            // The end is one month later, plus (31 − days in month) days. For example, February
            // with 28 days ends at March 4 exclusive, so the window is Feb 1 to Mar 3: 31 days.
            secondCalendar.add(Calendar.MONTH, 1);
            // Pad the range so that it always covers 31 days.
            secondCalendar.add(Calendar.DATE, 31 - firstCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            List<BarEntry> entries = new ArrayList<>();
            // Slot 0 is unused, so day N of the window maps to slot N.
            float[] completions = new float[32];
            for (int i = 0; i <= 31; i++) { // Index of 0 is 0%.
                entries.add(new BarEntry(i, 0));
                completions[i] = 0;
            }
            // Load daily summaries
            Calendar recordCal = Calendar.getInstance();
            for (int i = 0; i < records.size(); i++) {
                // Each record time is shifted one second later before it is bucketed, so a
                // timestamp up to one second before midnight counts on the following day.
                recordCal.setTimeInMillis(records.get(i).date + 1000L);
                int dateOfMonth = recordCal.get(Calendar.DATE);
                if (recordCal.getTimeInMillis() >= firstCalendar.getTimeInMillis() && recordCal.getTimeInMillis() < secondCalendar.getTimeInMillis()) {
                    // Days in the displayed month go into the slot for their date. Spill-over days
                    // of the next month go after the month's last day; for example, March 2 after
                    // a 28-day February goes into slot 30.
                    if (TimeUtils.isSameMonth(recordCal.getTimeInMillis(), firstCalendar.getTimeInMillis())) {
                        completions[dateOfMonth] = records.get(i).totalVolume / records.get(i).targetVolume < 1 ? records.get(i).totalVolume / records.get(i).targetVolume : 1;
                    } else {
                        completions[firstCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + dateOfMonth] = records.get(i).totalVolume / records.get(i).targetVolume < 1 ? records.get(i).totalVolume / records.get(i).targetVolume : 1;
                    }
                }
            }
            // Render each date.
            for (int i = 1; i <= 31; i++) {
                // Ratios become percentages on the 0–120 axis, and bars at 80% or more get the
                // completed-day icon.
                if (completions[i] >= 0.8f) { // render with icon.
                    entries.set(i, new BarEntry(i, completions[i] * 100,
                            VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_day_completed, null)));
                } else {
                    entries.set(i, new BarEntry(i, completions[i] * 100));
                }
            }

            // BarData takes a list of datasets; this chart has exactly one.
            List dataSetList = new ArrayList<>();
            BarLineScatterCandleBubbleDataSet dataSet = new BarDataSet(entries, DateNames.getMonthName(displayedDate.get(Calendar.MONTH), false));
            // One color per entry, all the same bar color.
            int[] colors = new int[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                colors[i] = activity.getResources().getColor(R.color.bar_chart);
            }
            dataSet.setColors(colors);
            dataSetList.add(dataSet);
            BarData data = new BarData(dataSetList);
            // A bar width of 0.7 x-units leaves a 0.3 gap between neighboring bars.
            data.mBarWidth = 0.7f;
            barChart.setData(data);
            // Refresh axis.
            HistoryXAxisRenderer xAxisRenderer = barChart.getHistoryBarChartRendererXAxis();
            // The renderer gets the displayed year and month again, since navigation may have
            // changed them.
            xAxisRenderer.year = displayedDate.get(Calendar.YEAR);
            xAxisRenderer.month = displayedDate.get(Calendar.MONTH);
            // The bars animate up over 500 ms, and invalidate forces a redraw with the new data.
            barChart.animateY(500);
            barChart.invalidate();
        } else {
            Calendar firstCalendar = Calendar.getInstance();
            // This calendar is used only for the same-year test, so its time fields do not matter.
            firstCalendar.set(displayedDate.get(Calendar.YEAR), displayedDate.get(Calendar.MONTH), 1);
            List<BarEntry> entries = new ArrayList<>();
            float[] completions = new float[13];
            for (int i = 0; i < 13; i++) { // Index of 0 is 0%.
                entries.add(new BarEntry(i, 0));
                completions[i] = 0;
            }
            // Load each date month completion percentage
            Calendar recordCal = Calendar.getInstance();
            // Records from other years are skipped; each remaining record adds its capped daily
            // ratio to its month slot (January is slot 1).
            for (int i = 0; i < records.size(); i++) {
                recordCal.setTimeInMillis(records.get(i).date);
                int monthSlot = recordCal.get(Calendar.MONTH) + 1;
                if (!TimeUtils.isSameYear(recordCal.getTimeInMillis(), firstCalendar.getTimeInMillis())) {
                    continue;
                }
                completions[monthSlot] += records.get(i).totalVolume / records.get(i).targetVolume < 1 ? records.get(i).totalVolume / records.get(i).targetVolume : 1;
            }
            // Calculate average month completion percentage
            for (int i = 1; i < 13; i++) { // i = 0 , 0%
                // Average the summed completion over the days of the month.
                completions[i] = completions[i] / TimeUtils.getDaysInMonth(displayedDate.get(Calendar.YEAR), i) < 1 ? completions[i] / TimeUtils.getDaysInMonth(displayedDate.get(Calendar.YEAR), i) : 1;
                // Each monthly sum is divided by TimeUtils.getDaysInMonth for the displayed year
                // and slot, then capped at 1. For example, 15 fully met days over 30 gives 50%.
                if (completions[i] >= 0.8f) { // Add icon for completion ranging from 80% to 100%.
                    entries.set(i, new BarEntry(i, completions[i] * 100,
                            VectorDrawableCompat.create(getResources(), R.drawable.ic_day_completed, null)));
                } else {
                    entries.set(i, new BarEntry(i, completions[i] * 100));
                }
            }

            List dataSetList = new ArrayList<>();
            // The year dataset has an empty label.
            BarLineScatterCandleBubbleDataSet dataSet = new BarDataSet(entries, "");
            int[] colors = new int[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                colors[i] = getResources().getColor(R.color.bar_chart);
            }
            dataSet.setColors(colors);
            dataSetList.add(dataSet);
            BarData data = new BarData(dataSetList);
            data.mBarWidth = 0.7f;
            barChart.setData(data);
            // Refresh axis.
            HistoryXAxisRenderer xAxisRenderer = barChart.getHistoryBarChartRendererXAxis();
            // Renderer fields are updated as in month mode before the animated redraw.
            xAxisRenderer.year = displayedDate.get(Calendar.YEAR);
            xAxisRenderer.month = displayedDate.get(Calendar.MONTH);
            barChart.animateY(500);
            barChart.invalidate();
        }
    }

    private class ScrollTouchListener implements View.OnTouchListener {
        /**
         * Clears scrollLocked once a drag reaches the bottom, where scrollY equals the child
         * height minus the viewport height. It returns false, so scrolling proceeds as usual.
         */
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                View view = scrollView.getChildAt(0);
                if (view != null) {
                    // Check whether we have reached the bottom.
                    if (scrollLocked && scrollView.getScrollY() == (view.getMeasuredHeight() - scrollView.getHeight())) {
                        scrollLocked = false;
                    }
                }
            }
            return false;
        }
    }

    private class PrevClickListener implements View.OnClickListener {
        /**
         * Steps back one month, or one year in year mode, unless the displayed period already
         * contains the first record. Calendar.add rolls January back to December of the previous
         * year.
         */
        @Override
        public final void onClick(View v) {
            if(xAxis.mLabelCount==5){
                if(TimeUtils.isSameMonth(firstRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis())) { return; }
                displayedDate.add(Calendar.MONTH, -1);
            }else {
                if(TimeUtils.isSameYear(firstRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis())) { return; }
                displayedDate.add(Calendar.YEAR, -1);
            }
            updateHeader();
            updateChart();
        }
    }

    private class NextClickListener implements View.OnClickListener {
        /**
         * Steps forward one period unless it already contains lastRecordDate. Because that bound
         * is at least today, the current month or year is always reachable.
         */
        @Override
        public final void onClick(View v) {
            if(xAxis.mLabelCount==5){
                if(TimeUtils.isSameMonth(lastRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis())) { return; }
                displayedDate.add(Calendar.MONTH, 1);
            }else {
                if(TimeUtils.isSameYear(lastRecordDate.getTimeInMillis(), displayedDate.getTimeInMillis())) { return; }
                displayedDate.add(Calendar.YEAR, 1);
            }
            updateHeader();
            updateChart();
        }
    }
    /**
     * Switches back to month mode. If the displayed year holds the last record, the view jumps to
     * that month; otherwise, if it holds the first record, it jumps to that month; any other year
     * keeps its month.
     */
    private class MonthClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            monthModeButton.setTextColor(activity.getResources().getColor(R.color.ee));
            monthModeButton.setBackgroundResource(R.drawable.ax);
            yearModeButton.setTextColor(activity.getResources().getColor(R.color.gz));
            yearModeButton.setBackgroundResource(R.drawable.aw);
            if(displayedDate.get(Calendar.YEAR) == lastRecordDate.get(Calendar.YEAR)){
                displayedDate.set(Calendar.MONTH, lastRecordDate.get(Calendar.MONTH));
            }else if(displayedDate.get(Calendar.YEAR) == firstRecordDate.get(Calendar.YEAR)){
                displayedDate.set(Calendar.MONTH, firstRecordDate.get(Calendar.MONTH));
            }

            xAxis.setLabelCount(5, true);
            updateHeader();
            updateChart();
        }
    }

    private class TimeTickReceiver extends BroadcastReceiver {
        /**
         * The tick arrives once a minute. Only the first tick whose lastTickTime is no longer
         * today records the new time and reloads, so everything is refreshed once per new day.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                if (!TimeUtils.isToday(lastTickTime)) {
                    lastTickTime = System.currentTimeMillis();
                    // Refresh chart if new day begins.
                    reloadSummaries();
                }
            }
        }
    }

    /**
     * Full refresh after reloadSummaries: it stores the records and their bounds, then updates the
     * message, chart, week icons, averages and the drinks-per-day figure.
     */
    private class RecordsRefreshListener implements DrinkDataManager.SummaryCallback {
        @Override
        public final void onSummaryLoaded(List<DailySummary> list) {
            // The result is posted asynchronously and may arrive after the fragment has been
            // removed; it is then dropped before any view is touched.
            if (activity == null || !isAdded()) {
                return;
            }
            // Store daily summaries
            records.clear();
            // The records are replaced, not merged.
            records.addAll(list);
            // Get first and last calendar
            firstRecordDate = Calendar.getInstance();
            lastRecordDate = Calendar.getInstance();
            // With no records, both bounds are today's start, so prev and next stay on the current
            // month or year.
            if (records.size() == 0) {
                firstRecordDate.setTimeInMillis(TimeUtils.getTodayStart());
                lastRecordDate.setTimeInMillis(TimeUtils.getTodayStart());
            } else {
                DailySummary first = records.get(0);
                DailySummary last = records.get(0);
                // Traverse all items.
                for (int i = 1; i < records.size(); i++) {
                    // A scan for the minimum and maximum date. The >= and <= comparisons let later
                    // ties win, which does not matter since only the dates are used.
                    DailySummary temp = records.get(i);
                    if (first.date >= temp.date) {
                        first = temp;
                    }
                    if (last.date <= temp.date) {
                        last = temp;
                    }
                }
                firstRecordDate.setTimeInMillis(first.date);
                // The last bound is raised to today's start when the latest record is older.
                lastRecordDate.setTimeInMillis(TimeUtils.getTodayStart() > last.date ? TimeUtils.getTodayStart() : last.date);
            }
            // Refresh messaged according to drink status of yesterday.
            float yesterdayStatus = 0;
            // Yesterday is now minus one day; a record matches when TimeUtils.isSameDay puts it on
            // that day. If several records match, the last one wins; with none, the status stays
            // 0.
            Calendar yesterdayCalendar = Calendar.getInstance();
            yesterdayCalendar.add(Calendar.DATE, -1);
            for (int i = 0; i < records.size(); i++) {
                if (TimeUtils.isSameDay(yesterdayCalendar.getTimeInMillis(), records.get(i).date)) {
                    yesterdayStatus = records.get(i).totalVolume / records.get(i).targetVolume;
                    yesterdayStatus = yesterdayStatus >= 1 ? 1 : yesterdayStatus;
                }
            }
            Random random = new Random();
            String message;
            // Below 0.6, one of three fixed strings is chosen at random. From 0.6 up to 0.8, two
            // of the three choices include the rounded percent; from 0.8 up, all three do. For
            // example, 0.75 shows "75%." followed by the chosen phrase.
            if (yesterdayStatus >= 0.6) {
                if (yesterdayStatus >= 0.6 && yesterdayStatus < 0.8) {
                    float yesterdayPercentage = yesterdayStatus * 100;
                    switch (random.nextInt(3)) {
                        case 0:
                            message = activity.getString(R.string.the_amount) + " " +
                                    Math.round(yesterdayPercentage) + "%. " + activity.getString(R.string.keep_up);
                            break;
                        case 1:
                            message = activity.getString(R.string.the_amount) + " " +
                                    Math.round(yesterdayPercentage) + "%. " + activity.getString(R.string.good_job);
                            break;
                        default:
                            message = activity.getString(R.string.i1);
                            break;
                    }
                } else {
                    float yesterdayPercentage = yesterdayStatus * 100;
                    switch (random.nextInt(3)) {
                        case 0:
                            message = activity.getString(R.string.the_amount) + " " +
                                    Math.round(yesterdayPercentage) + "%. " + activity.getString(R.string.goal_achieved);
                            break;
                        case 1:
                            message = activity.getString(R.string.the_amount) + " " +
                                    Math.round(yesterdayPercentage) + "%. " + activity.getString(R.string.proud_of_you);
                            break;
                        default:
                            message = activity.getString(R.string.the_amount) + " " +
                                    Math.round(yesterdayPercentage) + "%. " + activity.getString(R.string.excellent);
                            break;
                    }
                }
            } else {
                switch (random.nextInt(3)) {
                    case 0:
                        message = activity.getString(R.string.hw);
                        break;
                    case 1:
                        message = activity.getString(R.string.hx);
                        break;
                    default:
                        message = activity.getString(R.string.hy);
                        break;
                }
            }
            messageText.setText(message);
            // Refresh chart.
            updateHeader();
            // The bounds were set above, before the header and chart read them.
            updateChart();
            // Refresh week completion.
            updateWeekIcons();
            updateAverages();
            // Refresh daily average.
            int daysNumber = TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart()) >= 7
                    ? 7 : TimeUtils.daysBetween(installDate.getTimeInMillis(), TimeUtils.getTodayStart());
            // The day count is capped at 7, as in updateAverages. With zero days, the text is 0;
            // otherwise the raw drink records from today's start minus that many days up to
            // today's start are loaded, and StatsListener fills in the text.
            if (daysNumber == 0) {
                dailyAverageText.setText("0 " + activity.getString(R.string.times_day) + " / " + activity.getString(R.string.st_day));
            } else {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(TimeUtils.getTodayStart());
                startCalendar.add(Calendar.DATE, -daysNumber);
                DrinkDataManager manager = DrinkDataManager.getInstance();
                manager.loadRecords(startCalendar.getTimeInMillis(), TimeUtils.getTodayStart(), new StatsListener(HistoryFragment.this), HistoryFragment.this.handler);
            }
        }
    }

    /**
     * A static nested class holding an explicit fragment reference, filled in with the count of
     * individual drinks per day.
     */
    private static class StatsListener implements DrinkDataManager.RecordsCallback {
        final HistoryFragment fragment;

        @Override
        public final void onRecordsLoaded(List<DrinkRecord> list) {
            // Each record in the loaded range counts as one drink. The count is divided by the
            // same capped day count and rounded up; for example, 10 drinks over 7 days gives 1.43,
            // shown as 2.
            float drinkCount = list.size();
            // Get number of days of data.
            int totalNumber = TimeUtils.daysBetween(fragment.installDate.getTimeInMillis(), TimeUtils.getTodayStart()) >= 7
                    ? 7 : TimeUtils.daysBetween(fragment.installDate.getTimeInMillis(), TimeUtils.getTodayStart());
            fragment.dailyAverageText.setText((int) Math.ceil(drinkCount / totalNumber) +
                    " " + fragment.activity.getString(R.string.times_day) + " / " + fragment.activity.getString(R.string.st_day));
        }

        protected StatsListener(HistoryFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Used for data-change events. Unlike RecordsRefreshListener, it has no attachment check and
     * only refreshes the bounds, header and chart.
     */
    private class RecordsListener implements DrinkDataManager.SummaryCallback {
        @Override
        public final void onSummaryLoaded(List<DailySummary> list) {
            records.clear();
            records.addAll(list);
            firstRecordDate = Calendar.getInstance();
            lastRecordDate = Calendar.getInstance();
            if (records.size() == 0) {
                firstRecordDate.setTimeInMillis(TimeUtils.getTodayStart());
                lastRecordDate.setTimeInMillis(TimeUtils.getTodayStart());
            } else {
                // Traverse all summaries.
                DailySummary first = records.get(0);
                DailySummary last = records.get(0);
                for (int i = 1; i < records.size(); i++) {
                    DailySummary temp = records.get(i);
                    if (first.date >= temp.date) {
                        first = temp;
                    }
                    if (last.date <= temp.date) {
                        last = temp;
                    }
                }
                firstRecordDate.setTimeInMillis(first.date);
                lastRecordDate.setTimeInMillis(TimeUtils.getTodayStart() > last.date ? TimeUtils.getTodayStart() : last.date);
            }
            updateHeader();
            updateChart();
        }
    }

    /**
     * Placeholder data: 31 zero bars at x = 1 to 31, labeled with the displayed month's name and
     * drawn in a theme color. It lets the chart be configured before real data arrives.
     */
    private BarData getBarChartDummyData() {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            entries.add(new BarEntry(i, 0));
        }

        List dataSetList = new ArrayList<>();
        BarLineScatterCandleBubbleDataSet dataSet = new BarDataSet(entries, DateNames.getMonthName(displayedDate.get(Calendar.MONTH), false));
        dataSetList.add(dataSet);
        int[] colors = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            colors[i] = getResources().getColor(R.color.design_default_color_primary_dark);
        }
        dataSet.setColors(colors);
        BarData data = new BarData(dataSetList);
        data.mBarWidth = 0.7f;
        return data;
    }
}
