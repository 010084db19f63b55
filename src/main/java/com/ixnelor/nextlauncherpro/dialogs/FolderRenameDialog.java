/*
 * Builds a rename view for the folder tile held in LauncherState.dropTarget, prefilled with
 * currentName. Its colours come from the static TileSettingActivity.tileColor. Save writes the new
 * name onto the tile, saves the tile through LauncherUtils.saveTileToDb, updates
 * TileSettingActivity.folderNameText and hides TileSettingActivity.overlayLayout. An empty name is
 * refused with a toast and the dialog stays open. Cancel only hides the overlay.
 */
package com.ixnelor.nextlauncherpro.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.settings.TileSettingActivity;

public class FolderRenameDialog {

    /**
     * Sizes scale with width. For example, width 1080 gives a 864 px dialog, a 135 px tall input
     * with 21 px side padding, 60 px title text and 43 px input and button text.
     */
    public static LinearLayout buildRenameLayout(int width, String currentName, Context context) {
        int margin = width / 5;
        // TileSettingActivity.tileColor must already hold a colour string that Color.parseColor
        // accepts. It is parsed for the border, the title and both buttons.
        String contrastColor = TileSettingActivity.tileColor;

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(0);
        gd.setColor(Color.parseColor("#151515"));
        gd.setStroke(4, Color.parseColor(contrastColor));
        layout.setBackgroundDrawable(gd);

        TextView label = new TextView(context);
        label.setLayoutParams(new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setText(context.getResources().getString(R.string.changeFolderName));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.parseColor(contrastColor));
        label.setPadding(0, 15, 0, 15);
        layout.addView(label);

        final EditText input = new EditText(context);
        input.setLayoutParams(new LinearLayout.LayoutParams(width - margin, width / 8));
        input.setText(currentName);
        input.setPadding(margin / 10, 0, margin / 10, 0);
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 25);
        input.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        input.requestFocus();
        layout.addView(input);

        LinearLayout innerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, width / 30, 0, width / 30);
        innerLayout.setLayoutParams(llParams);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER);
        layout.addView(innerLayout);

        final Button buttonSave = new Button(context);
        buttonSave.setText(context.getResources().getString(R.string.save));
        buttonSave.setTextColor(Color.WHITE);
        buttonSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 25);
        buttonSave.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        buttonSave.setBackgroundColor(Color.parseColor(contrastColor));
        innerLayout.addView(buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String renamedFolder = String.valueOf(input.getText());
                // An empty field keeps the dialog open. The text is not trimmed, so a name made
                // only of spaces is saved as typed.
                if (!renamedFolder.isEmpty() && renamedFolder != "") {
                    // The new name is set as the TILE_NAME tag on the tile's first child before
                    // saveTileToDb is given dropTarget.
                    LauncherState.dropTarget.getChildAt(0).setTag(R.string.TILE_NAME, renamedFolder);
                    LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
                    // This keeps the label on the settings screen in step with the saved name.
                    TileSettingActivity.folderNameText.setText(renamedFolder);
                    // Dismiss dialog
                    TileSettingActivity.overlayLayout.setVisibility(View.GONE);
                } else {
                    // Warning toast
                    Toast.makeText(context, context.getResources().getString(R.string.folderNameEmpty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout spacer = new LinearLayout(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(width / 30, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.addView(spacer);

        Button buttonCancel = new Button(context);
        buttonCancel.setText(context.getResources().getString(R.string.cancel));
        buttonCancel.setTextColor(Color.WHITE);
        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 25);
        buttonCancel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        buttonCancel.setBackgroundColor(Color.parseColor(contrastColor));
        innerLayout.addView(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without writing anything, so the folder keeps its old
                // name.
                TileSettingActivity.overlayLayout.setVisibility(View.GONE);
            }
        });

        return layout;
    }
}
