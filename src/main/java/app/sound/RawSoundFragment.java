/*
 * Lists four sounds bundled with the app, each addressed by an android.resource URI built from the
 * package name, and lets the user choose one as the reminder sound. Tapping a row saves its URI
 * through UserPrefs and plays it on the notification stream. The row whose URI equals the saved
 * string shows the icon. While the fragment is resumed, it listens for preference changes and
 * redraws the list when the sound URI key changes, so the icon follows any change to that
 * preference.
 */
package app.sound;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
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

public class RawSoundFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static RawSoundFragment instance;
    /**
     * Backs the adapter; getCount and getView read this list rather than ArrayAdapter's own
     * storage.
     */
    public List<NameUriPair> sounds;
    public RawSoundAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound, container, false);
        ListView listView = view.findViewById(R.id.lv_fragment);
        List<NameUriPair> soundList = new ArrayList<>();

        soundList.add(new NameUriPair("Water flow", ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + this.requireContext().getPackageName() + "/raw/water_flow"));
        soundList.add(new NameUriPair("Classic", ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + this.requireContext().getPackageName() + "/raw/classic"));
        soundList.add(new NameUriPair("Water drop", ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + this.requireContext().getPackageName() + "/raw/water_drop"));
        soundList.add(new NameUriPair("Drop echo", ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + this.requireContext().getPackageName() + "/raw/drop_echo"));
        this.sounds = soundList;

        // Built after sounds is filled, because the adapter's count and rows come from that list.
        this.adapter = new RawSoundAdapter(this.getActivity());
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

    public class RawSoundAdapter extends ArrayAdapter {
        public Activity activity;
        public Ringtone ringtone;
        /**
         * Holds whichever row holder getView bound last; each row keeps its own holder in its view
         * tag.
         */
        public RawSoundAdapter.ViewHolder holder = null;


        public RawSoundAdapter(Activity activity) {
            super(activity, R.layout.item_sound);
            this.activity = activity;
        }

        public NameUriPair getItem(int position) {
            return (NameUriPair) super.getItem(position);
        }

        /**
         * Rows come only from the fragment's sounds list, so its size is the count.
         */
        public int getCount() {
            return sounds.size();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final NameUriPair sound = sounds.get(position);

            // A recycled row already carries its holder in its tag, so only new rows are inflated
            // and have their views looked up.
            if (convertView == null) {
                convertView = this.activity.getLayoutInflater().inflate(R.layout.item_sound, null);
                this.holder = new RawSoundAdapter.ViewHolder();
                this.holder.title = convertView.findViewById(R.id.text_sound);
                this.holder.icon = convertView.findViewById(R.id.image_sound);

                convertView.setTag(this.holder);
            } else {
                this.holder = (RawSoundAdapter.ViewHolder) convertView.getTag();
            }

            this.holder.title.setText(sound.name);
            // Plain string equality against the saved URI decides the icon, so only an exact match
            // shows it.
            this.holder.icon.setVisibility(UserPrefs.getReminderSoundUri().equals(sound.uri) ? View.VISIBLE : View.INVISIBLE);

            // A new listener is set on every bind, so a recycled row plays the sound for its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = sound.uri;
                    // The URI is saved before playback is tried, so the choice stays even if
                    // playing fails.
                    UserPrefs.setReminderSoundUri(uri);

                    try {
                        // Each tap stores a newly created Ringtone in the adapter's field.
                        ringtone = RingtoneManager.getRingtone(RawSoundAdapter.this.getContext(),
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
