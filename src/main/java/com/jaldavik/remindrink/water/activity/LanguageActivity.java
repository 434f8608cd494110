/*
 * Lists the languages the user can pick and marks the one in use. A tap stores the choice in the
 * locale helper's preferences, applies it, reloads the date names and closes the screen. Codes and
 * display names come from AppUtils as two lists read by the same index, and an empty code stands
 * for following the system language. onCreate works out selectedLanguage and selectedIndex before
 * the adapter is attached, and the adapter reads both to draw the check mark and to choose the
 * scroll target.
 */
package com.jaldavik.remindrink.water.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import app.ads2.AppUtils;
import app.alarm.task.DateNames;
import app.prefs.AppFlags;
import d.app.main.base.common.locale.AppPrefs;

import java.util.List;

public class LanguageActivity extends AppCompatActivity {

    /**
     * Read in step with languageNames: the same index gives a language's code here and its display
     * name there.
     */
    public List<String> languageCodes;
    public List<String> languageNames;
    public String selectedLanguage;
    /**
     * Stays 0 while the default language is in use, and becomes -1 when the saved code is not
     * found in languageCodes.
     */
    public int selectedIndex = 0;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languageNames = AppUtils.getLanguageNames();
        languageCodes = AppUtils.getLanguages();

        // Starts as the localized default label, so the row whose name equals this label is marked
        // unless a saved language is found in the list.
        String lang = WaterApp.localeHelper.getString(this, R.string.str_default);
        if (!WaterApp.localeHelper.isDefaultLanguage()) {
            // For example, a saved code found at index 3 makes selectedIndex 3 and lang the fourth
            // name. A code that is not in the list gives -1, and lang keeps the default label.
            selectedIndex = languageCodes.indexOf(WaterApp.localeHelper.getLanguage());
            if (selectedIndex >= 0) {
                lang = languageNames.get(selectedIndex);
            }
        }

        selectedLanguage = lang;

        setContentView(R.layout.activity_language);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_language);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        LanguageAdapter adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);

        // Posted so the scroll runs after the list has been laid out. An index of -1 falls back to
        // the first row.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(selectedIndex >= 0 ? selectedIndex : 0);
            }
        });
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ItemViewHolder> {

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);

                checkIcon = (ImageView) itemView.findViewById(R.id.image_sound);
                nameText = (TextView) itemView.findViewById(R.id.text_sound);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set on every tap, even when the chosen language is already the active
                        // one.
                        AppFlags.setLanguageChanged(true);
                        String lang = languageCodes.get(getAdapterPosition());
                        if (TextUtils.isEmpty(lang)) {
                            // Each preference write uses commit(), which writes synchronously, so
                            // both keys are stored before setLocale and finish run.
                            WaterApp.localeHelper.prefs.edit().putBoolean("language_key_default", true).commit();
                            // No code means following the system language
                            Configuration configuration = Resources.getSystem().getConfiguration();
                            // On Android N and later the first entry of the system locale list is
                            // used, and older versions read the single locale field. Only the
                            // language part is kept and stored as language_key.
                            String language = (AppPrefs.isSdkAtLeast(Build.VERSION_CODES.N) ? configuration.getLocales().get(0)
                                    : configuration.locale).getLanguage();
                            WaterApp.localeHelper.prefs.edit().putString("language_key", language).commit();
                            WaterApp.localeHelper.setLocale(LanguageActivity.this, language);
                        } else {
                            WaterApp.localeHelper.prefs.edit().putBoolean("language_key_default", false).commit();
                            WaterApp.localeHelper.prefs.edit().putString("language_key", lang).commit();
                            WaterApp.localeHelper.setLocale(LanguageActivity.this, lang);
                        }

                        // Posted rather than run inline, so the day and month names are reloaded
                        // after this click handler has returned and setLocale has already been
                        // called.
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                DateNames.loadDayNames();
                                DateNames.loadMonthNames();
                                DateNames.loadShortMonthNames();
                            }
                        });

                        finish();
                    }
                });
            }

            public ImageView checkIcon;
            public TextView nameText;
        }

        @Override
        public LanguageAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_sound, parent, false);

            return new LanguageAdapter.ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LanguageAdapter.ItemViewHolder holder, int position) {
            String name = languageNames.get(position);

            holder.nameText.setText(name);
            // Rows are matched by display name against selectedLanguage, not by index, so any row
            // with the same name would also be marked.
            if (name.equals(selectedLanguage)) {
                holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(getResources().getColor(android.R.color.black));
                // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether
                // or not their row is checked.
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return languageNames == null ? 0 : languageNames.size();
        }
    }

}
