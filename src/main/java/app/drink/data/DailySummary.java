/*
 * Holds one day's totals (volume drunk, target volume, date, wake-up time and drink count) so they
 * can be sorted by date and passed between components as a Parcelable.
 */
package app.drink.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DailySummary implements Parcelable, Comparable
{
	public static final Parcelable.Creator<DailySummary> CREATOR = new DailySummaryCreator();
	public long date;
	public int drinkCount;
	public float targetVolume;
	public float totalVolume;
	public long wakeUpTime;

	/**
	 * Orders by date alone. Volumes, wake-up time and drinkCount do not affect the result. Throws
	 * ClassCastException for other types.
	 */
	public int compareTo(Object obj)
	{
		DailySummary summary = (DailySummary)obj;
		if (this.date > summary.date)
		{
			return 1;
		}
		return this.date != summary.date ? -1 : 0;
	}

	/**
	 * The parameters follow the order the parcel uses, which is not the order the fields are
	 * declared in.
	 */
	public DailySummary(float totalVolume, float targetVolume, long date, long wakeUpTime, int drinkCount)
	{
		this.totalVolume = totalVolume;
		this.targetVolume = targetVolume;
		this.date = date;
		this.wakeUpTime = wakeUpTime;
		this.drinkCount = drinkCount;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: two floats, two longs, then the int
	 * count; a field added on one side needs the same position on the other.
	 */
	public DailySummary(Parcel parcel)
	{
		this.totalVolume = parcel.readFloat();
		this.targetVolume = parcel.readFloat();
		this.date = parcel.readLong();
		this.wakeUpTime = parcel.readLong();
		this.drinkCount = parcel.readInt();
	}

	public int describeContents()
	{
		return 0;
	}

	public String toString()
	{
		// Starts with Object's class name and identity hash; drinkCount is not included.
		return super.toString() + ", totalDrinkVolume: " + this.totalVolume + ", targetDrinkVolume: " + this.targetVolume + ", date: " + this.date + ", wakeUpTime" + this.wakeUpTime;
	}

	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeFloat(this.totalVolume);
		parcel.writeFloat(this.targetVolume);
		parcel.writeLong(this.date);
		parcel.writeLong(this.wakeUpTime);
		parcel.writeInt(this.drinkCount);
	}

	public static class DailySummaryCreator implements Parcelable.Creator<DailySummary>
	{
		public DailySummary createFromParcel(Parcel parcel)
		{
			return new DailySummary(parcel);
		}

		public DailySummary[] newArray(int i)
		{
			return new DailySummary[i];
		}
	}
}
