/*
 * Supplies the two sound tabs to a ViewPager: bundled app sounds at position 0 and the phone's
 * notification sounds at position 1. Each tab is titled from TAB_TITLES at the same position.
 */
package app.sound;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldavik.remindrink.water.R;

public class SoundPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TITLES = new int[]{R.string.app, R.string.phone};

    public final Context context;

    public SoundPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Returns the static instance when one is set, and a new fragment otherwise.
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
                // Positions other than 0 and 1 give null. getCount keeps the pager to two pages,
                // and getPageTitle would throw for other positions because TAB_TITLES has two
                // entries.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
