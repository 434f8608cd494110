/*
 * Describes one cup size as a volume plus a flag for a user-defined cup, and maps it to icons and
 * a key string. All three mappers share one rule: a customized cup wins whatever its volume;
 * otherwise the volume is rounded to the nearest whole number and matched against preset sizes,
 * and any unmatched value falls back to the 100 entry. Instances are passed between components as
 * Parcelables.
 */
package app.drink.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.UserPrefs;
import com.jaldavik.remindrink.water.R;

public class CupVolume implements Parcelable
{
	public static final Parcelable.Creator<CupVolume> CREATOR = new CupVolumeCreator();
	public boolean customized;
	public float volume;

	/**
	 * Reads the fields in the order writeToParcel writes them, volume float then one flag byte;
	 * changing either side alone corrupts the other.
	 */
	private CupVolume(Parcel parcel)
	{
		this.volume = parcel.readFloat();
		this.customized = parcel.readByte() != 0;
	}

	public CupVolume(float volume, boolean customized)
	{
		this.volume = volume;
		this.customized = customized;
	}

	public final int getIconRes()
	{
		if (this.customized)
		{
			return R.drawable.ic_cup_customize_add_2;
		}

		// Example: 149.6 rounds to 150 and picks the 150 icon, while 250 matches no case and gets
		// the 100 icon.
		switch (Math.round(this.volume))
		{
			case 125:
			{
				return R.drawable.ic_cup_125ml_add;
			}
			case 150:
			{
				return R.drawable.ic_cup_150ml_add;
			}
			case 175:
			{
				return R.drawable.ic_cup_175ml_add;
			}
			case 200:
			{
				return R.drawable.ic_cup_200ml_add;
			}
			case 300:
			{
				return R.drawable.ic_cup_300ml_add;
			}
			case 400:
			{
				return R.drawable.ic_cup_400ml_add;
			}
			default:
			{
				return R.drawable.ic_cup_100ml_add;
			}
		}
	}

	public final int getSelectedIconRes()
	{
		if (this.customized)
		{
			return R.drawable.ic_cup_customize_selected;
		}

		switch (Math.round(this.volume))
		{
			case 125:
			{
				return R.drawable.ic_cup_125ml_selected;
			}
			case 150:
			{
				return R.drawable.ic_cup_150ml_selected;
			}
			case 175:
			{
				return R.drawable.ic_cup_175ml_selected;
			}
			case 200:
			{
				return R.drawable.ic_cup_200ml_selected;
			}
			case 300:
			{
				return R.drawable.ic_cup_300ml_selected;
			}
			case 400:
			{
				return R.drawable.ic_cup_400ml_selected;
			}
			default:
			{
				return R.drawable.ic_cup_100ml_selected;
			}
		}
	}

	public final String getVolumeText()
	{
		return UserPrefs.formatWithUnit(this.volume, true);
	}

	public final String getVolumeKey()
	{
		if (this.customized)
		{
			return "cup0";
		}

		// "cup0" above marks any customized cup, so two custom cups of different volume share one
		// key.
		switch (Math.round(this.volume))
		{
			case 125:
			{
				return "cup125";
			}
			case 150:
			{
				return "cup150";
			}
			case 175:
			{
				return "cup175";
			}
			case 200:
			{
				return "cup200";
			}
			case 300:
			{
				return "cup300";
			}
			case 400:
			{
				return "cup400";
			}
			default:
			{
				return "cup100";
			}
		}
	}

	public int describeContents()
	{
		return 0;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof CupVolume))
		{
			return false;
		}

		CupVolume cVolume = (CupVolume)obj;

		// Volume is compared as an exact float, so 200.0 and 200.001 count as different cups.
		if (cVolume.volume != this.volume || cVolume.customized != this.customized)
		{
			return false;
		}

		return true;
	}

	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeFloat(this.volume);
		parcel.writeByte(this.customized ? (byte)1 : (byte)0);
	}

	public static class CupVolumeCreator implements Parcelable.Creator<CupVolume>
	{
		public CupVolume createFromParcel(Parcel parcel)
		{
			return new CupVolume(parcel);
		}

		public CupVolume[] newArray(int i)
		{
			return new CupVolume[i];
		}
	}
}
