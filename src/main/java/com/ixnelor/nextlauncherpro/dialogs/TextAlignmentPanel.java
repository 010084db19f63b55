/*
 * Builds a text-alignment chooser: a bordered vertical panel with a colored title bar and three
 * tappable rows for left, center and right. Each row's listener does four things in turn: it
 * writes its choice to the shared preference TEXT_ALIGNMENT, re-aligns the label of each
 * qualifying tile now in PageFragment.tileGrid, shows a toast, and hides
 * LauncherState.messageOverlay and NewSettingActivity.dialogLayout when they exist. At build time
 * the radio image of the row matching the saved preference is switched on, so the panel shows the
 * last choice when it is built again. Launcher.prefs must be set before the builder runs, since it
 * is read with no null check.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.otheractivity.NewSettingActivity;

/**
 * Holds one static builder and no fields, so each call returns a fresh view tree with its own
 * listeners.
 */
public class TextAlignmentPanel {

    /**
     * Returns the outer panel for the caller to place in a dialog. All sizes scale with
     * panelWidth. color goes to Color.parseColor for both the border and the title background, so
     * it must be a form that method accepts, such as "#RRGGBB" or "#AARRGGBB", or it throws
     * IllegalArgumentException.
     */
    public static LinearLayout buildAlignmentPanel(final Context context, int panelWidth, String color) {

        // bigGap is used only by the center and right rows and the separators, which are sized
        // from Launcher.screenWidth rather than panelWidth; they match the left row's width only
        // when the two widths are equal.
        int bigGap = panelWidth / 5;

        // Worked sizes for panelWidth 600: width 480 (four fifths), row height 75, margin 10.
        // Integer division truncates, so for panelWidth 100 the height is 12 and the margin is 1.
        int width = panelWidth - (panelWidth / 5);
        int height = panelWidth / 8;
        int margin = panelWidth / 60;
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        // A black fill with a 4-pixel border in the caller's color frames the whole panel.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#000000"));
        drawable.setStroke(4, Color.parseColor(color));
        layout.setBackgroundDrawable(drawable);

        TextView textTitle = new TextView(context);
        textTitle.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        textTitle.setText(context.getResources().getString(R.string.textAlignment));
        textTitle.setGravity(Gravity.CENTER);
        // Title text is one eighteenth of the panel width in raw pixels, 33 px for panelWidth 600.
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, panelWidth / 18);
        textTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textTitle.setBackgroundColor(Color.parseColor(color));
        textTitle.setTextColor(Color.WHITE);

        // Half of margin, 5 px for panelWidth 600; below panelWidth 120 the margin is at most 1,
        // so this is 0 and the title gets no padding.
        int titlePadding = margin / 2;
        textTitle.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
        layout.addView(textTitle);

        // listBox holds rows and separators in the order left, separator, center, separator,
        // right, and that order is the order on screen.
        LinearLayout listBox = new LinearLayout(context);
        listBox.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        listBox.setOrientation(LinearLayout.VERTICAL);
        listBox.setGravity(Gravity.CENTER_VERTICAL);

        layout.addView(listBox);

        LinearLayout leftLine = new LinearLayout(context);
        leftLine.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        leftLine.setOrientation(LinearLayout.HORIZONTAL);
        leftLine.setGravity(Gravity.CENTER_VERTICAL);

        listBox.addView(leftLine);

        ImageView imageChecked = new ImageView(context);
        // The radio image is a square half the row height, 37 px for a 75 px row.
        android.widget.LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(height / 2, height / 2);
        checkParams.setMargins(margin, 0, margin, 0);

        imageChecked.setLayoutParams(checkParams);
        leftLine.addView(imageChecked);

        // Every radio starts in the off image; the block at the end of the method turns on the
        // saved one.
        imageChecked.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);

        TextView textLeft = new TextView(context);
        textLeft.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        leftLine.addView(textLeft);
        textLeft.setGravity(Gravity.CENTER_VERTICAL);
        textLeft.setText(context.getResources().getString(R.string.left));
        textLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, panelWidth / 25);
        textLeft.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textLeft.setTextColor(Color.WHITE);

        // The listener sits on the whole row, so tapping the radio, the label or the empty space
        // applies left alignment.
        leftLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the build-time read below sees the new value right away.
                Launcher.prefs.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT").apply();

                // Walks every direct child of the tile grid and skips any child that is not a
                // RelativeLayout. In a wrapper, child 0 is the tile container, and its TILE_TYPE
                // tag decides the case: String.valueOf turns a missing tag into the text "null",
                // which fails the SIMPLE test instead of throwing.
                int tileCount = PageFragment.tileGrid.getChildCount();
                for (int tileIndex = 0; tileIndex < tileCount; tileIndex++) {
                    if (PageFragment.tileGrid.getChildAt(tileIndex) instanceof RelativeLayout) {
                        RelativeLayout wrapper = (RelativeLayout) PageFragment.tileGrid.getChildAt(tileIndex);
                        String type = String.valueOf(wrapper.getChildAt(0).getTag(R.string.TILE_TYPE));

                        // Only SIMPLE tiles whose wrapper width is not exactly 1 px are
                        // re-aligned. The label is the container's child 1; getChildAt returns
                        // null when the container has fewer than two children, and the null check
                        // below covers that case.
                        if (type.equals("SIMPLE") && PageFragment.tileGrid.getChildAt(tileIndex).getWidth() != 1) {
                            RelativeLayout simpleContainer = (RelativeLayout) wrapper.getChildAt(0);
                            TextView targetText = (TextView) simpleContainer.getChildAt(1);
                            if (targetText != null) {
                                targetText.setGravity(Gravity.LEFT);
                            }
                        }
                    }
                }

                // The radio images are not refreshed here; the overlay and the settings dialog are
                // hidden instead, so one tap ends the panel. Each is null-checked so the tap still
                // completes when either has not been created.
                Toast.makeText(context, context.getResources().getString(R.string.textAlignedMsg), Toast.LENGTH_LONG).show();
                if (LauncherState.messageOverlay != null) {
                    LauncherState.messageOverlay.setVisibility(View.GONE);
                }
                if (NewSettingActivity.dialogLayout != null) {
                    NewSettingActivity.dialogLayout.setVisibility(View.GONE);
                }
            }
        });

        // The separator is a 2 px dark-gray strip, 10 px narrower than the center and right rows,
        // with 5 px side margins so its ends line up with them.
        TextView sepLine1 = new TextView(context);
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (Launcher.screenWidth - bigGap - 10, 2);
        params.setMargins(5, 0, 5, 0);
        sepLine1.setLayoutParams(params);
        sepLine1.setBackgroundColor(Color.DKGRAY);
        listBox.addView(sepLine1);

        LinearLayout centerLine = new LinearLayout(context);
        // For screenWidth 600 and panelWidth 600 this row is 480 by 75, the same size as the left
        // row.
        centerLine.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth - bigGap, height));
        centerLine.setOrientation(LinearLayout.HORIZONTAL);
        centerLine.setGravity(Gravity.CENTER_VERTICAL);

        listBox.addView(centerLine);

        ImageView imageCenter = new ImageView(context);
        android.widget.LinearLayout.LayoutParams checkParamsC = new LinearLayout.LayoutParams(height / 2, height / 2);
        // The center and right radios use Launcher.iconUnit as side margins, where the left radio
        // uses margin.
        checkParamsC.setMargins(Launcher.iconUnit, 0, Launcher.iconUnit, 0);
        imageCenter.setLayoutParams(checkParamsC);
        centerLine.addView(imageCenter);

        imageCenter.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);

        TextView textCenter = new TextView(context);
        textCenter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        centerLine.addView(textCenter);
        textCenter.setGravity(Gravity.CENTER_VERTICAL);
        textCenter.setText(context.getResources().getString(R.string.center));
        // The label size is screenWidth/25, which equals the left label's panelWidth/25 only when
        // the two widths agree.
        textCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        textCenter.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textCenter.setTextColor(Color.WHITE);

        // Same steps as the left row, but it stores TEXT_ALIGNMENT_CENTER and applies
        // Gravity.CENTER, which centers the label both ways inside its TextView.
        centerLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.prefs.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_CENTER").apply();

                int tileCount = PageFragment.tileGrid.getChildCount();
                for (int tileIndex = 0; tileIndex < tileCount; tileIndex++) {
                    if (PageFragment.tileGrid.getChildAt(tileIndex) instanceof RelativeLayout) {
                        RelativeLayout wrapper = (RelativeLayout) PageFragment.tileGrid.getChildAt(tileIndex);
                        String type = String.valueOf(wrapper.getChildAt(0).getTag(R.string.TILE_TYPE));

                        if (type.equals("SIMPLE") && PageFragment.tileGrid.getChildAt(tileIndex).getWidth() != 1) {
                            RelativeLayout simpleContainer = (RelativeLayout) wrapper.getChildAt(0);
                            TextView targetText = (TextView) simpleContainer.getChildAt(1);
                            if (targetText != null) {
                                targetText.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                }

                Toast.makeText(context, context.getResources().getString(R.string.textAlignedMsg), Toast.LENGTH_LONG).show();
                if (LauncherState.messageOverlay != null) {
                    LauncherState.messageOverlay.setVisibility(View.GONE);
                }
                if (NewSettingActivity.dialogLayout != null) {
                    NewSettingActivity.dialogLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView sepLine2 = new TextView(context);

        android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams
                (Launcher.screenWidth - bigGap - 10, 2);

        params2.setMargins(5, 0, 5, 0);
        sepLine2.setLayoutParams(params2);
        sepLine2.setBackgroundColor(Color.DKGRAY);
        listBox.addView(sepLine2);

        LinearLayout rightLine = new LinearLayout(context);
        rightLine.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth - bigGap, height));
        rightLine.setOrientation(LinearLayout.HORIZONTAL);
        rightLine.setGravity(Gravity.CENTER_VERTICAL);

        listBox.addView(rightLine);

        ImageView imageRight = new ImageView(context);
        android.widget.LinearLayout.LayoutParams checkParamsR = new LinearLayout.LayoutParams(height / 2, height / 2);
        checkParamsR.setMargins(Launcher.iconUnit, 0, Launcher.iconUnit, 0);
        imageRight.setLayoutParams(checkParamsR);
        rightLine.addView(imageRight);

        imageRight.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
        TextView textRight = new TextView(context);
        textRight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        rightLine.addView(textRight);
        textRight.setGravity(Gravity.CENTER_VERTICAL);
        textRight.setText(context.getResources().getString(R.string.right));
        textRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, Launcher.screenWidth / 25);
        textRight.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        textRight.setTextColor(Color.WHITE);

        // Same steps again, storing TEXT_ALIGNMENT_RIGHT and applying Gravity.RIGHT to the same
        // child-1 label of each qualifying SIMPLE tile.
        rightLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Launcher.prefs.edit().putString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_RIGHT").apply();

                int count = PageFragment.tileGrid.getChildCount();
                for (int k = 0; k < count; k++) {
                    if (PageFragment.tileGrid.getChildAt(k) instanceof RelativeLayout) {
                        RelativeLayout wrapper = (RelativeLayout) PageFragment.tileGrid.getChildAt(k);
                        String type = String.valueOf(wrapper.getChildAt(0).getTag(R.string.TILE_TYPE));
                        if (type.equals("SIMPLE") && PageFragment.tileGrid.getChildAt(k).getWidth() != 1) {
                            RelativeLayout simpleContainer = (RelativeLayout) wrapper.getChildAt(0);
                            TextView tv = (TextView) simpleContainer.getChildAt(1);
                            if (tv != null) {
                                tv.setGravity(Gravity.RIGHT);
                            }
                        }
                    }
                }

                Toast.makeText(context, context.getResources().getString(R.string.textAlignedMsg), Toast.LENGTH_LONG).show();
                if (LauncherState.messageOverlay != null) {
                    LauncherState.messageOverlay.setVisibility(View.GONE);
                }
                if (NewSettingActivity.dialogLayout != null) {
                    NewSettingActivity.dialogLayout.setVisibility(View.GONE);
                }
            }
        });

        // The saved choice is read with LEFT as the default, so with nothing stored the left radio
        // is on. A value matching none of the three branches leaves every radio off, as it was set
        // when each row was built.
        String alignment = Launcher.prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");

        if (alignment.equals("TEXT_ALIGNMENT_CENTER")) {
            imageChecked.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
            imageCenter.setImageResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
            imageRight.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
        } else if (alignment.equals("TEXT_ALIGNMENT_LEFT")) {
            imageChecked.setImageResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
            imageCenter.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
            imageRight.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
        } else if (alignment.equals("TEXT_ALIGNMENT_RIGHT")) {
            imageChecked.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
            imageCenter.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);
            imageRight.setImageResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
        }

        // The caller owns the returned view. The three listeners keep the context passed in, so it
        // stays referenced for as long as the panel does.
        return layout;
    }
}
