/*
 * Lists the display languages and switches the app's locale to the one tapped. languageNames feeds
 * the list, and languageCodes holds the matching code at the same index. A tap at position p
 * stores languageNames[p] and passes languageCodes[p] to applyLanguage. applyLanguage saves the
 * code and sets the default and resource locale. It then closes this screen and recreates the
 * launcher, and the settings screen if it is live, so they redraw in the new language. Text sizes
 * are derived from Launcher.screenWidth, so the launcher must have set that value first.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    ListView languageList;
    Activity activity;
    Context context;

    /**
     * The order matters because the click handler uses the row position to index both this array
     * and languageCodes. Add or remove an entry in both arrays at the same index. Each array
     * currently holds 48 entries.
     */
    String[] languageNames = {
            "\u0627\u0644\u0639\u0631\u0628\u064a\u0629(Arabic) ",
            "Azerbaijani",
            "\u09ac\u09be\u0999\u09be\u09b2\u09bf (Bangla)",
            "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438 (Bulgarian)",
            "chorvatsk\u00fd (Croatian)",
            "\u7b80\u4f53\u4e2d\u6587 (Chinese simplified)",
            "\u4e2d\u570b\u50b3\u7d71\u7684 (Chinese traditional)",
            "\u010de\u0161tina (Czech)",
            "dansk (Danish)",
            "Nederlands (Dutch)",
            "English",
            "filipino (Filipino)",
            "Suomalainen (Finnish)",
            "fran\u00e7ais (French)",
            "Deutsche (German)",
            "\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8 (Georgian)",
            "\u03b5\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac (Greek)",
            "\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea(Hebrew)",
            "\u0939\u093f\u0902\u0926\u0940 (Hindi)",
            "Magyar (Hungarian)",
            "bahasa Indonesia (Indonesian)",
            "Gaeilge (Irish)",
            "italiano (Italian)",
            "\u65e5\u672c\u8a9e (Japanese)",
            "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 (Kannada)",
            "Korean",
            "\u0ea5\u0eb2\u0ea7 (Lao)",
            "Latvie\u0161u (Latvian)",
            "Lietuvi\u0161kai (Lithuanian)",
            "Melayu (Malay)",
            "\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0441\u043a\u0438 (Macedonian)",
            "\u092e\u0930\u093e\u0920\u0940 (Marathi)",
            "\u0928\u0947\u092a\u093e\u0932\u0940 (Nepali)",
            "norsk (Norwegian)",
            "\u0641\u0627\u0631\u0633\u06cc (Persian)",
            "Polskie (Polish)",
            "portugu\u00eas (Portugues)",
            "Rom\u00e2n\u0103 (Romanian)",
            "\u0440\u0443\u0441\u0441\u043a\u0438\u0439 (Russian)",
            "\u0421\u0440\u043f\u0441\u043a\u0438 (Serbian)",
            "slovensk\u00fd (Slovak)",
            "Espa\u00f1ol (Spanish)",
            "svenska (Swedish)",
            "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd (Tamil)",
            "\u0e44\u0e17\u0e22 (Thai)",
            "T\u00fcrk (Turkish)",
            "\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439 (Ukrainian)",
            "Ti\u1ebfng Vi\u1ec7t (Vietnamese)"
    };

    /**
     * Codes are paired by index with languageNames. Most are plain language codes passed to new
     * Locale. The two Chinese entries use the resource-folder form and are replaced by fixed
     * locales in applyLanguage.
     */
    String[] languageCodes = {
            "ar",
            "az",
            "bn",
            "bg",
            "hr",
            "zh-rCN",
            "zh-rTW",
            "cs",
            "da",
            "nl",
            "en",
            "fil",
            "fi",
            "fr",
            "de",
            "ka",
            "el",
            "iw",
            "hi",
            "hu",
            "in",
            "ga",
            "it",
            "ja",
            "kn",
            "ko",
            "lo",
            "lv",
            "lt",
            "ms",
            "mk",
            "mr",
            "ne",
            "no",
            "fa",
            "pl",
            "pt",
            "ro",
            "ru",
            "sr",
            "sk",
            "es",
            "sv",
            "ta",
            "th",
            "tr",
            "uk",
            "vi"
    };

    public LanguageActivity() {
        super(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.language_activity);
        languageList = findViewById(R.id.listViewLanguage);
        TextView headTv = findViewById(R.id.langHeadTv);

        // For example, a launcher width of 1080 px gives a 1080/8 = 135 px heading, because
        // integer division truncates.
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 8);
        Typeface typef = Typeface.create("sans-serif", Typeface.NORMAL);
        headTv.setTypeface(typef);

        context = this;
        activity = this;

        LauncherUtils.makeFullscreen(this);

        List<String> arrayList = new ArrayList<String>();
        Collections.addAll(arrayList, languageNames);

        // The rows are a copy of languageNames, so a row's position equals its array index.
        languageList.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_item_textview, arrayList) {

            // Restyles each row that the base adapter inflates. The cast relies on
            // simple_item_textview having a TextView as its root. At a 1080 px width, rows get
            // 1080/18 = 60 px white text.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 18);
                Typeface typef = Typeface.create("sans-serif", Typeface.NORMAL);
                tv.setTypeface(typef);
                tv.setTextColor(Color.WHITE);
                return view;
            }
        });

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The shown name is stored first, then the code at the same position is applied.
                Launcher.prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[position]).apply();

                applyLanguage(languageCodes[position]);
            }
        });
    }

    private void applyLanguage(String lang) {

        // The code is saved before anything else, so the choice is kept even though the activity
        // closes a few lines later.
        Launcher.prefs.edit().putString("LANGUAGE_CODE", lang).apply();
        // For example, "en" becomes new Locale("en"). "zh-rCN" is not a usable language code, so
        // it is replaced by Locale.SIMPLIFIED_CHINESE, and "zh-rTW" is replaced by
        // Locale.TRADITIONAL_CHINESE.
        Locale locale = new Locale(lang);
        if (lang.equals("zh-rTW"))
            locale = Locale.TRADITIONAL_CHINESE;
        else if (lang.equals("zh-rCN"))
            locale = Locale.SIMPLIFIED_CHINESE;
        // Sets both the JVM default and the base context's resource configuration. The new
        // Configuration carries only the locale, and its other fields stay at their defaults.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Toast.makeText(context, context.getResources().getString(R.string.languageChangerMsg), Toast.LENGTH_LONG).show();
        // The toast is shown before the screen finishes. After that, the settings screen is
        // recreated only while NewSettingActivity.instance is set, but the launcher activity is
        // recreated every time, so both reload their strings under the new locale.
        finish();
        if (NewSettingActivity.instance != null)
            NewSettingActivity.instance.recreate();

        Launcher.activity.recreate();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
