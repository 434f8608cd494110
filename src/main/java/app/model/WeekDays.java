/*
 * Holds a set of weekdays as an int bit mask and writes it to a Parcel as that single int. getDays
 * splits the mask into one power-of-two value per set bit.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class WeekDays implements Parcelable {

    public int bits;

    public static final int[] BIT_VALUES = {64, 1, 2, 4, 8, 16, 32};
    public static final Creator<WeekDays> CREATOR = new WeekDaysCreator();

    public WeekDays(int bits) {
        this.bits = bits;
    }

    public WeekDays(Parcel in) {
        this.bits = in.readInt();
    }

    public final Set<Integer> getDays() {
        Set<Integer> output = new HashSet<>();

        // Only bits 0 to 6 are examined, so higher bits in the mask never appear in the result.
        // For example, bits 5 (binary 101) yields {1, 4}, and 0 yields an empty set.
        for (int i = 0; i < 7; i++) {
            if ((this.bits & (1 << i)) > 0) {
                output.add(1 << i);
            }
        }

        return output;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bits);
    }

    public static class WeekDaysCreator implements Creator {
        public WeekDaysCreator() {
        }

        public Object createFromParcel(Parcel in) {
            return new WeekDays(in);
        }

        public Object[] newArray(int size) {
            return new WeekDays[size];
        }
    }
}
