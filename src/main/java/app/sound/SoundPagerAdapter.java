package app.sound;

import android.content.Context;

import b.k.a.d_2;
import b.k.a.i;
import b.k.a.p;

import com.jaldavik.remindrink.water.R;

public class SoundPagerAdapter extends p {

    public static final int[] TAB_TITLES = new int[]{R.string.app, R.string.phone};

    public final Context context;

    public SoundPagerAdapter(Context context, i fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Reuses the static instance when one is set, else creates a new fragment. Positions other
     * than 0 or 1 give null.
     */
    @Override
    public d_2 b(int position) {
        switch (position) {
            case 0:
                if (RawSoundFragment.instance == null) {
                    return new RawSoundFragment();
                }
                return RawSoundFragment.instance;

            case 1:
                if (RingtoneFragment.instance == null) {
                    return new RingtoneFragment();
                }
                return RingtoneFragment.instance;

            default:
                return null;
        }
    }

    @Override
    public CharSequence a(int position) {
        // Position must be 0 or 1, matching TAB_TITLES and the count of 2.
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int a() {
        return 2;
    }
}
