/*
 * A theme picker that shows a start-up splash ad and sizes the heading from Launcher.screenWidth.
 * On Lollipop and later it paints the status bar black. It then fills a grid with a fixed list of
 * theme names through ThemeGridAdapter. The static instance points at the most recently created
 * screen and is set before makeFullscreen uses it.
 */
package com.ixnelor.nextlauncherpro.otheractivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;

public class ThemeActivity extends BaseActivity {

    Context context;
    ArrayList<String> themeNames;
    GridView themeGrid;
    public static Activity instance;

    public ThemeActivity() {
        super(0);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The splash ad call runs before super.onCreate and before the layout is set, and receives
        // the saved state.
        StartAppAd.showSplash(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);

        context = this;
        instance = this;

        TextView headTv = findViewById(R.id.themeHeadTv);

        // This reads Launcher.screenWidth rather than this screen's own metrics. A 1080 px width
        // gives a 1080/8 = 135 px heading.
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 8);
        Typeface typef = Typeface.create("sans-serif", Typeface.NORMAL);
        headTv.setTypeface(typef);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        // This passes instance, which is assigned above, so the call must stay after that
        // assignment.
        LauncherUtils.makeFullscreen(ThemeActivity.instance);

        // Twenty names are handed to ThemeGridAdapter in the order they are added here.
        themeNames = new ArrayList<String>();
        themeNames.add("Agapanthus");
        themeNames.add("Cornflower");
        themeNames.add("Pineapple Guava");
        themeNames.add("Sunflowers");
        themeNames.add("Tulipa");
        themeNames.add("Flax");
        themeNames.add("Hellebores");
        themeNames.add("Beige");
        themeNames.add("Zinnia");
        themeNames.add("Green rose");
        themeNames.add("Yarrow ");
        themeNames.add("Lobelia");
        themeNames.add("Starbur");
        themeNames.add("snapdragon");
        themeNames.add("Chocolate cosmos");
        themeNames.add("Damask rose");
        themeNames.add("Amadeus rose");
        themeNames.add("Magenta fuchsia");
        themeNames.add("Carnation");
        themeNames.add("Columbine");

        themeGrid = findViewById(R.id.gridView);
        themeGrid.setVerticalScrollBarEnabled(true);
        final ThemeGridAdapter themeAdapter = new ThemeGridAdapter(context, themeNames);
        themeGrid.setAdapter(themeAdapter);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
