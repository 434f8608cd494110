/*
 * Stores one drink (its time, the volume drunk and the cup it came from) so it can be sorted by
 * time and passed between components as a Parcelable.
 */
package app.drink.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.UserPrefs;

public class DrinkRecord implements Parcelable, Comparable
{
	public static final Parcelable.Creator<DrinkRecord> CREATOR = new DrinkRecordCreator();
	public CupVolume cupVolume;
	public long time;
	public float volume;

	public int compareTo(Object obj)
	{
		DrinkRecord record = (DrinkRecord)obj;
		if (this.time > record.time)
		{
			return 1;
		}
		return this.time != record.time ? -1 : 0;
	}

	public DrinkRecord(long time, float volume, float cupVolume, boolean customized)
	{
		// The cup is built fresh from its volume and customized flag, so the record never shares a
		// CupVolume object with the caller.
		this.cupVolume = new CupVolume(cupVolume, customized);
		this.time = time;
		this.volume = volume;
	}

	public DrinkRecord(Parcel parcel)
	{
		// The nested cup is read with CupVolume's class loader, in the position writeToParcel puts
		// it: cup, then time, then volume.
		this.cupVolume = parcel.readParcelable(CupVolume.class.getClassLoader());
		this.time = parcel.readLong();
		this.volume = parcel.readFloat();
	}

	public final String getVolumeText()
	{
		return UserPrefs.formatWithUnit(this.volume, true);
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeParcelable(this.cupVolume, i);
		parcel.writeLong(this.time);
		parcel.writeFloat(this.volume);
	}

	public static class DrinkRecordCreator implements Parcelable.Creator<DrinkRecord>
	{
		public DrinkRecord createFromParcel(Parcel parcel)
		{
			return new DrinkRecord(parcel);
		}

		public DrinkRecord[] newArray(int i)
		{
			return new DrinkRecord[i];
		}
	}
}
