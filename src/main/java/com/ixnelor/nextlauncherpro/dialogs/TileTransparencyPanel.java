/*
 * Builds a slider panel that sets one transparency for all tiles on the current page. The slider
 * starts at the alpha stored under ALL_TILE_TRANSPARENCY, converted by LauncherUtils.hexToPercent.
 * Each move rewrites the alpha byte of every tile's TILE_COLOR tag and background, shows the value
 * in the label and stores the new alpha hex. Releasing the slider hides
 * LauncherState.messageOverlay and saves the tile layout through LauncherUtils.saveLayoutToDb. The
 * slider, the label and the last color are static fields, so each call replaces the ones set by
 * the call before.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;

public class TileTransparencyPanel {

    /**
     * The listener reaches valueLabel through this field rather than a local, so if two panels
     * exist, moves on either slider update the label of the one built last.
     */
    static SeekBar transparencySeekBar;
    static TextView valueLabel;
    /**
     * Holds the last color string written to a tile. It stays null until the first recolor, and
     * the save step checks for that.
     */
    static String tileColor;

    /**
     * panelWidth sets the outer width; the inner list box is a tenth narrower, 540 px for
     * panelWidth 600.
     */
    public static LinearLayout buildTransparencyPanel(final Context context, int panelWidth, int panelHeight) {

        // Build panel for dialog
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(panelWidth, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(0);
        drawable.setColor(Color.parseColor("#151515"));
        layout.setBackgroundDrawable(drawable);

        LinearLayout listBox = new LinearLayout(context);
        listBox.setLayoutParams(new LayoutParams(panelWidth - (panelWidth / 10), LayoutParams.WRAP_CONTENT));
        listBox.setPadding(20, 20, 20, 20);
        listBox.setOrientation(LinearLayout.VERTICAL);
        layout.addView(listBox);

        TextView headerText = new TextView(context);
        headerText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerText.setText(R.string.transpAllTile);
        headerText.setTextColor(Color.WHITE);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 18);
        headerText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        headerText.setPadding(Launcher.iconUnit * 2, Launcher.iconUnit, 0, 0);
        listBox.addView(headerText);

        valueLabel = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueLabel.setLayoutParams(textParams);
        // Placeholder text, replaced by the saved value once the slider is set up.
        valueLabel.setText("Click here to change");
        valueLabel.setTextColor(Color.parseColor("#808080"));
        valueLabel.setGravity(Gravity.CENTER_VERTICAL);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        valueLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        valueLabel.setPadding(Launcher.iconUnit * 2, 0, Launcher.iconUnit, Launcher.iconUnit);
        listBox.addView(valueLabel);

        LinearLayout sliderWrapper = new LinearLayout(context);
        LayoutParams sliderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sliderWrapper.setLayoutParams(sliderParams);
        sliderParams.setMargins(Launcher.iconUnit * 2, Launcher.iconUnit, Launcher.iconUnit * 2, Launcher.iconUnit);
        listBox.addView(sliderWrapper);

        transparencySeekBar = new SeekBar(context);
        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        transparencySeekBar.setLayoutParams(seekParams);
        transparencySeekBar.setPadding(Launcher.iconUnit * 2, 0, Launcher.iconUnit * 2, 0);
        transparencySeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(context.getResources().getDrawable(R.drawable.thumb));
        transparencySeekBar.setThumbOffset(15);
        sliderWrapper.addView(transparencySeekBar);

        // The progress is set before the listener is attached, so building the panel neither
        // recolors tiles nor writes preferences. With no saved value, "FF" goes to hexToPercent.
        int savedAlpha = LauncherUtils.hexToPercent(Launcher.prefs.getString("ALL_TILE_TRANSPARENCY", "FF"));
        transparencySeekBar.setProgress(savedAlpha);
        valueLabel.setText(savedAlpha + "");

        // No max is set, so progress runs from 0 to SeekBar's default max of 100. fromUser is
        // ignored, so changes made from code recolor tiles just as drags do.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int end = PageFragment.tileGrid.getChildCount();
                for (int i = 0; i < end; i++) {
                    if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                        RelativeLayout wrapper = (RelativeLayout) PageFragment.tileGrid.getChildAt(i);
                        // Every RelativeLayout child must carry a TILE_COLOR tag of the form
                        // "#AARRGGBB" or "#RRGGBB"; its last six digits are the RGB.
                        String currentHex = String.valueOf(wrapper.getChildAt(0).getTag(R.string.TILE_COLOR));

                        // Example: the tag "#FF3366CC" gives "3366CC", and the new color is "#",
                        // then the two digits from percentToHex, then "3366CC"; the tag "#3366CC"
                        // yields the same six digits. The tag is written back so the next move
                        // starts from the new color.
                        tileColor = "#" + LauncherUtils.percentToHex(progress) + currentHex.substring(currentHex.length() - 6);
                        wrapper.getChildAt(0).setBackgroundColor(Color.parseColor(tileColor));
                        wrapper.getChildAt(0).setTag(R.string.TILE_COLOR, tileColor);
                    }
                }

                // The label shows the raw progress number, not the hex alpha.
                valueLabel.setText(progress + "");

                // If the shared preferences were never loaded, they are loaded here under the
                // package name, in private mode.
                if (Launcher.prefs == null) {
                    Launcher.prefs = context.getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
                }

                // tileColor is still null until some tile has been recolored. The saved alpha comes
                // from this progress, not from the static tileColor an earlier panel may have left.
                if (tileColor != null) {
                    // Only the two alpha digits are saved, the form that hexToPercent reads back
                    // when the panel is rebuilt.
                    Launcher.prefs.edit().putString("ALL_TILE_TRANSPARENCY", LauncherUtils.percentToHex(progress)).apply();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // listBox is the builder's local, captured by the listener; its background is
                // cleared when a drag starts and is not restored by this listener.
                listBox.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The overlay gets a translucent black background and is then hidden. The database
                // save runs only when a drag ends, so between steps the values live only in the
                // tile tags and preferences.
                LauncherState.messageOverlay.setBackgroundColor(Color.parseColor("#BF000000"));
                LauncherState.messageOverlay.setVisibility(View.GONE);
                LauncherUtils.saveLayoutToDb(context);
            }
        });

        return layout;
    }
}
