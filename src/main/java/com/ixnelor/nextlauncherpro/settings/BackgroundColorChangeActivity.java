/*
 * Shows a full-screen 7×7 grid of color swatches and saves the tapped color as the launcher
 * background. onCreate reads the screen size and the shared preferences, then createColorPicker
 * builds the grid from the defaultColors palette and registers the activity as each swatch's click
 * listener. onClick matches the tapped view against colorCells, stores its color under
 * "BACKGROUND_COLOR" and applies it through LauncherUtils. It then switches AllAppsFragment and
 * PageFragment icons and text to black or white variants, sets the "IS_PACKAGE_ADDED_REMOVED"
 * flag, and closes this screen along with any open NewSettingActivity.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.fragments.AllAppsFragment;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BackgroundColorChangeActivity extends BaseActivity implements android.view.View.OnClickListener {

    Context context;
    Activity activity;

    /**
     * Static and reassigned on every onCreate, so other code holding this reference sees the
     * preferences of the latest instance; it is read here for the accent color and written on each
     * swatch click.
     */
    public static SharedPreferences prefs;

    int screenWidth, screenHeight;

    /**
     * Filled in grid order by createColorPicker; onClick finds the tapped swatch by reference
     * equality against these entries.
     */
    List<RelativeLayout> colorCells;

    List<String> colors;

    public BackgroundColorChangeActivity() {
        super(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        activity = this;

        // Must be set before createColorPicker runs, because that method reads
        // "ICON_BACKGROUND_COLOR" from it to draw the border and the title bar.
        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        // Both dimensions have to be known before the view is built, since every size in
        // createColorPicker is a fraction of them.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        setContentView(createColorPicker(this));

        LauncherUtils.makeFullscreen(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private View createColorPicker(Context context) {

        colorCells = new LinkedList<RelativeLayout>();

        final LinearLayout layout = new LinearLayout(context);
        // The frame is screen height minus half the width tall; for example, on a 1080×1920 screen
        // it is 1920 − 540 = 1380 px.
        LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, screenHeight - screenWidth / 2);
        layout.setLayoutParams(layoutLayoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(5, 5, 5, 5);

        // Falls back to "#FF0000" when the key is unset; Color.parseColor throws
        // IllegalArgumentException if the stored string is not a valid color, so a malformed value
        // stops the screen from building.
        String borderColor = prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");

        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.RECTANGLE);
        borderDrawable.setColor(Color.BLACK);
        // The 8 px stroke in the accent color is the only thing that frames the picker, since the
        // fill is black like the list behind it.
        borderDrawable.setStroke(8, android.graphics.Color.parseColor(borderColor));
        layout.setBackgroundDrawable(borderDrawable);

        final ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollviewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollviewLP);
        layout.addView(scrollView);

        LinearLayout listLayout = new LinearLayout(context);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listLayout.setLayoutParams(listParams);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        listLayout.setBackgroundColor(Color.BLACK);
        scrollView.addView(listLayout);

        /*************************************** Title Text for the dialog *******************************************/

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textParams);
        textView.setText(context.getResources().getString(R.string.changeBackColor));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(android.graphics.Color.parseColor(borderColor));
        // Text size and padding scale with width; on a 1080 px wide screen the title is 60 px tall
        // with 36 px of padding above and below.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth / 18));
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (screenWidth / 30), 0, (screenWidth / 30));
        listLayout.addView(textView);

        // Kept in a field, but onClick reads each color from the swatch tag rather than from this
        // list.
        colors = defaultColors();

        int counter = 0;
        // The two 7-step loops read 49 palette entries by a single running counter, in row-major
        // order, so defaultColors must return at least 49 items or colors.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(rowParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            listLayout.addView(linearLayout);
            for (int j = 0; j < 7; j++) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                // Each cell is one eighth of the screen width, so a row of seven fills seven
                // eighths; at 1080 px that is 135 px per cell and 945 px per row.
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(screenWidth / 8, screenWidth / 8);
                relativeLayout.setLayoutParams(rParams);
                relativeLayout.setPadding(5, 5, 5, 5);
                linearLayout.addView(relativeLayout);
                RelativeLayout swatch = new RelativeLayout(context);
                // The inner swatch is shrunk by width/60 and centred, leaving a gap between
                // neighbours; at 1080 px it is 135 − 18 = 117 px square.
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 8 - screenWidth / 60, screenWidth / 8 - screenWidth / 60);
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                swatch.setLayoutParams(relativeLayoutParams);
                GradientDrawable grad = new GradientDrawable();
                grad.setStroke(1, Color.WHITE);
                grad.setColor(android.graphics.Color.parseColor(colors.get(counter)));
                swatch.setBackgroundDrawable(grad);
                swatch.setGravity(Gravity.CENTER);
                // The color string is stored under the R.string.COLOR key, and onClick reads it
                // back from this key to get the value to save.
                swatch.setTag(R.string.COLOR, colors.get(counter));
                colorCells.add(swatch);

                relativeLayout.addView(swatch);

                swatch.setOnClickListener(this);
                counter++;
            }
        }
        return layout;
    }

    /**
     * Returns exactly 49 hex strings whose order fixes the grid layout: the cell at row r, column
     * c shows index r*7+c. For example, row 1, column 2 is index 9, "#FFFA8072". Adding or
     * removing entries shifts every later cell.
     */
    private List<String> defaultColors() {
        List<String> colors = new ArrayList<String>();
        colors.add("#ff99b433");    // Green
        colors.add("#ff00a300");    // Green
        colors.add("#ff1e7145");    // Green
        colors.add("#ffff0097");    // Magenta
        colors.add("#ff9f00a7");    // Purple
        colors.add("#ff7e3878");    // Purple
        colors.add("#ff603cba");    // Purple
        colors.add("#FF000000");    // Black
        colors.add("#ff00aba9");    // Blue
        colors.add("#FFFA8072");    // Salmon
        colors.add("#ff2d89ef");    // Blue
        colors.add("#ff2b5797");    // Blue
        colors.add("#ffffc40d");    // Yellow
        colors.add("#ffe3a21a");    // Orange
        colors.add("#ffda532c");    // Orange
        colors.add("#ffee1111");    // Red
        colors.add("#ffb91d47");    // Red
        colors.add("#FFFFFFFF");    // White
        colors.add("#ffFF2A68");    // Pink
        colors.add("#ffFF5E3A");    // Red Orange
        colors.add("#ffFFCD02");    // Yellow
        colors.add("#ff0BD318");    // Green
        colors.add("#ff5AC8FB");    // Baby Blue
        colors.add("#ff1D62F0");    // Blue
        colors.add("#ff5856D6");    // Purple
        colors.add("#ffC643FC");    // Light Purple
        colors.add("#ff898C90");    // Grey
        colors.add("#ffFF3B30");    // Red
        colors.add("#ffFF3B30");    // Red
        colors.add("#ffFFCC00");    // Yellow
        colors.add("#ff4CD964");    // Green
        colors.add("#ff34AADC");    // Blue
        colors.add("#ff007AFF");    // Blue
        colors.add("#ff5856D6");    // Purple
        colors.add("#ffFF2D55");    // Pink
        colors.add("#ff8E8E93");    // Grey
        colors.add("#ffC7C7CC");    // Grey
        colors.add("#FF00897B");    // Teal
        colors.add("#ffC86EDF");    // Purple
        colors.add("#ffFF5B37");    // Orange
        colors.add("#ff1D77EF");    // Blue
        colors.add("#ffD6CEC3");    // Grey
        colors.add("#ffFF4981");    // Pink
        colors.add("#ffFFD3E0");    // Pink
        colors.add("#ffFF1300");    // Red
        colors.add("#ffBDBEC2");    // Grey
        colors.add("#ffFF3A2D");    // Red
        colors.add("#ffFF9500");    // Orange
        colors.add("#ff52EDC7");    // Green

        return colors;
    }

    @Override
    public void onClick(View v) {
        // Only swatches are registered with this listener, so a match is expected; the loop stops
        // at the first match through the break.
        for (int i = 0; i < colorCells.size(); i++) {
            if (v == colorCells.get(i)) {
                String colorBackground = String.valueOf(v.getTag(R.string.COLOR));
                // The preference is committed with apply() before LauncherUtils.applyBackground
                // runs, so the stored value is in place when that call happens.
                prefs.edit().putString("BACKGROUND_COLOR", colorBackground).apply();
                LauncherUtils.applyBackground(context);

                // Of the palette entries, only white matches this case-insensitive test; every
                // other color takes the else branch and gets white icons.
                if (colorBackground.equalsIgnoreCase("#FFFFFFFF") || colorBackground.equalsIgnoreCase("#ffeff4ff")) {

                    /*************** dark icons on the all apps screen for light backgrounds **************/
                    // Only backImageView is null-checked. The other AllAppsFragment views are
                    // expected to be non-null whenever it is.
                    if (AllAppsFragment.backImageView != null) {
                        AllAppsFragment.backImageView.setImageResource(R.drawable.arrow_left_black);
                        AllAppsFragment.settingsImageView.setImageResource(R.drawable.settings_black);
                        AllAppsFragment.searchEditText.setTextColor(Color.parseColor("#FF000000"));
                        AllAppsFragment.searchEditText.setHintTextColor(Color.parseColor("#FF000000"));
                        AllAppsFragment.closeImageView.setImageResource(R.drawable.cross_black);
                        AllAppsFragment.searchImageView.setImageResource(R.drawable.search_black);
                        AllAppsFragment.controlCenterImageView.setImageResource(R.drawable.arrow_left_black);
                    }
                    // The PageFragment arrow is checked on its own because it can exist while the
                    // all-apps views do not, or the other way round.
                    if (PageFragment.controlCenterArrow != null) {
                        PageFragment.controlCenterArrow.setImageResource(R.drawable.arrow_right_black);
                    }
                } else {
                    if (AllAppsFragment.backImageView != null) {
                        AllAppsFragment.backImageView.setImageResource(R.drawable.arrow_left_white);
                        AllAppsFragment.settingsImageView.setImageResource(R.drawable.settings_white);
                        AllAppsFragment.searchEditText.setTextColor(Color.parseColor("#FFFFFFFF"));
                        AllAppsFragment.searchEditText.setHintTextColor(Color.parseColor("#FFFFFFFF"));
                        AllAppsFragment.closeImageView.setImageResource(R.drawable.cross_white);
                        AllAppsFragment.searchImageView.setImageResource(R.drawable.search);
                        AllAppsFragment.controlCenterImageView.setImageResource(R.drawable.arrow_left_white);
                    }
                    if (PageFragment.controlCenterArrow != null) {
                        PageFragment.controlCenterArrow.setImageResource(R.drawable.arrow_right_white);
                    }
                }

                // Set after the icons are updated and before finish(), so it is written whether or
                // not any fragment views existed.
                prefs.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();

                // Closes this picker and the settings screen that opened it, so the user goes back
                // to the launcher itself and sees the new background.
                finish();
                if (NewSettingActivity.instance != null) {
                    NewSettingActivity.instance.finish();
                }
                break;
            }
        }
    }

}
