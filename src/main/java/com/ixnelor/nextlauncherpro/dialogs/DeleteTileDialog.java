/*
 * Builds a yes/no confirmation view for deleting the tile held in LauncherState.dropTarget. The
 * view is sized from the given width and coloured with contrastColor. Pressing Yes removes the
 * tile's view from the folder grid or from the page's tile grid and updates its stored record
 * through LauncherUtils. Both buttons record the outcome in the shared preference IS_TILE_DELETED,
 * true or false, before the overlay is hidden.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.drag.TileController;

public class DeleteTileDialog {

    /**
     * Sizes scale with width. For example, width 1080 gives a 216 px margin, an 864 px dialog, 60
     * px title text, 54 px question text, 43 px button text, and 36 px for the padding, the
     * spacing and the gap between the buttons.
     */
    public static LinearLayout buildDeleteLayout(final Context context, int width, String contrastColor, final SharedPreferences prefs) {

        int margin = width / 5;

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        // The corners are square, the fill is dark grey and the border is a 4 px stroke in
        // contrastColor. contrastColor must be parseable by Color.parseColor.
        gd.setCornerRadius(0);
        gd.setColor(Color.parseColor("#151515"));
        gd.setStroke(4, Color.parseColor(contrastColor));
        layout.setBackgroundDrawable(gd);

        TextView label = new TextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setText(context.getResources().getString(R.string.confirm));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor(contrastColor));
        label.setPadding(0, 10, 0, 10);
        layout.addView(label);

        TextView question = new TextView(context);
        question.setLayoutParams(new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        question.setText(context.getResources().getString(R.string.deleteTile));
        question.setTextColor(Color.WHITE);
        question.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
        question.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        question.setGravity(Gravity.CENTER_VERTICAL);
        question.setPadding(width / 30, width / 30, width / 30, width / 30);

        layout.addView(question);

        LinearLayout innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, width / 30, 0, width / 30);
        innerLayout.setLayoutParams(llParams);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER);
        layout.addView(innerLayout);

        final Button yesButton = new Button(context);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setTextColor(Color.WHITE);
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 25);
        yesButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        yesButton.setBackgroundColor(Color.parseColor(contrastColor));
        innerLayout.addView(yesButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete tile

                prefs.edit().putBoolean("IS_TILE_DELETED", true).apply();

                // This branch applies to a folder-tagged tile while a folder is open. It takes the
                // view out of PageFragment.folderGrid instead of tileGrid and writes no tile
                // record here.
                if (LauncherState.dropTarget != null && LauncherState.dropTarget.getChildAt(0) != null && LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID) != null
                        && PageFragment.folderOpen) {
                    // Inside an open folder the view leaves PageFragment.folderGrid and the rest
                    // are compacted before removeFromFolder runs.
                    PageFragment.folderGrid.removeView(LauncherState.dropTarget);
                    LauncherUtils.compactTiles(PageFragment.folderGrid);
                    TileController.removeFromFolder(context);
                } else if (LauncherState.dropTarget != null && LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID) != null
                        && !PageFragment.folderOpen) {
                    // This branch applies to a folder-tagged tile on the page with no folder open.
                    // Its folder id tag is converted to a string and passed along with the record
                    // update.
                    String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
                    LauncherUtils.updateTileRecord(context, LauncherState.dropTarget, PageFragment.folderOpen, folderId);
                    // The view is removed before resizeWorkspace and compactTiles run, so both of
                    // them work on the remaining tiles only.
                    PageFragment.tileGrid.removeView(LauncherState.dropTarget);
                    LauncherUtils.resizeWorkspace(false, 0);
                    LauncherUtils.compactTiles(PageFragment.tileGrid);
                } else {
                    // An untagged tile has its record updated with a null folder id. If dropTarget
                    // is null, nothing is removed, but the buttons are still hidden and the flag
                    // is still written.
                    if (LauncherState.dropTarget != null) {
                        LauncherUtils.updateTileRecord(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
                        PageFragment.tileGrid.removeView(LauncherState.dropTarget);
                        LauncherUtils.resizeWorkspace(false, 0);
                        LauncherUtils.compactTiles(PageFragment.tileGrid);
                    }
                }
                // This runs after all three branches, whichever one was taken.
                LauncherUtils.hideTileButtons();
                // Double notify
                prefs.edit().putBoolean("IS_TILE_DELETED", true).apply();
                // Hiding messageOverlay closes the dialog. This is skipped when it is null.
                if (LauncherState.messageOverlay != null) {
                    LauncherState.messageOverlay.setVisibility(View.GONE);
                }
            }
        });

            // This fixed-width gap of width / 30 separates Yes from No inside the centred button
            // row.
            LinearLayout spacer = new LinearLayout(context);
            spacer.setLayoutParams(new LinearLayout.LayoutParams(width / 30, ViewGroup.LayoutParams.WRAP_CONTENT));
            innerLayout.addView(spacer);

        Button noButton = new Button(context);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setTextColor(Color.WHITE);
        noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 25);
        noButton.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        noButton.setBackgroundColor(Color.parseColor(contrastColor));
        innerLayout.addView(noButton);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel deleting tile
                prefs.edit().putBoolean("IS_TILE_DELETED", false).apply();
                LauncherState.messageOverlay.setVisibility(View.GONE);
            }
        });

        return layout;
    }
}
