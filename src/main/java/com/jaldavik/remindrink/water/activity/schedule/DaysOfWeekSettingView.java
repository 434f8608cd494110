/*
 * A compound view that shows the seven days of the week as one non-scrolling grid row and lets the
 * user toggle each day in a WeekDays bit mask. The adapter draws every cell from the view's
 * weekInfo, so setWeekInfo must be called before the grid first binds. A tap on a cell goes from
 * DayViewHolder to the adapter's clickListener, a DayClickHandler, which flips that day's bit and
 * redraws the cell. It then writes the new mask onto the matching ReminderTime of the owning
 * activity and reschedules it through AlarmScheduler.
 */
package com.jaldavik.remindrink.water.activity.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavik.remindrink.water.R;

import app.drink.data.ReminderTime;
import app.alarm.task.AlarmScheduler;
import app.alarm.task.DateNames;
import app.model.WeekDays;
import guide.DayOfWeekListener;

public class DaysOfWeekSettingView extends FrameLayout {
    public Context context;
    public OnWeekChangedListener listener;
    /**
     * Shared mutable mask: the adapter reads it on each bind, and DayClickHandler changes its bits
     * in place.
     */
    public WeekDays weekInfo;
    public DaysOfWeekAdapter adapter;


    /**
     * Keeps the caller's WeekDays object itself, so later clicks change that same object, then
     * rebinds all seven cells.
     */
    public void setWeekInfo(WeekDays weekDays) {
        this.weekInfo = weekDays;
        this.adapter.notifyDataSetChanged();
    }
    /**
     * Declares no methods and only types the listener field.
     */
    public interface OnWeekChangedListener {
    }


    /**
     * Declares no methods; DayViewHolder casts the adapter's clickListener to DayClickHandler to
     * reach onDayClick.
     */
    public interface OnDayClickListener {

    }

    public DaysOfWeekSettingView(Context context) {
        this(context, null);
    }

    public DaysOfWeekSettingView(final Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Both shorter constructors end here, with null attributes and a zero default style.
     */
    public DaysOfWeekSettingView(final Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.context = context;
        // Attaching the inflated layout to this frame lets the findViewById below find the
        // RecyclerView in it.
        inflate(this.context, R.layout.recycler_day, this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.o_);
        this.adapter = new DaysOfWeekAdapter(this);
        // Cell taps reach DayClickHandler only through this field; DayViewHolder ignores taps
        // while it is null.
        this.adapter.clickListener = new DayClickHandler(this);
        mRecyclerView.setAdapter(this.adapter);
        // The item count is a constant seven, so adapter updates never change the list's size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Seven spans put all seven days in a single row, and turning off vertical scrolling stops
        // the grid from scrolling itself.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 7) {
            @Override
            public final boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void setOnDaysOfWeekSettingChangedListener(OnWeekChangedListener listener) {
        this.listener = listener;
    }

    public class DayClickHandler implements OnDayClickListener {
        public DayClickHandler(DaysOfWeekSettingView view) {
            this.view = view;
        }


        public final DaysOfWeekSettingView view;

        public final void onDayClick(int position) {
            // A tap is ignored when bits already equals this day's BIT_VALUES entry, so a mask
            // holding only that value is left as it is.
            if (position >= 0 && position <= 7 && this.view.weekInfo.bits != WeekDays.BIT_VALUES[position]) {
                if (this.view.weekInfo.getDays().contains(WeekDays.BIT_VALUES[position])) {
                    // Clears this day's bit: with bits 5 and a day value of 4, 5 & ~4 gives 1.
                    // Setting a day value of 2 instead gives 5 | 2 = 7.
                    this.view.weekInfo.bits = (~WeekDays.BIT_VALUES[position]) & this.view.weekInfo.bits;
                } else {
                    this.view.weekInfo.bits = WeekDays.BIT_VALUES[position] | this.view.weekInfo.bits;
                }

                // Rebinds only the tapped cell, so its icon and text colour match the new mask.
                this.view.adapter.notifyItemRangeChanged(position, 1);

                // Store the new days on the edited reminder and reschedule it
                int bits = this.view.weekInfo.bits;
                // The listener must be a DayOfWeekListener, or this cast throws. Its row is one
                // above the alarms index, so row 1 edits element 0.
                DayOfWeekListener changedListener = (DayOfWeekListener) this.view.listener;
                ReminderTime reminderTime = changedListener.owner.outerActivity().alarms.get(changedListener.position - 1);
                reminderTime.weekdayMask.bits = bits;
                // The second ReminderTime is a new object that holds only the same hour and minute
                // as the edited reminder.
                AlarmScheduler.getInstance().updateAlarm(changedListener.owner.outerActivity(), reminderTime, new ReminderTime(reminderTime.hour, reminderTime.minute));
            }
        }
    }

    public class DaysOfWeekAdapter extends RecyclerView.Adapter {
        public final DaysOfWeekSettingView view;

        public OnDayClickListener clickListener;

        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
            public ImageView icon;
            public TextView label;
            public ViewGroup container;

            public DayViewHolder(View view) {
                super(view);
                this.icon = (ImageView)view.findViewById(R.id.bg);
                this.label = (TextView)view.findViewById(R.id.f_);
                this.container = (ViewGroup)view.findViewById(R.id.ed);
                // The listener is on the container, so a tap anywhere inside it counts for this
                // day.
                this.container.setOnClickListener(this);


            }

            public static ImageView getIcon(DayViewHolder thisHolder) {
                return thisHolder.icon;
            }

            @Override
            public final void onClick(View view) {
                // The adapter position is NO_POSITION while the holder is detached or a layout is
                // pending. Such clicks are dropped. The listener must be a DayClickHandler.
                if (DaysOfWeekAdapter.this.clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ((DayClickHandler) DaysOfWeekAdapter.this.clickListener).onDayClick(getAdapterPosition());
                }
            }
        }


        public DaysOfWeekAdapter(DaysOfWeekSettingView view) {

            this.view = view;

        }

        @Override
        public final int getItemCount() {
            // Always seven cells, at positions 0 to 6, one per day, and each position indexes both
            // BIT_VALUES and DateNames.
            return 7;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return new DayViewHolder(LayoutInflater.from(this.view.context).inflate(R.layout.day_of_week, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DayViewHolder dayHolder = (DayViewHolder)holder;
            if (position >= 0 && position <= 7) {
                // Selected days get drawable br and colour gz; the other days get bu and d_.
                if (this.view.weekInfo.getDays().contains(WeekDays.BIT_VALUES[position])) {

                    DayViewHolder.getIcon(dayHolder).setImageResource(R.drawable.br);
                    dayHolder.label.setTextColor(this.view.context.getResources().getColor(R.color.gz));
                } else {

                    DayViewHolder.getIcon(dayHolder).setImageResource(R.drawable.bu);
                    dayHolder.label.setTextColor(this.view.context.getResources().getColor(R.color.d_));
                }

                dayHolder.label.setText(DateNames.getDayName(position, true));
            }
        }
    }
}
