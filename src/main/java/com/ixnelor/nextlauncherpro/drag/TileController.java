/*
 * Handles clicks on the three edit arrows shown around the tile held in LauncherState.dropTarget.
 * The right arrow cycles the tile's size, the top arrow opens the tile settings screen, and the
 * bottom arrow shows a delete preview in the message overlay. Resizing sets new layout params on
 * the tile's wrapper and its first child, rebuilds the inner views of SIMPLE or FOLDER tiles, and
 * saves the tile; onClick then resizes the workspace and compacts the visible grid. The static
 * removeFromFolder takes the selected tile out of its folder's list, which is kept as a view tag,
 * and re-places the remaining entries or removes the emptied folder. All of this reads and changes
 * static state in LauncherState, Launcher and PageFragment, and every path except showPreview uses
 * dropTarget without a null check.
 */
package com.ixnelor.nextlauncherpro.drag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.FolderHelper;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.dialogs.DeleteTileDialog;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.k.FolderTileViews;
import com.ixnelor.nextlauncherpro.settings.TileSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so one instance can serve all three arrows; every value it uses comes from static
 * state.
 */
public class TileController implements View.OnClickListener {

    /**
     * Resize tile when the resize arrow is clicked
     */
    private void resizeTile(Context context) {
        // Both sizes are pixel values from the wrapper's layout params. The branches below compare
        // them with exact multiples of gridCellSize, so a tile whose size is off by even one pixel
        // matches no branch.
        int tileWid = LauncherState.dropTarget.getLayoutParams().width;
        int tileHei = LauncherState.dropTarget.getLayoutParams().height;

        // Tiles cycle through three sizes in units of gridCellSize pixels: 1x1 becomes 4x2, 4x2
        // becomes 2x2, and 2x2 becomes 1x1. This first branch tests only the width, so any tile
        // one unit wide takes it whatever its height. A size matching no branch is left unchanged
        // and nothing is saved.
        if (Launcher.gridCellSize == tileWid) {
            // With gridCellSize 100 this makes the wrapper 400x200. The first child gets the same
            // fixed size so the content grows with the wrapper.
            LauncherState.dropTarget.setLayoutParams(new LayoutParams(Launcher.gridCellSize * 4, Launcher.gridCellSize * 2));
            LauncherState.dropTarget.updateViewLayout(LauncherState.dropTarget.getChildAt(0), new LayoutParams(Launcher.gridCellSize * 4, Launcher.gridCellSize * 2));
            LauncherUtils.updateEditButtons(LauncherState.dropTarget);
            // The arrow's rotation follows the size the tile now has: 180 after growing to 4x2, 45
            // after returning to 1x1, 235 after becoming 2x2.
            PageFragment.rightArrow.setRotation(180);
            addTileLabel(context);
            // The workspace is resized before the tile is saved. onClick resizes it again after
            // this method returns.
            LauncherUtils.resizeWorkspace(false, 0);
            LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
        } else if (Launcher.gridCellSize * 2 == tileWid && Launcher.gridCellSize * 2 == tileHei) {
            LauncherState.dropTarget.setLayoutParams(new LayoutParams(Launcher.gridCellSize, Launcher.gridCellSize));
            LauncherState.dropTarget.updateViewLayout(LauncherState.dropTarget.getChildAt(0), new LayoutParams(Launcher.gridCellSize, Launcher.gridCellSize));
            LauncherUtils.updateEditButtons(LauncherState.dropTarget);
            PageFragment.rightArrow.setRotation(45);
            // Rebuilds the content at one-cell size: the label is dropped for SIMPLE tiles, and
            // the grid is rebuilt for FOLDER tiles.
            layoutTile(context);
            LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
        } else if (Launcher.gridCellSize * 2 == tileHei && Launcher.gridCellSize * 4 == tileWid) {
            LauncherState.dropTarget.setLayoutParams(new LayoutParams(Launcher.gridCellSize * 2, Launcher.gridCellSize * 2));
            LauncherState.dropTarget.updateViewLayout(LauncherState.dropTarget.getChildAt(0), new LayoutParams(Launcher.gridCellSize * 2, Launcher.gridCellSize * 2));
            ((RelativeLayout) LauncherState.dropTarget.getChildAt(0)).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LauncherUtils.updateEditButtons(LauncherState.dropTarget);
            // Only FOLDER tiles are rebuilt at this step. A SIMPLE tile keeps the icon params and
            // label it had at 4x2 until it shrinks to 1x1.
            layoutFolderTile(context);
            PageFragment.rightArrow.setRotation(235);
            LauncherUtils.saveTileToDb(context, LauncherState.dropTarget, PageFragment.folderOpen, null);
        }
    }

    /**
     * Change a large tile back into small tile
     */
    private void layoutTile(Context context) {
        // The TILE_TYPE tag on the first child selects the rebuild. A type other than SIMPLE or
        // FOLDER keeps its old content, and only the wrapper size changes.
        if (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("SIMPLE")) {
            RelativeLayout smallTile = (RelativeLayout) LauncherState.dropTarget.getChildAt(0);
            smallTile.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LayoutParams tileIconParams;
            ImageView tileIcon = (ImageView) smallTile.getChildAt(0);
            // STRETCH fills the whole cell. Any other icon-size tag, or no tag, gives a centred
            // square sized by centerIconSize for a single cell.
            if ("STRETCH".equals(smallTile.getTag(R.string.TILE_ICON_SIZE))) {
                tileIconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                int iconSize = LauncherUtils.centerIconSize(Launcher.gridCellSize,Launcher.gridCellSize);
                tileIconParams = new LayoutParams(iconSize, iconSize);
            }

            tileIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            tileIcon.setLayoutParams(tileIconParams);
            // Removes the second child, which addTileLabel appended as the label. The icon at
            // index 0 stays.
            smallTile.removeView(smallTile.getChildAt(1));
        } else if (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("FOLDER")) {
            LauncherState.dropTarget.setPadding(Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit);
            RelativeLayout folderTile = (RelativeLayout) LauncherState.dropTarget.getChildAt(0);
            // The folder's tile list lives in a tag on the folder view, so it survives
            // removeAllViews and the small grid can be redrawn from it.
            List<Tile> folderList = (List<Tile>) folderTile.getTag(R.string.TILE_FOLDER_LIST);
            folderTile.removeAllViews();
            folderTile.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            FolderTileViews.addSmallFolderGrid(context, (RelativeLayout) LauncherState.dropTarget.getChildAt(0), Launcher.gridCellSize, folderList);
        }
    }

    /**
     * Change a wide folder tile into a medium folder tile
     */
    private void layoutFolderTile(Context context) {
        // Only FOLDER tiles have a grid to redraw at 2x2. The grid gets a side of two cells, for
        // example 200 pixels when gridCellSize is 100.
        if (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("FOLDER")) {
            LauncherState.dropTarget.setPadding(Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit);
            RelativeLayout folderTile = (RelativeLayout) LauncherState.dropTarget.getChildAt(0);
            List<Tile> folderList = (List<Tile>) folderTile.getTag(R.string.TILE_FOLDER_LIST);
            folderTile.removeAllViews();
            folderTile.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            FolderTileViews.addMediumFolderGrid(context, (RelativeLayout) LauncherState.dropTarget.getChildAt(0), Launcher.gridCellSize * 2, folderList);
        }
    }

    /**
     * Show delete preview for the selected tile
     */
    private void showPreview(Context context) {
        // Uses the tile's TILE_COLOR tag as a string. When there is no selected tile or it has no
        // colour tag, the fixed fallback string is used instead.
        String bgColor = LauncherState.dropTarget != null ? (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_COLOR) != null ?
                String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_COLOR)) : "#FFFFFF00") : "#FFFFFF00";
        // Without an overlay nothing is shown and the call does nothing.
        if (LauncherState.messageOverlay != null) {
            RelativeLayout panelHolder = (RelativeLayout) LauncherState.messageOverlay.getChildAt(0);
            // Clears the panel first so only one preview is ever shown in it.
            panelHolder.removeAllViews();
            panelHolder.addView(DeleteTileDialog.buildDeleteLayout(Launcher.appContext, Launcher.screenWidth, bgColor, Launcher.prefs));
            LauncherState.messageOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add label to tile
     */
    private void addTileLabel(Context context) {
        if (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("SIMPLE")) {
            RelativeLayout smallTile = (RelativeLayout) LauncherState.dropTarget.getChildAt(0);
            smallTile.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            String sizeMode = (String) smallTile.getTag(R.string.TILE_ICON_SIZE);

            LayoutParams tileIconParams;
            ImageView tileIcon = (ImageView) smallTile.getChildAt(0);

            // These are the target 4x2 dimensions. With gridCellSize 100, centerIconSize gets 400
            // and 200, and the icon is a centred square of the size it returns.
            int cellWidth = Launcher.gridCellSize * 4;
            int cellHeight = Launcher.gridCellSize * 2;
            if ("STRETCH".equals(sizeMode)) {
                tileIconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                int iconSize = LauncherUtils.centerIconSize(cellWidth, cellHeight);
                tileIconParams = new LayoutParams(iconSize, iconSize);
            }

            tileIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            tileIcon.setLayoutParams(tileIconParams);

            // Apply Label
            TextView label = new TextView(Launcher.appContext);
            LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            label.setLayoutParams(labelParams);
            label.setPadding( Launcher.halfIconUnit ,Launcher.halfIconUnit,Launcher.halfIconUnit,Launcher.halfIconUnit );
            label.setTextColor(Color.WHITE);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setSingleLine(true);
            smallTile.addView(label);
            // Left is the default. A stored value matching none of the three keeps the TextView's
            // default gravity.
            String labelAlignment = Launcher.prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            if (labelAlignment.equals("TEXT_ALIGNMENT_LEFT")) {
                label.setGravity(Gravity.LEFT);
            } else if (labelAlignment.equals("TEXT_ALIGNMENT_CENTER")) {
                label.setGravity(Gravity.CENTER);
            } else if (labelAlignment.equals("TEXT_ALIGNMENT_RIGHT")) {
                label.setGravity(Gravity.RIGHT);
            }

            // The text size is given in raw pixels, taken from labelTextSize.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
            label.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            // The label text comes from the TILE_NAME tag on the tile's content view.
            label.setText(smallTile.getTag(R.string.TILE_NAME).toString());
            // Keep Tile inside the right border of the screen
            if (LauncherState.dropTarget.getX() + cellWidth > Launcher.screenWidth - Launcher.tileSize) {
                // Moves the tile left by the amount it overhangs. With screenWidth 1080, tileSize
                // 100, x 700 and cellWidth 400, the right edge is 1100 against a limit of 980, so
                // x becomes 700 - 120 = 580. The int casts drop any fractional part of x.
                int offsetX = (int) LauncherState.dropTarget.getX() - ((int) (LauncherState.dropTarget.getX() + cellWidth) - (Launcher.screenWidth - Launcher.tileSize));
                LauncherState.dropTarget.setX(offsetX);
            }

            // Growing to 4x2 can cover neighbours, so they are pushed aside after the new position
            // is set, in the grid that holds the tile (the open folder's in sort mode).
            LauncherUtils.pushOverlappingTiles((RelativeLayout) LauncherState.dropTarget.getParent());
            // Called after the move so the edit buttons follow the tile's new position and size.
            LauncherUtils.updateEditButtons(LauncherState.dropTarget);
        } else if (LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("FOLDER")) {
            LauncherState.dropTarget.setPadding(Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit);
            RelativeLayout folderTile = (RelativeLayout) LauncherState.dropTarget.getChildAt(0);
            int cellWidth = Launcher.gridCellSize * 4;
            int cellHeight = Launcher.gridCellSize * 2;
            List<Tile> folderList = (List<Tile>) folderTile.getTag(R.string.TILE_FOLDER_LIST);
            folderTile.removeAllViews();
            folderTile.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The large grid is drawn half an icon unit smaller on each axis than the full 4x2
            // size, which matches the padding set on the wrapper above.
            FolderTileViews.addLargeFolderGrid(context, (RelativeLayout) LauncherState.dropTarget.getChildAt(0), cellWidth - Launcher.halfIconUnit, cellHeight - Launcher.halfIconUnit, folderList);
            // Keep Tile inside the right border of the screen
            if (LauncherState.dropTarget.getX() + cellWidth > Launcher.screenWidth - Launcher.tileSize) {
                int offsetX = (int) LauncherState.dropTarget.getX() - ((int) (LauncherState.dropTarget.getX() + cellWidth) - (Launcher.screenWidth - Launcher.tileSize));
                LauncherState.dropTarget.setX(offsetX);
            }

            // As for simple tiles, neighbours are pushed aside in the tile's own parent grid after
            // the position is clamped.
            LauncherUtils.pushOverlappingTiles((RelativeLayout) LauncherState.dropTarget.getParent());
            LauncherUtils.updateEditButtons(LauncherState.dropTarget);
        }
    }

    /**
     * Removes the selected tile from its folder
     */
    public static void removeFromFolder(Context context) {
        // The TILE_NO tag is cast straight to int. The folder id is turned into a string, so a
        // missing tag becomes "null", which still passes the empty-string check below.
        int tileId = (int) LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_NO);
        String folderId = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(folderId)) {
            // Loop through the workspace children to find the folder
            RelativeLayout workspace = PageFragment.tileGrid;
            int childCount = workspace.getChildCount();
            ArrayList<Tile> folderList = null;
            for (int i = 0; i < childCount; i++) {
                // Each workspace child that is a RelativeLayout is a tile wrapper. Its first child
                // carries the type and folder tags.
                if (workspace.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout child = (RelativeLayout) ((RelativeLayout) workspace.getChildAt(i)).getChildAt(0);
                    if ("FOLDER".equals(child.getTag(R.string.TILE_TYPE))) {
                        // The stored TILE_FOLDER_ID tag must be a String equal to the id; any
                        // other type never matches.
                        if (folderId.equals(child.getTag(R.string.TILE_FOLDER_ID))) {
                            folderList = (ArrayList<Tile>) child.getTag(R.string.TILE_FOLDER_LIST);
                            // Only the first entry with the tile's number is removed. A second
                            // entry with the same number would stay in the list.
                            for (int j = 0; j < folderList.size(); j++) {
                                if (tileId == folderList.get(j).getNumber()) {
                                    // remove the tile from the folder list
                                    folderList.remove(j);
                                    break;
                                }
                            }

                            if (folderList.size() != 0) {
                                // Loop through and set new position
                                int index = 0;
                                // Tiles are laid out two units wide and two units tall, filling
                                // rows left to right. With maxColumns 8 there are four per row, at
                                // x 0, 2, 4 and 6, and the fifth tile goes to (0, 2). The row loop
                                // runs up to the list size, which always gives enough rows, and
                                // the labelled break ends both loops once every tile is placed.
                                outerloop:
                                for (int c = 0; c < folderList.size(); c++) {
                                    for (int x = 0; x < Launcher.maxColumns / 2; x += 1) {
                                        int posX = x * 2;
                                        int posY = c * 2;
                                        if (index < folderList.size()) {
                                            folderList.get(index).setGridX(posX);
                                            folderList.get(index).setGridY(posY);
                                            index++;
                                        } else {
                                            break outerloop;
                                        }
                                    }
                                }
                                // The tag is set again with the list that was changed in place,
                                // and the workspace is resized with folderShift.
                                child.setTag(R.string.TILE_FOLDER_LIST, folderList);
                                LauncherUtils.resizeWorkspace(true, PageFragment.folderShift);
                            } else {
                                // Once the last tile is gone, the folder closes and its wrapper at
                                // index i is recorded, removed, and the grid compacted. The
                                // workspace is resized before and after compaction, and then the
                                // whole layout is saved.
                                FolderHelper.collapseFolder(context);
                                LauncherUtils.updateTileRecord(context, PageFragment.tileGrid.getChildAt(i), false, null);
                                RelativeLayout grid = PageFragment.tileGrid;
                                grid.removeView(grid.getChildAt(i));
                                LauncherUtils.resizeWorkspace(false, 0);
                                LauncherUtils.compactTiles(PageFragment.tileGrid);
                                LauncherUtils.resizeWorkspace(false, 0);
                                LauncherUtils.saveLayoutToDb(context);
                            }
                            // Stops at the first folder whose id matches.
                            break;
                        }
                    }
                }
            }

            // Runs after the search whether or not a folder matched. When no folder matched,
            // folderList is still null here.
            LauncherUtils.saveFolderList(context,folderList, folderId);
        }
    }

    /**
     * Click handler
     */
    @Override
    public void onClick(View view) {
        // The application context is used for every action, not the view's own context.
        Context context = Launcher.appContext;
        // The clicked view is identified by reference against the static arrow views in
        // PageFragment.
        if (view == PageFragment.rightArrow) {
            // Resize Tile
            resizeTile(context);
            // After resizing, the grid that is showing is compacted: the open folder's grid, or
            // the main tile grid otherwise.
            LauncherUtils.resizeWorkspace(false, 0);
            // Compact tiles
            if (PageFragment.folderOpen) {
                LauncherUtils.compactTiles(PageFragment.folderGrid);
            } else {
                LauncherUtils.compactTiles(PageFragment.tileGrid);
            }
        } else if (view == PageFragment.topArrow) {
            // The width comes from the wrapper's layout params in pixels, as in resizeTile.
            int tileWid = LauncherState.dropTarget.getLayoutParams().width;
            // Open tile settings
            Intent settings = new Intent(Launcher.appContext, TileSettingActivity.class);
            // The settings screen receives the tile's current pixel width. Its size class can be
            // read from this against gridCellSize.
            settings.putExtra("tileWid", tileWid);
            // The activity is started from the application context, not an activity context.
            Launcher.appContext.startActivity(settings);
        } else if (view == PageFragment.bottomArrow) {
            // Only builds and shows the preview; nothing is removed in this method.
            showPreview(context);
        }
    }
}
