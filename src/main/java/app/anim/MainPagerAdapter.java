package app.anim;

import android.content.Context;
import android.os.Bundle;

import b.k.a.d_2;
import b.k.a.i;
import b.k.a.p;

import com.jaldavik.remindrink.water.R;

public class MainPagerAdapter extends p {

    public static final int[] TAB_TITLES = new int[]{R.string.tab_main, R.string.tab_history,
            R.string.tab_settings};
    public final Context context;

    public MainPagerAdapter(Context context, i fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Builds a new fragment on every call. Any position other than 0 or 1 gives the settings tab.
     */
    @Override
    public d_2 b(int position) {
        d_2 fragment;
        switch (position) {
            case 0:
                fragment = new HomeFragment();

                Bundle args = new Bundle();

                args.putInt("section_number", 0);
                fragment.d(args);

                return fragment;

            case 1:
                fragment = new HistoryFragment();

                args = new Bundle();

                args.putInt("section_number", 1);
                fragment.d(args);

                return fragment;

            case 2:
            default:
                fragment = new SettingsFragment();

                args = new Bundle();

                args.putInt("section_number", 2);
                fragment.d(args);

                return fragment;
        }
    }

    /**
     * Position must be 0 to 2, matching TAB_TITLES. Other values throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public CharSequence a(int position) {
        return this.context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int a() {
        // Must stay equal to TAB_TITLES.length and to the cases in b().
        return 3;
    }
}
