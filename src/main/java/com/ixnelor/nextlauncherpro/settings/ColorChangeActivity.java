/*
 * Shows a 7×7 grid of color swatches and applies the tapped color to the tile being edited, which
 * is the first child of LauncherState.dropTarget. A tap updates the static preview views of
 * TileSettingActivity, recolors and re-tags the tile, saves it through LauncherUtils.saveTileToDb
 * and closes the screen. Folder members go through updateFolderTileColor, which finds the matching
 * Tile in PageFragment.tileGrid before saving. These static views and LauncherState.dropTarget
 * must be set before any swatch is tapped.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.Tile;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ColorChangeActivity extends BaseActivity implements View.OnClickListener {
    public static Context instance;
    /**
     * The clickable swatches in the order they were built; onClick matches the tapped view against
     * them by reference.
     */
    List<RelativeLayout> colorTiles;
    Activity activity;
    public static SharedPreferences prefs;
    /**
     * Holds 49 entries, one for each grid cell.
     */
    List<String> colorList;
    int width;
    /**
     * One sixtieth of the screen width, e.g. 1080 px → 18 px; it is doubled above and below the
     * title.
     */
    int padding;
    int height;

    public ColorChangeActivity() {
        super(0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        activity = this;

        // Uses the same preferences file as IconColorChangeActivity, whose ICON_BACKGROUND_COLOR
        // value themes this screen.
        prefs = getSharedPreferences("com.ixnelor.nextlauncherpro", Context.MODE_PRIVATE);
        width = getResources().getDisplayMetrics().widthPixels;
        padding = width / 60;
        height = getResources().getDisplayMetrics().heightPixels;

        View layout = buildLayout(this);
        setContentView(layout);

        LauncherUtils.makeFullscreen(activity);
    }

    private View buildLayout(Context context) {

        colorTiles = new LinkedList<>();

        //OUTER LAYOUT
        LinearLayout outerLayout = new LinearLayout(context);
        // The height is the screen height minus half the width, e.g. 1920×1080 → 1920 − 540 = 1380
        // px.
        outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height - (width / 2)));
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER);
        outerLayout.setPadding(5, 5, 5, 5);

        //SHAPE OF BACKGROUND
        String iconBackgroundColor = prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setStroke(8, Color.parseColor(iconBackgroundColor));

        //SET SHAPE
        outerLayout.setBackgroundDrawable(gradientDrawable);

        //SCROLL CONTAINER
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        outerLayout.addView(scrollView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP | Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.BLACK);

        scrollView.addView(linearLayout);

        //TITLE
        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleTextView.setText(context.getResources().getString(R.string.changeColor));
        titleTextView.setTextColor(Color.WHITE);
        // The text size in pixels scales with the width, e.g. 1080 / 18 = 60 px.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
        titleTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setBackgroundColor(Color.parseColor(prefs.getString("ICON_BACKGROUND_COLOR", "#FF0000")));
        titleTextView.setPadding(0, padding * 2, 0, padding * 2);
        linearLayout.addView(titleTextView);

        //COLOR LIST
        colorList = createColorList();
        int index = 0;

        // 7 rows × 7 columns read all 49 list entries in row-major order; entry k lands in row k /
        // 7, column k % 7, e.g. entry 10 → row 1, column 3. A shorter list would throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            //ROW LAYOUT
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(rowLayout);

            for (int j = 0; j < 7; j++) {
                //COLOR LAYOUT
                RelativeLayout colorLayout = new RelativeLayout(context);
                // Each cell is an eighth of the width, so a row spans 7/8 of the screen, e.g. 1080
                // px → 135 px cells and a 945 px row.
                colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(width / 8, width / 8));
                colorLayout.setPadding(5, 5, 5, 5);
                rowLayout.addView(colorLayout);

                RelativeLayout colorSwatch = new RelativeLayout(context);
                colorSwatch.setLayoutParams(new RelativeLayout.LayoutParams(width / 8, width / 8));

                GradientDrawable shape = new GradientDrawable();
                shape.setStroke(1, Color.WHITE);
                shape.setColor(Color.parseColor(colorList.get(index)));
                colorSwatch.setBackgroundDrawable(shape);
                colorSwatch.setGravity(Gravity.CENTER);
                // The hex string stored here is what onClick reads back as the chosen color.
                colorSwatch.setTag(R.string.COLOR, colorList.get(index));
                colorTiles.add(colorSwatch);
                colorLayout.addView(colorSwatch);

                //ON CLICK LISTENER
                colorSwatch.setOnClickListener(this);

                index++;
            }
        }

        return outerLayout;
    }

    /**
     * Builds 49 ARGB strings whose order fixes their grid positions. Two values appear twice, so
     * two swatches show the same color.
     */
    private List<String> createColorList() {
        List<String> colors = new ArrayList<>();

        colors.add("#ff99b433");
        colors.add("#ff00a300");
        colors.add("#ff1e7145");
        colors.add("#ffff0097");
        colors.add("#ff9f00a7");
        colors.add("#ff7e3878");
        colors.add("#ff603cba");
        colors.add("#FF000000");
        colors.add("#ff00aba9");
        colors.add("#FFFA8072");
        colors.add("#ff2d89ef");
        colors.add("#ff2b5797");
        colors.add("#ffffc40d");
        colors.add("#ffe3a21a");
        colors.add("#ffda532c");
        colors.add("#ffee1111");
        colors.add("#ffb91d47");
        colors.add("#FFFFFFFF");

        colors.add("#ffFF2A68");
        colors.add("#ffFF5E3A");
        colors.add("#ffFFCD02");
        colors.add("#ff0BD318");
        colors.add("#ff5AC8FB");
        colors.add("#ff1D62F0");
        colors.add("#ff5856D6");
        colors.add("#ffC643FC");
        colors.add("#ff898C90");
        colors.add("#ffFF3B30");
        colors.add("#ffFF3B30");
        colors.add("#ffFFCC00");
        colors.add("#ff4CD964");
        colors.add("#ff34AADC");
        colors.add("#ff007AFF");
        colors.add("#ff5856D6");
        colors.add("#ffFF2D55");
        colors.add("#ff8E8E93");
        colors.add("#ffC7C7CC");

        colors.add("#FF00897B");
        colors.add("#ffC86EDF");
        colors.add("#ffFF5B37");
        colors.add("#ff1D77EF");
        colors.add("#ffD6CEC3");
        colors.add("#ffFF4981");
        colors.add("#ffFFD3E0");
        colors.add("#ffFF1300");
        colors.add("#ffBDBEC2");
        colors.add("#ffFF3A2D");
        colors.add("#ffFF9500");
        colors.add("#ff52EDC7");

        return colors;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Nothing extra is stored, because onCreate rebuilds the whole grid from the fixed list.
        super.onSaveInstanceState(state);


    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);


    }

    /**
     * Called only when the drop target's first child carries a non-empty TILE_FOLDER_ID tag; home
     * tiles carry "" and are saved directly. The TILE_NO tag must be an Integer, since the cast
     * unboxes it.
     */
    public void updateFolderTileColor(String color) {
        //GET TILE DETAILS
        int tileNo = (int) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NO);
        // String.valueOf turns a missing tag into the text "null", which is not empty and so
        // passes the check below.
        String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        //IF FOLDER ID IS NOT EMPTY
        if (!"".equals(folderId)) {
            //LOOP THROUGH ALL PAGE FRAGMENTS TILE GRID
            int count = PageFragment.tileGrid.getChildCount();
            for (int i = 0; i < count; i++) {
                if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) PageFragment.tileGrid.getChildAt(i);
                    RelativeLayout currentLayout = (RelativeLayout) layout.getChildAt(0);
                    //IF IS FOLDER
                    if ("FOLDER".equals(currentLayout.getTag(R.string.TILE_TYPE))) {
                        //IF FOLDER ID MATCHES
                        if (folderId.equals(currentLayout.getTag(R.string.TILE_FOLDER_ID))) {
                            //UPDATE FOLDER TILE COLOR
                            ArrayList<Tile> folderTiles = (ArrayList<Tile>) currentLayout.getTag(R.string.TILE_FOLDER_LIST);
                            // Only the first member whose number equals tileNo is recolored, and
                            // the loop stops there.
                            for (int j = 0; j < folderTiles.size(); j++) {
                                Tile folderTile = folderTiles.get(j);
                                if (tileNo == folderTile.getNumber()) {
                                    folderTile.setColor(color);
                                    break;
                                }
                            }
                            //UPDATE TILE IN CURRENT FOLDER
                            currentLayout.setTag(R.string.TILE_FOLDER_LIST, folderTiles);
                            // Stops at the first folder whose id matches.
                            break;
                        }
                    }
                }
            }
            //SAVE FOLDER TILE
            LauncherUtils.saveTileToDb(ColorChangeActivity.this, LauncherState.dropTarget, PageFragment.folderOpen, folderId);
        }
    }

    /**
     * Compares the tapped view by reference with every tracked swatch, then reads the color from
     * the swatch's COLOR tag.
     */
    @Override
    public void onClick(View view) {
        //FOR EACH LISTED COLOR
        for (int i = 0; i < colorTiles.size(); i++) {
            //IF CLICKED VIEW MATCHES
            if (view == colorTiles.get(i)) {
                //GET COLOR CODE
                String color = String.valueOf(view.getTag(R.string.COLOR));

                //SET SETTING BACKGROUND COLOR
                TileSettingActivity.tileColor = color;
                // colorSwatch, previewLayout, transparencySeekBar and transparencyText are used
                // without null checks, so TileSettingActivity must have set them first.
                TileSettingActivity.colorSwatch.setBackgroundColor(Color.parseColor(color));
                TileSettingActivity.previewLayout.setBackgroundColor(Color.parseColor(color));
                // Choosing a color resets transparency to 100, and the seek bar and its label are
                // kept equal.
                TileSettingActivity.transparencySeekBar.setProgress(100);
                TileSettingActivity.transparencyText.setText("100");

                //SET ACTIVITY STROKE COLOR
                if (TileSettingActivity.positionLayout != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor(color));
                    TileSettingActivity.positionLayout.setBackgroundDrawable(shape);
                }
                if (TileSettingActivity.bindAppLayout != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor(color));
                    TileSettingActivity.bindAppLayout.setBackgroundDrawable(shape);
                }
                if (TileSettingActivity.folderLayout != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor(color));
                    TileSettingActivity.folderLayout.setBackgroundDrawable(shape);
                }
                if (TileSettingActivity.colorLayout != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor(color));
                    TileSettingActivity.colorLayout.setBackgroundDrawable(shape);
                }
                if (TileSettingActivity.transparencyLayout != null) {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor(color));
                    TileSettingActivity.transparencyLayout.setBackgroundDrawable(shape);
                }

                //SET BACKGROUND COLOR
                LauncherState.dropTarget.getChildAt(0).setBackgroundColor(Color.parseColor(color));
                LauncherState.dropTarget.getChildAt(0).setTag(R.string.TILE_COLOR, color);

                //IF FOLDER TILE
                if (!TextUtils.isEmpty((String) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                    //UPDATE FOLDER TILE
                    updateFolderTileColor(color);
                } else {
                    //SAVE REGULAR TILE
                    LauncherUtils.saveTileToDb(ColorChangeActivity.this, LauncherState.dropTarget, PageFragment.folderOpen, null);
                }

                // Closes the picker after the first match; break ends the loop.
                finish();
                break;
            }
        }
    }
}
