/*
 * Supplies the three main tab fragments and their titles to a ViewPager. getItem builds a new
 * fragment on every call and gives it a "section_number" argument equal to its position.
 * getPageTitle reads the string resource at that same position in TAB_TITLES.
 */
package app.anim;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldavik.remindrink.water.R;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so getPageTitle throws ArrayIndexOutOfBoundsException for any
     * position outside 0 to 2.
     */
    public static final int[] TAB_TITLES = new int[]{R.string.tab_main, R.string.tab_history,
            R.string.tab_settings};
    public final Context context;

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new HomeFragment();

                Bundle args = new Bundle();

                args.putInt("section_number", 0);
                fragment.setArguments(args);

                return fragment;

            case 1:
                fragment = new HistoryFragment();

                args = new Bundle();

                args.putInt("section_number", 1);
                fragment.setArguments(args);

                return fragment;

            case 2:
            // Any position other than 0 or 1, negative ones included, falls through to the
            // settings fragment, so getItem never returns null.
            default:
                fragment = new SettingsFragment();

                args = new Bundle();

                args.putInt("section_number", 2);
                fragment.setArguments(args);

                return fragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Must stay equal to TAB_TITLES.length and to the cases in getItem().
        return 3;
    }
}
