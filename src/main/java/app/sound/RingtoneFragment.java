/*
 * Lists the device's notification sounds from RingtoneManager and lets the user choose one as the
 * reminder sound. The rows are read once when the view is created, and each URI is the cursor's
 * URI column with the row ID appended after a slash. Choosing works as in the app's bundled sound
 * list: a tap saves the URI through UserPrefs and plays it on the notification stream. While the
 * fragment is resumed, it redraws the list when that preference key changes, so the icon tracks
 * the saved sound.
 */
package app.sound;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ads2.AppUtils;
import app.prefs.UserPrefs;

import androidx.fragment.app.Fragment;

import com.jaldavik.remindrink.water.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static RingtoneFragment instance;
    /**
     * Backs the adapter; getCount and getView read this list rather than ArrayAdapter's own
     * storage.
     */
    public List<NameUriPair> ringtones;
    public RingtoneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound, container, false);
        ListView listView = view.findViewById(R.id.lv_fragment);
        RingtoneManager manager = new RingtoneManager(getActivity());
        // Limits the cursor to sounds of the notification type.
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor cursor = manager.getCursor();
        List<NameUriPair> ringtoneList = new ArrayList<>();

        while (cursor.moveToNext()) {
            String ringtoneID = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String uriString = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            ringtoneList.add(new NameUriPair(title, uriString + "/" + ringtoneID));
        }

        this.ringtones = ringtoneList;

        // Built after ringtones is filled, because the adapter's count and rows come from that
        // list.
        this.adapter = new RingtoneAdapter(getActivity());
        listView.setAdapter(this.adapter);

        return view;
    }

    /**
     * Stops listening for preference changes; onResume() registers again, so the two must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        UserPrefs.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserPrefs.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Returns early for keys that AppUtils.isNullString flags, before the switch, where a null
        // string would throw NullPointerException.
        if (AppUtils.isNullString(key)) {
            return;
        }


        switch (key) {
            case "PREF_REMINDER_SOUND_URI":
                if (this.adapter != null) {
                    // Redrawing rebinds every visible row, which re-reads the saved URI and moves
                    // the icon.
                    this.adapter.notifyDataSetChanged();
                    break;
                }
        }
    }

    public class RingtoneAdapter extends ArrayAdapter {
        public Activity activity;
        public Ringtone ringtone;
        /**
         * Holds whichever row holder getView bound last; each row keeps its own holder in its view
         * tag.
         */
        public RingtoneAdapter.ViewHolder holder = null;


        public RingtoneAdapter(Activity activity) {
            super(activity, R.layout.item_sound);
            this.activity = activity;
        }

        public NameUriPair getItem(int position) {
            return (NameUriPair) super.getItem(position);
        }

        /**
         * Rows come only from the fragment's ringtones list, so its size is the count.
         */
        public int getCount() {
            return ringtones.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final NameUriPair sound = ringtones.get(position);

            // A recycled row already carries its holder in its tag, so only new rows are inflated
            // and have their views looked up.
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.item_sound, null);
                this.holder = new RingtoneAdapter.ViewHolder();
                this.holder.title = convertView.findViewById(R.id.text_sound);
                this.holder.icon = convertView.findViewById(R.id.image_sound);

                convertView.setTag(this.holder);
            } else {
                this.holder = (RingtoneAdapter.ViewHolder) convertView.getTag();
            }

            this.holder.title.setText(sound.name);
            // Plain string equality against the saved URI decides the icon, so the built URI must
            // match the saved one character for character.
            this.holder.icon.setVisibility(UserPrefs.getReminderSoundUri().equals(sound.uri) ? View.VISIBLE
                    : View.INVISIBLE);

            // A new listener is set on every bind, so a recycled row plays the ringtone for its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = sound.uri;
                    // The URI is saved before playback is tried, so the choice stays even if
                    // playing fails.
                    UserPrefs.setReminderSoundUri(uri);

                    try {
                        ringtone = RingtoneManager.getRingtone(RingtoneAdapter.this.getContext(),
                                Uri.parse(uri));
                        ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                        ringtone.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public ImageView icon;

            ViewHolder() {
            }
        }
    }

}
