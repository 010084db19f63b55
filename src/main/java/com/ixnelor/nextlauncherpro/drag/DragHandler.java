/*
 * Reacts to drag events on a launcher page, from hiding the dragged tile at the start to placing
 * and saving it at the end. On a drop, the tile is either merged into a folder host or snapped to
 * the grid, kept in bounds, and the page is re-packed. Android delivers ACTION_DROP before
 * ACTION_DRAG_ENDED, so the drop branch decides placement and the end branch restores visibility,
 * saves the tile and resets the folder state. That state is shared static data on PageFragment
 * (folderCreated, folderHost, folderSource, touchX/touchY, handler, dropCheckTask). While the
 * pointer moves, dropCheckTask is scheduled once the pointer stays still and cancelled when it
 * moves.
 */
package com.ixnelor.nextlauncherpro.drag;

import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.FolderHelper;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;

public class DragHandler implements View.OnDragListener {

    /**
     * Raises x and y to at least tileSize, then pulls x back so the right edge ends at or before
     * screenWidth - tileSize. For example, with tileSize 20, screenWidth 1080, width 300 and
     * targetX 900, the right edge 1200 is past 1060, so x becomes 760.
     */
    private void placeWithinBounds(int targetX, int targetY, View receiver) {
        if (targetX < Launcher.tileSize) {
            targetX = Launcher.tileSize;
        }
        if (targetY < Launcher.tileSize) {
            targetY = Launcher.tileSize;
        }
        int adjustedRight = targetX + (receiver.getLayoutParams().width);
        int maxRight = Launcher.screenWidth - Launcher.tileSize;
        if (adjustedRight > maxRight) {
            targetX = maxRight - (receiver.getLayoutParams().width);
        }
        receiver.setX(targetX);
        receiver.setY(targetY);
    }
    /**
     * The host shrunk by a third of gridCellSize per side, with strict bounds. E.g. host at (200,
     * 100), 300x300, gridCellSize 90: x 230 to 470, y 130 to 370.
     */
    private boolean isInsideFolderHost(int currentDropX, int currentDropY) {
        // gridCellSize / 3 is integer division, so 100 gives 33. folderHost is read directly, and
        // the caller checks folderCreated before calling this.
        int innerLeft = (int) (PageFragment.folderHost.getX() + Launcher.gridCellSize / 3);
        int innerTop = (int) (PageFragment.folderHost.getY() + Launcher.gridCellSize / 3);
        int innerRight = (int) (PageFragment.folderHost.getX() + PageFragment.folderHost.getWidth() - Launcher.gridCellSize / 3);
        int innerBottom = (int) (PageFragment.folderHost.getY() + PageFragment.folderHost.getHeight() - Launcher.gridCellSize / 3);
        return (currentDropX > innerLeft && currentDropX < innerRight) &&
                (currentDropY > innerTop && currentDropY < innerBottom);
    }

    // snap to a grid
    private int[] snapToGrid(int dropX, int dropY){
        // Integer division gives the cell index, e.g. dropX 250 with gridCellSize 90 gives column
        // 2 and x 2*90+tileSize. Negative inputs truncate toward zero, so -50 also lands in cell
        // 0.
        int columns = dropX / Launcher.gridCellSize;
        int rows = dropY / Launcher.gridCellSize;

        int newTileX = columns * Launcher.gridCellSize + Launcher.tileSize;
        int newTileY = rows * Launcher.gridCellSize + Launcher.tileSize;

        return new int[]{ newTileX, newTileY};
    }

    @Override
    public boolean onDrag(View receiver, DragEvent event) {
        // The local state is the tile view given when the drag started; it is null when the drag
        // carries no local state, and each branch checks for that.
        View dragged = (View) event.getLocalState();

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                //Hide the dragged view
                if (dragged != null) {
                    // Edit buttons are hidden so they do not stay around a tile that is no longer
                    // visible.
                    LauncherUtils.hideTileButtons();
                    dragged.setVisibility(View.INVISIBLE);
                }
                FolderHelper.collapseFolder(Launcher.appContext);
                receiver.invalidate();
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                if (dragged != null) {
                    // Cancels a pending dwell check so it cannot fire after the drag is over.
                    PageFragment.handler.removeCallbacks(PageFragment.dropCheckTask);
                    //Show the dragged view
                    dragged.setVisibility(View.VISIBLE);

                    // A merging drop already cleared folderCreated, so this only runs when a
                    // preview is still open.
                    if (PageFragment.folderCreated) {
                        FolderHelper.closeFolderPreview();
                        LauncherUtils.updateEditButtons(dragged);
                    }

                    // Tiles are RelativeLayouts whose first child carries the tile tags.
                    RelativeLayout dragLayer = (RelativeLayout) dragged;

                    // String.valueOf turns a missing tag into "null", so the FOLDER test simply
                    // fails.
                    String tileType = String.valueOf(dragLayer.getChildAt(0).getTag(R.string.TILE_TYPE));
                    if ("FOLDER".equals(tileType)) {
                        LauncherUtils.layoutFolderGrid(dragged.getWidth() + Launcher.halfIconUnit, dragged.getHeight() + Launcher.halfIconUnit, (RelativeLayout) dragLayer.getChildAt(0));
                    }
                    //save the tile to the db
                    LauncherUtils.saveTileToDb(Launcher.appContext, dragged, PageFragment.folderOpen, null);
                }

                // Reset even when dragged is null, so the next drag starts with no folder host.
                PageFragment.folderCreated = false;
                PageFragment.folderHost = null;
                PageFragment.folderSource = null;

                receiver.invalidate();
                return true;
            }
            case DragEvent.ACTION_DROP: {
                //If the dragged view has been released here
                if (dragged != null) {
                    //Clip data object keeps the x and y position of the drag point
                    String touchPoints = event.getClipData().getItemAt(0).getText().toString();
                    // The clip text is "x,y", the grab offset inside the tile; text that is not
                    // two integers throws here. With the event at (400,300) and "50,40", the
                    // tile's top-left is (350,260).
                    String[] positions = touchPoints.split(",");
                    int xPosition = Integer.parseInt(positions[0]);
                    int yPosition = Integer.parseInt(positions[1]);
                    int tileX = (int) (event.getX() - xPosition);
                    int tileY = (int) (event.getY() - yPosition);

                    int snapPlacement[] = snapToGrid(tileX, tileY);
                    int tileGridPlacementX = snapPlacement[0];
                    int tileGridPlacementY = snapPlacement[1];
                    //place the tile, but ensure its within bounds
                    placeWithinBounds(tileGridPlacementX, tileGridPlacementY, dragged);

                    // The folder test uses the raw pointer position, not the snapped tile
                    // position.
                    int currentDropX = (int) event.getX();
                    int currentDropY = (int) event.getY();
                    // check if a folder should be made: the tile was dropped inside folderHost's
                    // innerBounds
                    if (PageFragment.folderCreated && isInsideFolderHost(currentDropX, currentDropY)) {
                        // remove the shuffled tile from the page
                        LauncherUtils.updateTileRecord(Launcher.appContext, dragged, PageFragment.folderOpen, null);
                        // The record is updated before the view leaves tileGrid, and the host is
                        // saved after the grid is compacted.
                        PageFragment.tileGrid.removeView(dragged);
                        LauncherUtils.resizeWorkspace(false, 0);
                        LauncherUtils.compactTiles(PageFragment.tileGrid);
                        // save the parent with the new tile inside
                        LauncherUtils.saveTileToDb(Launcher.appContext, PageFragment.folderHost, PageFragment.folderOpen, null);
                        // Clearing folderCreated here stops ACTION_DRAG_ENDED from closing the
                        // preview again.
                        PageFragment.folderHost = null;
                        PageFragment.folderSource = null;
                        PageFragment.folderCreated = false;
                        LauncherUtils.hideTileButtons();
                    } else {
                        // A folder preview the tile was dropped outside of is undone first
                        FolderHelper.closeFolderPreview();
                        //we make the dragged view visible again, and compact the tileGrid
                        dragged.setVisibility(View.VISIBLE);
                        // Overlapping tiles are pushed aside before the workspace is resized and
                        // compacted, so compacting works on a layout with no overlaps.
                        LauncherUtils.pushOverlappingTiles(PageFragment.tileGrid);
                        LauncherUtils.resizeWorkspace(false, 0);
                        LauncherUtils.compactTiles(PageFragment.tileGrid);
                        LauncherUtils.updateEditButtons(dragged);
                    }
                }
                receiver.invalidate();
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                int currentDropX = (int) event.getX();
                int currentDropY = (int) event.getY();
                // Detects a pause: (0,0) means "not armed", so the first event records its spot
                // and schedules dropCheckTask 100 ms later. Events at (200,300) and then (200,300)
                // leave it pending, (205,300) cancels it, and the next event arms it again. A
                // pointer truly at (0,0) reads as unarmed.
                if (PageFragment.touchX == 0 && PageFragment.touchY == 0) {
                    PageFragment.touchX = currentDropX;
                    PageFragment.touchY = currentDropY;
                    PageFragment.handler.postDelayed(PageFragment.dropCheckTask, 100);
                }
                //if the touch has moved, reset and kill the handler/runnable
                if ((PageFragment.touchX != currentDropX) || (PageFragment.touchY != currentDropY)) {
                    PageFragment.touchX = 0;
                    PageFragment.touchY = 0;
                    PageFragment.handler.removeCallbacks(PageFragment.dropCheckTask);
                }
                receiver.invalidate();
                return true;
            }
        }
        // Other actions, such as entering or leaving the view, return false.
        receiver.invalidate();
        return false;
    }
}
