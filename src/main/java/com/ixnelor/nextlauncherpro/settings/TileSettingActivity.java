/*
 * Builds, in code and without a layout file, a full-screen settings page for the tile in
 * LauncherState.dropTarget, whose first child carries the tile's data as view tags. onCreate reads
 * the screen width, the tile width extra and the tile's color, type and name into fields, then
 * buildContentView lays out a preview and the sections that fit the tile type. Slider and icon
 * position edits are applied to the live tile view and saved at once. Folder members are saved
 * through setFolderItemColor or setFolderItemIconSize, other tiles straight through
 * LauncherUtils.saveTileToDb. Bind app and color open other activities, and folder rename shows in
 * an overlay.
 */
package com.ixnelor.nextlauncherpro.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.ads.BaseActivity;
import com.ixnelor.nextlauncherpro.dialogs.FolderRenameDialog;
import com.ixnelor.nextlauncherpro.k.FolderTileViews;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.Tile;

import java.util.ArrayList;

/**
 * Most view and value fields are static and are reassigned on each build, so they point at the
 * views of the latest page built.
 */
public class TileSettingActivity extends BaseActivity {

    /**
     * Display width in pixels, set in onCreate. Nearly every size on the page is a fraction of it:
     * at 1080 wide the title font is 135 px, the header row 360 px tall and section headings 54
     * px.
     */
    static int screenWidth;
    /**
     * Spacing unit, screenWidth / 60, which is 18 px at 1080 wide. Margins and paddings use it or
     * its multiples.
     */
    int padding;
    /**
     * Side of the centered icon, from LauncherUtils.centerIconSize over a two by two cell area. It
     * is reused when the Center position is picked.
     */
    int iconSize;
    /**
     * Tile width in pixels from the "tileWid" extra, or 0 without it. It is compared against
     * multiples of Launcher.gridCellSize to pick the preview shape and the folder grid.
     */
    int tileWidth;
    /**
     * Width handed to the folder grid builders: four cells for a wide tile, two cells otherwise.
     */
    int cellWidth;

    /**
     * Replaced in onCreate by the TILE_TYPE tag. "FOLDER" adds the folder name section and
     * "SIMPLE" adds the bind app and position sections. Any other value gets only the color and
     * transparency sections.
     */
    public static String tileType = "SIMPLE";
    /**
     * Tile color from the TILE_COLOR tag, handled as #AARRGGBB. The slider replaces the two hex
     * digits after '#' and keeps everything from index 3 on.
     */
    public static String tileColor = "#FFFFFF00";
    /**
     * Last color built by the transparency slider: the slider's alpha digits followed by the RGB
     * tail of tileColor.
     */
    public static String selectedColor;
    /**
     * The tile's TILE_NAME tag, shown as the folder name.
     */
    public static String tileName = "";

    /**
     * Full-screen layer above the page that hosts the rename view. It stays hidden until the
     * folder section is tapped, and is hidden again by a tap on it or by back.
     */
    public static RelativeLayout overlayLayout;
    /**
     * Tile-colored box inside the preview frame. It holds the folder grid or the icon, and the
     * slider recolors it while dragging.
     */
    static RelativeLayout previewLayout;
    /**
     * Set to LauncherState.dropTarget in onCreate.
     */
    public static RelativeLayout selectedTile;
    public static TextView titleText;
    /**
     * Icon in the preview, created only for non-folder tiles. That is enough for the position
     * section, which is built for SIMPLE tiles only.
     */
    static ImageView iconPreview;
    static TextView appNameText;
    public static TextView folderNameText;
    static TextView transparencyText;
    /**
     * Square swatch filled with tileColor under the Background color heading.
     */
    static TextView colorSwatch;
    static SeekBar transparencySeekBar;
    public static LinearLayout colorLayout;
    public static LinearLayout positionLayout;
    public static LinearLayout bindAppLayout;
    public static LinearLayout transparencyLayout;
    public static LinearLayout folderLayout;

    /**
     * Same object as this, passed to LauncherUtils.makeFullscreen.
     */
    Activity activity;

    /**
     * Set to this activity in onCreate. Being public and static, it can be reached from outside
     * this class.
     */
    public static Context context;

    public TileSettingActivity() {
        super(0);
    }

    /**
     * Builds the whole view tree and returns its root, a black RelativeLayout holding the
     * scrolling page and, drawn above it, the overlay. It reads screenWidth, padding, tileWidth,
     * tileColor and tileType, so onCreate must set them first. The context parameter shadows the
     * static field, and the listeners below capture the parameter.
     */
    private View buildContentView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lllp);
        layout.setBackgroundColor(Color.BLACK);

        LinearLayout page = new LinearLayout(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(lllp);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.BLACK);
        layout.addView(page);

        // The title sits above the scroll view, so it stays fixed while the settings scroll. Its
        // text size is screenWidth / 8, which is 135 px at 1080 wide.
        titleText = new TextView(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0,0,0,0);
        titleText.setLayoutParams(lllp);
        titleText.setText(context.getResources().getString(R.string.tileSetting));
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.LEFT);
        titleText.setPadding(padding, padding * 2, padding, padding * 2);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 8);
        titleText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        page.addView(titleText);

        ScrollView scrollview = new ScrollView(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollview.setLayoutParams(lllp);
        page.addView(scrollview);

        LinearLayout settingsPage = new LinearLayout(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        settingsPage.setLayoutParams(lllp);
        settingsPage.setOrientation(LinearLayout.VERTICAL);
        settingsPage.setBackgroundColor(Color.BLACK);
        scrollview.addView(settingsPage);

        LinearLayout header = new LinearLayout(context);
        // The header row is a third of the screen width tall, matching the side of the square
        // preview.
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 3);
        header.setLayoutParams(lllp);
        header.setOrientation(LinearLayout.HORIZONTAL);
        settingsPage.addView(header);

        // The icon size is worked out for a two by two cell area, whatever the tile width.
        iconSize = LauncherUtils.centerIconSize(Launcher.gridCellSize * 2, Launcher.gridCellSize * 2);

        RelativeLayout tileBack = new RelativeLayout(context);
        // A tile four cells wide gets a rectangular preview four cells across. Any other width,
        // including 0 when there is no extra, gets a square screenWidth / 3 preview.
        if (tileWidth == Launcher.gridCellSize * 4) {
            cellWidth = Launcher.gridCellSize * 4;
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(cellWidth, screenWidth / 3);
            rllp.setMargins(padding, 0, 0, 0);
            tileBack.setLayoutParams(rllp);
            tileBack.setPadding(padding, padding, padding, padding);
            RelativeLayout textureBack = new RelativeLayout(context);
            // The texture box is one padding smaller than the frame in each direction. With
            // gridCellSize 120, screenWidth 1080 and padding 18 it is 462 by 342 px.
            textureBack.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth - padding, (screenWidth / 3) - padding));
            textureBack.setBackgroundResource(R.drawable.texture_rect);
            tileBack.addView(textureBack);
        } else {
            cellWidth = Launcher.gridCellSize * 2;
            // Square frame: at 1080 wide it is 360 by 360 px, with a 342 px texture inside.
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            rllp.setMargins(padding, 0, 0, 0);
            tileBack.setLayoutParams(rllp);
            tileBack.setPadding(padding, padding, padding, padding);
            RelativeLayout textureBack = new RelativeLayout(context);
            textureBack.setLayoutParams(new RelativeLayout.LayoutParams((screenWidth / 3) - padding, (screenWidth / 3) - padding));
            textureBack.setBackgroundResource(R.drawable.texture_square);
            tileBack.addView(textureBack);
        }
        header.addView(tileBack);

        // Folder preview: the tile-colored box is filled with a grid of the folder's items.
        if ("FOLDER".equals(tileType)) {
            previewLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewLayout.setLayoutParams(rllp);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // building this page needs a valid TILE_COLOR tag.
            previewLayout.setBackgroundColor(Color.parseColor(tileColor));
            tileBack.addView(previewLayout);

            // The folder's items come from the tile's TILE_FOLDER_LIST tag, cast to
            // ArrayList<Tile>.
            ArrayList<Tile> folderTileList = (ArrayList<Tile>) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_LIST);
            // One cell picks the small grid and two cells the medium one. Every other width, 0
            // included, picks the large grid, with cellWidth / 2 as its fourth argument.
            if (tileWidth == Launcher.gridCellSize)
                FolderTileViews.addSmallFolderGrid(context, previewLayout, cellWidth, folderTileList);
            else if (tileWidth == Launcher.gridCellSize * 2)
                FolderTileViews.addMediumFolderGrid(context, previewLayout, cellWidth, folderTileList);
            else
                FolderTileViews.addLargeFolderGrid(context, previewLayout, cellWidth, cellWidth / 2, folderTileList);
        } else {
            // Non-folder preview: the app icon, looked up from the TILE_PKG_NAME tag, centered at
            // iconSize. The phone drawable is set before setIconFromName is called.
            previewLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewLayout.setLayoutParams(rllp);
            previewLayout.setBackgroundColor(Color.parseColor(tileColor));
            tileBack.addView(previewLayout);

            iconPreview = new ImageView(context);
            RelativeLayout.LayoutParams frrlp2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
            frrlp2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            iconPreview.setLayoutParams(frrlp2);
            iconPreview.setImageResource(R.drawable.phone);
            LauncherUtils.setIconFromName(context, iconPreview, String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_PKG_NAME)));
            previewLayout.addView(iconPreview);

            LinearLayout appInfo = new LinearLayout(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            appInfo.setLayoutParams(lllp);
            appInfo.setOrientation(LinearLayout.VERTICAL);
            appInfo.setPadding(padding, 0, padding, 0);
            appInfo.setGravity(Gravity.TOP);
            header.addView(appInfo);
        }

        // Folder name
        if ("FOLDER".equals(tileType)) {
            // Folder name section. Tapping it opens the rename view in the overlay, seeded with
            // the name currently shown.
            folderLayout = new LinearLayout(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(0, 10, 0, 10);
            folderLayout.setLayoutParams(lllp);
            folderLayout.setOrientation(LinearLayout.VERTICAL);
            folderLayout.setGravity(Gravity.TOP);
            settingsPage.addView(folderLayout);

            // Each section is outlined with a 2 px stroke in the tile's color.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(2, Color.parseColor(tileColor));
            folderLayout.setBackgroundDrawable(gd);

            TextView folderNameHeader = new TextView(context);
            folderNameHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            folderNameHeader.setText(context.getResources().getString(R.string.folderName));
            folderNameHeader.setTextColor(Color.WHITE);
            // Section headings use screenWidth / 20, which is 54 px at 1080 wide. Item text uses
            // LauncherState.labelTextSize.
            folderNameHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
            folderNameHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            folderNameHeader.setGravity(Gravity.CENTER_VERTICAL);
            folderNameHeader.setPadding(padding * 2, padding * 2, padding * 2, 0);
            folderLayout.addView(folderNameHeader);

            folderNameText = new TextView(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(0, 0, 0, padding);
            folderNameText.setLayoutParams(lllp);
            folderNameText.setText(tileName);
            folderNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
            folderNameText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            folderNameText.setTextColor(Color.parseColor("#808080"));
            folderNameText.setGravity(Gravity.CENTER_VERTICAL);
            folderNameText.setPadding(padding * 2, 0, padding, padding);
            folderLayout.addView(folderNameText);

            folderLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The check skips the tap if the overlay does not exist yet. The overlay is
                    // created later in this same method, before the view is shown, so in practice
                    // it is there by the time of a tap.
                    if (overlayLayout != null) {
                        // Old content is cleared first, so repeated taps do not stack rename
                        // views.
                        overlayLayout.removeAllViews();
                        overlayLayout.addView(FolderRenameDialog.buildRenameLayout(screenWidth, folderNameText.getText().toString(), TileSettingActivity.this));  //Render the view to the RelativeLayout
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
        // Bind app section, for SIMPLE tiles only. It shows the tile's name and opens
        // BindAppActivity on tap.
        if (tileType.equals("SIMPLE")) {
            //Bind app item
            bindAppLayout = new LinearLayout(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(0, 10, 0, 10);
            bindAppLayout.setLayoutParams(lllp);
            bindAppLayout.setOrientation(LinearLayout.VERTICAL);
            bindAppLayout.setGravity(Gravity.TOP);
            settingsPage.addView(bindAppLayout);

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(2, Color.parseColor(tileColor));
            bindAppLayout.setBackgroundDrawable(gd);

            TextView bindHeader = new TextView(context);
            bindHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindHeader.setText(context.getResources().getString(R.string.bindApp));
            bindHeader.setTextColor(Color.WHITE);
            bindHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
            bindHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            bindHeader.setGravity(Gravity.CENTER_VERTICAL);
            bindHeader.setPadding(padding * 2, padding * 2, padding * 2, padding);
            bindAppLayout.addView(bindHeader);

            appNameText = new TextView(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(0, 0, 0, padding);
            appNameText.setLayoutParams(lllp);
            // Reads the same TILE_NAME tag that tileName holds.
            appNameText.setText(String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NAME)));
            appNameText.setTextColor(Color.parseColor("#808080"));
            appNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
            appNameText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            appNameText.setGravity(Gravity.CENTER_VERTICAL);
            appNameText.setPadding(padding * 2, 0, padding, padding);
            bindAppLayout.addView(appNameText);

            bindAppLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(TileSettingActivity.this, BindAppActivity.class);
                    startActivity(intent);
                }
            });
        }

        //Background color item
        colorLayout = new LinearLayout(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0, 10, 0, 10);
        colorLayout.setLayoutParams(lllp);
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        colorLayout.setGravity(Gravity.TOP);
        // The background color and transparency sections are built for every tile type.
        settingsPage.addView(colorLayout);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(2, Color.parseColor(tileColor));
        colorLayout.setBackgroundDrawable(gd);

        TextView colorText = new TextView(context);
        colorText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        colorText.setText(context.getResources().getString(R.string.backgroundColor));
        colorText.setTextColor(Color.WHITE);
        colorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        colorText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        colorText.setGravity(Gravity.CENTER_VERTICAL);
        colorText.setPadding(padding * 2, padding * 2, padding * 2, 0);
        colorLayout.addView(colorText);

        // The swatch is a fixed 40 by 40 px and is not scaled by screenWidth.
        colorSwatch = new TextView(context);
        lllp = new LinearLayout.LayoutParams(40, 40);
        lllp.setMargins(padding * 2, padding, padding, padding * 2);
        colorSwatch.setLayoutParams(lllp);
        colorSwatch.setBackgroundColor(Color.parseColor(tileColor));
        colorSwatch.setGravity(Gravity.CENTER_VERTICAL);
        colorLayout.addView(colorSwatch);

        // Set background color on click
        colorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Color picking happens in ColorChangeActivity, which is started without extras.
                Intent intent = new Intent(TileSettingActivity.this, ColorChangeActivity.class);
                startActivity(intent);
            }
        });

        //Transparency item
        transparencyLayout = new LinearLayout(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(0, 10, 0, 10);
        transparencyLayout.setLayoutParams(lllp);
        transparencyLayout.setOrientation(LinearLayout.VERTICAL);
        transparencyLayout.setGravity(Gravity.CENTER_VERTICAL);
        settingsPage.addView(transparencyLayout);

        gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(2, Color.parseColor(tileColor));
        transparencyLayout.setBackgroundDrawable(gd);

        TextView transparencyHeader = new TextView(context);
        transparencyHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        transparencyHeader.setText(context.getResources().getString(R.string.transparency));
        transparencyHeader.setTextColor(Color.WHITE);
        transparencyHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        transparencyHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        transparencyHeader.setGravity(Gravity.CENTER_VERTICAL);
        transparencyHeader.setPadding(padding * 2, padding, 0, 0);
        transparencyLayout.addView(transparencyHeader);

        transparencyText = new TextView(context);
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyText.setLayoutParams(lllp);
        transparencyText.setText("0");
        transparencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
        transparencyText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        transparencyText.setTextColor(Color.parseColor("#808080"));
        transparencyText.setGravity(Gravity.CENTER_VERTICAL);
        transparencyText.setPadding(padding * 2, 0, padding, padding);
        transparencyLayout.addView(transparencyText);

        transparencySeekBar = new SeekBar(context);
        // The slider spans the screen less two paddings, 1044 px at 1080 wide.
        lllp = new LinearLayout.LayoutParams(screenWidth - (padding * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.setMargins(padding, 0, 0, padding * 2);
        transparencySeekBar.setLayoutParams(lllp);
        transparencySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        transparencyLayout.addView(transparencySeekBar);

        // Seeds the slider from the two digits after '#', the alpha of an #AARRGGBB string.
        // LauncherUtils.hexToPercent turns them into the starting progress, which the text shows
        // as well.
        int hexPercent = LauncherUtils.hexToPercent(tileColor.substring(1, 3));
        transparencySeekBar.setProgress(hexPercent);
        transparencyText.setText("" + hexPercent);

        // While dragging, only the preview and the number change. The live tile and storage are
        // updated once, when the touch ends.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // Built as '#', then percentToHex of the progress, then tileColor from index 3.
                // With tileColor "#CC112233" the kept tail is "112233", so only the leading pair
                // changes.
                selectedColor = "#" + LauncherUtils.percentToHex(progressValue) + tileColor.substring(3);
                previewLayout.setBackgroundColor(Color.parseColor(selectedColor));
                // The text shows the raw slider progress.
                transparencyText.setText("" + progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The colour is built from the slider's current position and this tile's colour,
                // so the save below never takes a value left from another tile.
                selectedColor = "#" + LauncherUtils.percentToHex(seekBar.getProgress()) + tileColor.substring(3);
                // The color goes onto the live tile's background and its TILE_COLOR tag before
                // saving, so the view and its tag agree.
                LauncherState.dropTarget.getChildAt(0).setBackgroundColor(Color.parseColor(selectedColor));
                LauncherState.dropTarget.getChildAt(0).setTag(R.string.TILE_COLOR, selectedColor);
                // A non-empty TILE_FOLDER_ID marks a folder member, which goes through
                // setFolderItemColor. A null or empty id is saved as a home tile with a null
                // folder id.
                if (!TextUtils.isEmpty((String) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID)))
                    setFolderItemColor(context, selectedColor);
                else
                    LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
            }

        });

        // Radio images are half of screenWidth / 8, about 67 px at 1080 wide.
        int radioSize = screenWidth / 8;

        // Layout Position
        if (tileType.equals("SIMPLE")) {
            // Position section, for SIMPLE tiles only. Center keeps the icon at iconSize and
            // Stretch fills the tile. iconPreview exists here because only folder tiles skip
            // creating it.
            positionLayout = new LinearLayout(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lllp.setMargins(0, 10, 0, 10);
            positionLayout.setLayoutParams(lllp);
            positionLayout.setGravity(Gravity.CENTER_VERTICAL);
            positionLayout.setOrientation(LinearLayout.VERTICAL);
            settingsPage.addView(positionLayout);

            gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(2, Color.parseColor(tileColor));
            positionLayout.setBackgroundDrawable(gd);

            TextView positionHeader = new TextView(context);
            positionHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            positionHeader.setText(context.getResources().getString(R.string.position));
            positionHeader.setTextColor(Color.WHITE);
            positionHeader.setGravity(Gravity.CENTER_VERTICAL);
            positionHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
            positionHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            positionHeader.setPadding(padding * 2, padding, padding * 2, padding);
            positionLayout.addView(positionHeader);

            LinearLayout iconPosition = new LinearLayout(context);
            iconPosition.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            iconPosition.setOrientation(LinearLayout.HORIZONTAL);
            iconPosition.setPadding(padding, 0, padding / 4, padding);
            iconPosition.setGravity(Gravity.TOP);
            positionLayout.addView(iconPosition);

            // Each choice takes half the screen width.
            LinearLayout leftPosLayout = new LinearLayout(context);
            leftPosLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            leftPosLayout.setOrientation(LinearLayout.HORIZONTAL);
            leftPosLayout.setGravity(Gravity.CENTER_VERTICAL);
            iconPosition.addView(leftPosLayout);

            final ImageView leftRadioButton = new ImageView(context);
            final LinearLayout.LayoutParams lrllp2 = new LinearLayout.LayoutParams(radioSize / 2, radioSize / 2);
            lrllp2.setMargins(padding, 0, padding, 0);
            leftRadioButton.setLayoutParams(lrllp2);
            leftPosLayout.addView(leftRadioButton);
            // Both radios show the off image. The selected state is drawn as the background
            // resource set below.
            leftRadioButton.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);

            TextView leftText = new TextView(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftText.setLayoutParams(lllp);
            leftPosLayout.addView(leftText);
            leftText.setGravity(Gravity.CENTER_VERTICAL);
            leftText.setText(context.getResources().getString(R.string.center));
            leftText.setTextColor(Color.WHITE);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
            leftText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            LinearLayout rightPosLayout = new LinearLayout(context);
            rightPosLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            rightPosLayout.setOrientation(LinearLayout.HORIZONTAL);
            rightPosLayout.setGravity(Gravity.CENTER_VERTICAL);
            iconPosition.addView(rightPosLayout);

            final ImageView rightRadioButton = new ImageView(context);
            LinearLayout.LayoutParams rrllp2 = new LinearLayout.LayoutParams(radioSize / 2, radioSize / 2);
            rrllp2.setMargins(padding, 0, padding, 0);
            rightRadioButton.setLayoutParams(rrllp2);
            rightPosLayout.addView(rightRadioButton);
            rightRadioButton.setImageResource(R.drawable.apptheme_btn_radio_off_holo_dark);

            TextView rightText = new TextView(context);
            lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightText.setLayoutParams(lllp);
            rightPosLayout.addView(rightText);
            rightText.setGravity(Gravity.CENTER_VERTICAL);
            rightText.setText(context.getResources().getString(R.string.stretch));
            rightText.setTextColor(Color.WHITE);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
            rightText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            // The first choice follows the TILE_ICON_SIZE tag. Only "STRETCH" selects Stretch and
            // stretches the preview. Anything else, including a missing tag read as "null",
            // selects Center and leaves the preview at iconSize.
            if ("STRETCH".equals(String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_ICON_SIZE)))) {
                leftRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_off_holo_dark);
                rightRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
                RelativeLayout.LayoutParams frrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                frrlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                iconPreview.setLayoutParams(frrlp);
            } else {
                leftRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
                rightRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_off_holo_dark);
            }

            // Center updates the radios, the preview, the tag and the live tile's icon, in that
            // order, then saves.
            leftPosLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    leftRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
                    rightRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_off_holo_dark);
                    RelativeLayout.LayoutParams frrlp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    frrlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconPreview.setLayoutParams(frrlp);
                    LauncherState.dropTarget.getChildAt(0).setTag(R.string.TILE_ICON_SIZE, "CENTER");
                    // The live tile is treated as a RelativeLayout whose first child is its
                    // ImageView, and that icon gets the same layout as the preview.
                    ImageView image = (ImageView) ((RelativeLayout) LauncherState.dropTarget.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams frrlp2 = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    frrlp2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    image.setLayoutParams(frrlp2);
                    // Folder members go through setFolderItemIconSize so the folder's item list
                    // changes too. Home tiles are saved directly with a null folder id.
                    if (!TextUtils.isEmpty((String) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID)))
                        setFolderItemIconSize(context, "CENTER");
                    else
                        LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
                }
            });
            // Stretch mirrors Center but uses MATCH_PARENT in both directions and the "STRETCH"
            // tag.
            rightPosLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    leftRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_off_holo_dark);
                    rightRadioButton.setBackgroundResource(R.drawable.apptheme_btn_radio_on_pressed_holo_dark);
                    RelativeLayout.LayoutParams frrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    frrlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconPreview.setLayoutParams(frrlp);
                    LauncherState.dropTarget.getChildAt(0).setTag(R.string.TILE_ICON_SIZE, "STRETCH");
                    ImageView image = (ImageView) ((RelativeLayout) LauncherState.dropTarget.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams frrlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    frrlp2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    image.setLayoutParams(frrlp2);
                    if (!TextUtils.isEmpty((String) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID)))
                        setFolderItemIconSize(context, "STRETCH");
                    else
                        LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
                }
            });
        }

        // Overlay that hosts the folder rename view
        overlayLayout = new RelativeLayout(context);
        // The overlay is added to the root after the page, so the RelativeLayout draws it on top,
        // and while visible it takes touches, since it has a click listener.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        overlayLayout.setLayoutParams(rllp);
        overlayLayout.setGravity(Gravity.CENTER);
        // A translucent fill dims the page behind the rename view.
        overlayLayout.setBackgroundColor(Color.parseColor("#80000000"));
        overlayLayout.setVisibility(View.GONE);
        layout.addView(overlayLayout);
        // A tap anywhere on the overlay hides it. Its content stays until the next folder tap
        // replaces it.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
            }

        });

        return layout;
    }

    /**
     * Writes a folder member's new color into its folder's item list on the current grid, then
     * saves the tile with that folder id. Home tiles, whose folder id is the empty string, are
     * saved directly by the callers instead.
     */
    public void setFolderItemColor(Context context, String folderTileColor) {
        // TILE_NO identifies the item within its folder's list. The cast unboxes the tag, so it
        // must hold an Integer.
        int tileNo = (int) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NO);
        String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        // An empty id changes and saves nothing.
        if (!"".equals(folderId)) {
            // update the item in the matching folder on this grid, then save the tile
            int childCount = PageFragment.tileGrid.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout tile = (RelativeLayout) ((RelativeLayout) PageFragment.tileGrid.getChildAt(i)).getChildAt(0);
                    if ("FOLDER".equals(tile.getTag(R.string.TILE_TYPE))) {
                        if (folderId.equals(tile.getTag(R.string.TILE_FOLDER_ID))) {
                            // Tile is found
                            ArrayList<Tile> folderTileList = (ArrayList<Tile>) tile.getTag(R.string.TILE_FOLDER_LIST);
                            // Items are matched by number. The first match is changed and the
                            // search stops. If no folder or item matches, nothing changes, but the
                            // save below still runs.
                            for (int j = 0; j < folderTileList.size(); j++) {
                                if (tileNo == folderTileList.get(j).getNumber()) {
                                    // Item is found
                                    folderTileList.get(j).setColor(folderTileColor);
                                    break; // Item has been found and change made. End loop
                                }
                            }
                            // Stores the same list back on the tag; the item was already changed
                            // in place.
                            tile.setTag(R.string.TILE_FOLDER_LIST, folderTileList);
                            break; // Tile has been found and change made. End loop
                        }
                    }
                }
            }
            // Saved with the folder id, unlike home tiles, which the callers save with null.
            LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, folderId);
        }
    }

    /**
     * Runs the same search as setFolderItemColor, but sets the matched item's scale type to
     * "CENTER" or "STRETCH", then saves the tile with its folder id. An empty folder id does
     * nothing.
     */
    public void setFolderItemIconSize(Context context, String folderScaleType) {
        int tileNo = (int) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NO);
        String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(folderId)) {
            // update the item in the matching folder on this grid, then save the tile
            int childCount = PageFragment.tileGrid.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout tile = (RelativeLayout) ((RelativeLayout) PageFragment.tileGrid.getChildAt(i)).getChildAt(0);
                    if ("FOLDER".equals(tile.getTag(R.string.TILE_TYPE))) {
                        if (folderId.equals(tile.getTag(R.string.TILE_FOLDER_ID))) {
                            // Tile is found
                            ArrayList<Tile> folderTileList = (ArrayList<Tile>) tile.getTag(R.string.TILE_FOLDER_LIST);
                            // Example: with TILE_NO 3 and items numbered 1, 3 and 5, index 1 gets
                            // the new scale type and the loop stops there.
                            for (int j = 0; j < folderTileList.size(); j++) {
                                if (tileNo == folderTileList.get(j).getNumber()) {
                                    // Item is found
                                    folderTileList.get(j).setScaleType(folderScaleType);
                                    break; // Item has been found and change made. End loop
                                }
                            }
                            tile.setTag(R.string.TILE_FOLDER_LIST, folderTileList);
                            break; // Tile has been found and change made. End loop
                        }
                    }
                }
            }
            LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, folderId);
        }
    }

    /**
     * Back first closes an open overlay and stays on the page. Only when the overlay is hidden
     * does back leave the activity. overlayLayout is built in onCreate, so it is set by the time
     * back can be pressed.
     */
    @Override
    public void onBackPressed() {
        if (overlayLayout.getVisibility() == View.VISIBLE)
            overlayLayout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /**
     * Only defers to the base class. This page keeps no bundle state and rebuilds itself from
     * LauncherState.dropTarget in onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    /**
     * Order matters: every field buildContentView reads is set before setContentView.
     * LauncherState.dropTarget must already hold a tile when this activity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;

        getSharedPreferences("com.ixnelor.nextlauncherpro", MODE_PRIVATE);
        // Example: a 1080 px wide display gives padding 18.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        padding = screenWidth / 60;

        // Without extras tileWidth is 0. Bundle.getInt also returns 0 when "tileWid" is absent.
        // Width 0 gives the square preview and, for folders, the large grid.
        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            tileWidth = 0;
        } else {
            tileWidth = extras.getInt("tileWid");
        }

        selectedTile = LauncherState.dropTarget;
        // All three values are read with String.valueOf, so a missing tag becomes "null". That
        // never equals "FOLDER" or "SIMPLE", and it is not a string Color.parseColor accepts.
        tileColor = String.valueOf(selectedTile.getChildAt(0).getTag(R.string.TILE_COLOR));
        tileType = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE));
        tileName = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NAME));

        // Fullscreen is applied before the content view is set.
        LauncherUtils.makeFullscreen(activity);
        setContentView(buildContentView(this));
    }

}
