package com.ixnelor.nextlauncherpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.drag.TileTouchListener;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.k.AppTileView;
import com.ixnelor.nextlauncherpro.k.FolderTileViews;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Tracks folder state only through PageFragment statics, so only one folder preview and one open
 * folder can exist at a time.
 */
public class FolderHelper {

    // Undo a pending folder creation: drop the last added tile and put the original tile back
    public static void closeFolderPreview() {
        if (PageFragment.folderCreated){

            PageFragment.folderCreated = false;

            // A FOLDER source got the dropped tile appended to its list in place, so undoing drops
            // the last entry. The list must not be empty here.
            if (PageFragment.folderSource != null){
                if ("FOLDER".equals(String.valueOf(PageFragment.folderSource.getTag(R.string.TILE_TYPE)))) {
                    List<Tile> preview = (List<Tile>) PageFragment.folderSource.getTag(R.string.TILE_FOLDER_LIST);
                    preview.remove(preview.size() - 1);
                    PageFragment.folderSource.setTag(R.string.TILE_FOLDER_LIST, preview);
                }
            }

            // folderSource is cleared only together with folderHost, so without a host the source
            // reference stays set.
            if (PageFragment.folderHost != null){
                // Put the original tile back in its host
                PageFragment.folderHost.removeAllViews();
                PageFragment.folderHost.addView(PageFragment.folderSource);

                PageFragment.folderHost = null;
                PageFragment.folderSource = null;
            }
        }
    }

    public static void collapseFolder(Context context){
        if (PageFragment.folderOpen){
            // Drag mode is ended before the folder views go.
            LauncherUtils.endDragMode();

            // Remove folder views & only show folder icon overlay
            if (PageFragment.folderPanel != null){
                PageFragment.tileGrid.removeView(PageFragment.folderPanel);
                if (PageFragment.openFolderTile != null){
                    LauncherUtils.loadTileIcons(context, ((RelativeLayout) PageFragment.openFolderTile.getParent()).getWidth(), PageFragment.openFolderTile);
                }
            }

            // Must equal the bottom edge expandFolder used as folderLayoutBottom, or the wrong
            // layouts move back.
            int folderLayoutBottom = (int) ((RelativeLayout) PageFragment.openFolderTile.getParent()).getY() +
                    ((RelativeLayout) PageFragment.openFolderTile.getParent()).getHeight();

            // Move the layouts back in to position
            for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
                if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    RelativeLayout thisLayout = (RelativeLayout) PageFragment.tileGrid.getChildAt(i);
                    // expandFolder added at least (bottom - y) for every straddling layout, so
                    // each shifted layout now sits at or below this edge. Unshifted ones sit above
                    // it, so this test picks exactly the shifted set.
                    if (thisLayout.getY() >= folderLayoutBottom) {
                        thisLayout.setY(thisLayout.getY() - PageFragment.folderShift);
                    }
                }
            }

            LauncherUtils.resizeWorkspace(false, 0);

            PageFragment.folderOpen = false;
        }
    }

    public static void createFolder(int layoutIndex, RelativeLayout sourceTile) {

        // Clear any pending folder preview before creating a new folder
        closeFolderPreview();

        // The tags cast to int here must be set, since unboxing a missing tag throws
        // NullPointerException.
        int tileNumber = (int) sourceTile.getTag(R.string.TILE_NO);
        // Converts pixels back to grid units, the inverse of expandFolder's tileSize + gridCellSize
        // * x. Example: x 100, tileSize 20, gridCellSize 40 gives (100 - 20) / 40 = 2. Integer
        // division truncates.
        int tileNewX = (int)((PageFragment.tileGrid.getChildAt(layoutIndex).getX() - Launcher.tileSize) / Launcher.gridCellSize);
        int tileNewY = (int)((PageFragment.tileGrid.getChildAt(layoutIndex).getY() - Launcher.tileSize) / Launcher.gridCellSize);

        int tileWidth = PageFragment.tileGrid.getChildAt(layoutIndex).getLayoutParams().width / Launcher.gridCellSize;
        int tileHeight = PageFragment.tileGrid.getChildAt(layoutIndex).getLayoutParams().height / Launcher.gridCellSize;

        int hasSettings = (int) sourceTile.getTag(R.string.HAS_SETTINGS);
        int hasDelete = (int) sourceTile.getTag(R.string.HAS_DELETE);
        int hasExpand = (int) sourceTile.getTag(R.string.HAS_EXPAND);

        String tileColor = (String) sourceTile.getTag(R.string.TILE_COLOR);

        String folderName = "Folder";
        String tileType = "FOLDER";

        // The folder takes the icon size of the source tile
        String tileIconSize = (String) sourceTile.getTag(R.string.TILE_ICON_SIZE);

        String uuid = UUID.randomUUID().toString();

        // Tiles of the new folder
        List<Tile> folderList = new ArrayList<>();

        // Drop the dragged tile in to the folder
        // and move the host tile in to the folder
        folderList.add(LauncherUtils.tileFromLayout(PageFragment.tileGrid.getChildAt(layoutIndex), null, 0, 0, 1, uuid));
        // Both tiles carry the new folder's uuid.
        folderList.add(LauncherUtils.tileFromLayout(LauncherState.dropTarget, null, 2, 0, 2, uuid));

        FolderTile folderTile = new FolderTile(tileNumber, tileType, tileNewX, tileNewY, tileWidth, tileHeight, hasSettings, hasDelete, hasExpand, tileColor, folderName, "", tileIconSize, uuid, folderList);

        ((RelativeLayout) PageFragment.tileGrid.getChildAt(layoutIndex)).removeAllViews();
        ((RelativeLayout) PageFragment.tileGrid.getChildAt(layoutIndex)).addView(FolderTileViews.createFolderTile(Launcher.appContext, folderTile,true));

        // Layout the mini icons
        LauncherUtils.layoutFolderGrid(PageFragment.tileGrid.getChildAt(layoutIndex).getWidth() - Launcher.iconUnit, PageFragment.tileGrid.getChildAt(layoutIndex).getHeight() - Launcher.iconUnit, (RelativeLayout) ((RelativeLayout) PageFragment.tileGrid.getChildAt(layoutIndex)).getChildAt(0));

        PageFragment.folderHost = (RelativeLayout) PageFragment.tileGrid.getChildAt(layoutIndex);
        PageFragment.folderSource = sourceTile;

        // Set last, once host and source are recorded, so closeFolderPreview can restore them.
        PageFragment.folderCreated = true;
    }

    public static void expandFolder(RelativeLayout tile) {

        PageFragment.folderOpen = true;
        PageFragment.openFolderTile = tile;

        // Hide the mini icon overlay when opened
        LauncherUtils.clearTileIcons(tile.getWidth(), tile);

        // Computed from touchedView, and collapseFolder recomputes it from openFolderTile's
        // parent, so both must share a bottom edge.
        int folderLayoutBottom = (int) PageFragment.touchedView.getY() + PageFragment.touchedView.getHeight();

        // Create the main folder layout
        PageFragment.folderPanel = new LinearLayout(Launcher.appContext);
        PageFragment.folderPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        PageFragment.folderPanel.setX(0);
        PageFragment.folderPanel.setY(folderLayoutBottom);
        PageFragment.folderPanel.setOrientation(LinearLayout.VERTICAL);
        PageFragment.folderPanel.setGravity(Gravity.CENTER_VERTICAL);
        PageFragment.tileGrid.addView(PageFragment.folderPanel);

        // Create the folder header
        LinearLayout folderHeader = new LinearLayout(Launcher.appContext);
        folderHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Launcher.gridCellSize / 2));
        folderHeader.setOrientation(LinearLayout.HORIZONTAL);
        folderHeader.setGravity(Gravity.CENTER_VERTICAL);
        PageFragment.folderPanel.addView(folderHeader);
        folderHeader.setPadding(Launcher.tileSize + Launcher.halfIconUnit, 0, Launcher.tileSize + Launcher.halfIconUnit, 0);

        String folderTitle = String.valueOf(tile.getTag(R.string.TILE_NAME));
        TextView headerTitle = new TextView(Launcher.appContext);
        headerTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerTitle.setText(folderTitle);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherState.labelTextSize);
        headerTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        String backgroundColor = Launcher.prefs.getString("BACKGROUND_COLOR", "#000000");
        // Black text only on a white background, white text otherwise
        if (backgroundColor.startsWith("#")) {
            // Only the exact string "#FFFFFFFF" gives black text; "#FFFFFF" or lowercase gives
            // white.
            if (backgroundColor.equals("#FFFFFFFF")){
                headerTitle.setTextColor(Color.BLACK);
            } else {
                headerTitle.setTextColor(Color.WHITE);
            }
        } else {
            headerTitle.setTextColor(Color.WHITE);
        }
        // String.valueOf turns a missing name tag into the text "null", which still gets padding.
        if (folderTitle != null && !"".equals(folderTitle)) {
            headerTitle.setPadding(0, 0, Launcher.iconUnit, 0);
        }
        folderHeader.addView(headerTitle);

        TextView headerColor = new TextView(Launcher.appContext);
        headerColor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Launcher.halfIconUnit * 4, 1));
        // TILE_COLOR must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        headerColor.setBackgroundColor(Color.parseColor(String.valueOf(tile.getTag(R.string.TILE_COLOR))));
        folderHeader.addView(headerColor);

        // Create the open folder grid
        PageFragment.folderGrid = new RelativeLayout(Launcher.appContext);
        PageFragment.folderGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PageFragment.folderPanel.addView(PageFragment.folderGrid);

        // The tag must be an ArrayList or null; null leaves the folder grid empty.
        List<Tile> thisList = (ArrayList<Tile>) PageFragment.openFolderTile.getTag(R.string.TILE_FOLDER_LIST);

        if (thisList != null){

            // Create the launcher tiles in the folder
            for (int i = 0; i < thisList.size(); i++) {

                // Create a layout of the correct size and position and add it to the grid
                int tileWidth = Launcher.gridCellSize * thisList.get(i).getColumns();
                int tileHeight = Launcher.gridCellSize * thisList.get(i).getRows();

                // Grid units to pixels: gridCellSize 40, tileSize 20, x 2 gives 20 + 40 * 2 = 100.
                int xPosition = Launcher.tileSize + Launcher.gridCellSize * thisList.get(i).getGridX();
                int yPosition = Launcher.tileSize + Launcher.gridCellSize * thisList.get(i).getGridY();

                RelativeLayout folderTile = LauncherUtils.createTileLayout(Launcher.appContext, tileWidth, tileHeight, xPosition, yPosition, Launcher.iconUnit, thisList.get(i).getType());

                // Set touch listener
                folderTile.setOnTouchListener(new TileTouchListener());

                // Only SIMPLE tiles get content; other types stay as empty layouts.
                if ("SIMPLE".equals(thisList.get(i).getType())) {
                    folderTile.addView(new AppTileView().createAppTile(Launcher.appContext, (IconTile) thisList.get(i)));
                }

                // Add it to the grid
                PageFragment.folderGrid.addView(folderTile);
            }
        }

        // Find the bottom of the folder grid
        int bottomY = LauncherUtils.findLayoutBottom(PageFragment.folderGrid.getChildCount(), false, PageFragment.folderGrid);

        // Set the grid height to adjust for the items moved
        PageFragment.folderGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomY + Launcher.tileSize));

        // Create a final spacer view to give some height under the open folder
        LinearLayout paddingView = new LinearLayout(Launcher.appContext);
        LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Launcher.halfIconUnit * 4);
        paddingView.setLayoutParams(paddingParams);
        // The params object is already attached, so these margins still apply.
        paddingParams.setMargins(Launcher.tileSize + Launcher.halfIconUnit, Launcher.iconUnit + Launcher.halfIconUnit, Launcher.tileSize + Launcher.halfIconUnit, 0);
        paddingView.setBackgroundColor(Color.parseColor(String.valueOf(tile.getTag(R.string.TILE_COLOR))));
        PageFragment.folderPanel.addView(paddingView);

        // Calculate the space needed to shift the grid contents for an open folder

        // Start with the size of the open folder
        PageFragment.folderShift = (Launcher.gridCellSize / 2) + (Launcher.gridCellSize / 2) + bottomY + Launcher.tileSize;

        // Adjust for the height of the overlapping tile
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout thisLayout = (RelativeLayout) PageFragment.tileGrid.getChildAt(i);
                // A layout straddling the folder edge adds its overlap. Example: edge 500, top 440
                // adds 60. Several straddlers each add theirs.
                if (thisLayout.getY() + thisLayout.getHeight() > folderLayoutBottom && thisLayout.getY() < folderLayoutBottom){
                    PageFragment.folderShift = PageFragment.folderShift + (folderLayoutBottom - ((int) thisLayout.getY()));
                }
            }
        }

        boolean isLastLayout = true;

        // Move the layouts out of the way of the overlay
        for (int i = 0; i < PageFragment.tileGrid.getChildCount(); i++) {
            if (PageFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout thisLayout = (RelativeLayout) PageFragment.tileGrid.getChildAt(i);
                // && binds tighter than ||, so this means below the edge OR straddling it, the
                // same straddle test as above.
                if (thisLayout.getY() >= folderLayoutBottom || thisLayout.getY() + thisLayout.getHeight() > folderLayoutBottom && thisLayout.getY() < folderLayoutBottom) {
                    thisLayout.setY(thisLayout.getY() + PageFragment.folderShift);
                    isLastLayout = false;
                }
            }
        }

        // Resize the tile grid
        LauncherUtils.resizeWorkspace(isLastLayout, PageFragment.folderShift);
    }
}
