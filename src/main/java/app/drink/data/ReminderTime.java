/*
 * Holds one reminder slot (hour, minute, a WeekDays mask and an enabled flag) so it can be ordered
 * by time of day and passed between components as a Parcelable.
 */
package app.drink.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import app.model.WeekDays;
import app.util.TimeUtils;

public class ReminderTime implements Parcelable, Comparable {
    public static final Parcelable.Creator<ReminderTime> CREATOR = new ReminderTimeCreator();
    public boolean enabled;
    public int hour;
    public int minute;
    public WeekDays weekdayMask;

    public static class ReminderTimeCreator implements Parcelable.Creator<ReminderTime> {
        @Override // android.os.Parcelable.Creator
        public ReminderTime createFromParcel(Parcel parcel) {
            return new ReminderTime(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ReminderTime[] newArray(int i) {
            return new ReminderTime[i];
        }
    }

    public @Override
    int describeContents() {
        return 0;
    }

    public @Override
    void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads these four values back in this same order.
        parcel.writeParcelable(this.weekdayMask, flags);
        parcel.writeInt(this.hour);
        parcel.writeInt(this.minute);
        parcel.writeByte(this.enabled ? (byte) 1 : 0);
    }

    private ReminderTime(Parcel in) {
        this.weekdayMask = in.readParcelable(WeekDays.class.getClassLoader());
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.enabled = in.readByte() != 0;
    }

    public int compareTo(Object other) {
        return compareToTime((ReminderTime) other);
    }

    /**
     * Splits milliseconds since midnight: 27,900,000 gives hour 7 (25,200,000) and a remainder of
     * 2,700,000, which is 45 minutes; leftover seconds are dropped.
     */
    public ReminderTime(long millisOfDay) {
        this.hour = (int) (millisOfDay / DateUtils.HOUR_IN_MILLIS);
        this.minute = (int) ((millisOfDay % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
        // Both public constructors start enabled, with mask value 127.
        this.weekdayMask = new WeekDays(127);
        this.enabled = true;
    }

    public ReminderTime(int hour, int minute) {
        this.weekdayMask = new WeekDays(127);
        this.hour = hour;
        this.minute = minute;
        this.enabled = true;
    }

    /**
     * Compares only hour and minute through toMillis and ignores the mask and the enabled flag, so
     * two slots at 7:45 compare as 0.
     */
    public final int compareToTime(ReminderTime time) {
        return toMillis() > time.toMillis() ? 1 : toMillis() == time.toMillis() ? 0 : -1;
    }

    public final long toMillis() {
        return TimeUtils.hourMinuteToMillis(this.hour, this.minute);
    }
}
