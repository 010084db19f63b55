/*
 * Builds one launcher home page: a slightly enlarged ScrollView holding a vertical container with
 * an absolutely positioned tile grid, then a row with the control-center arrow and a banner ad.
 * Tiles are created from Launcher.apps, and that list is cleared once the grid is filled. Views
 * and state sit in static fields shared with LauncherUtils, FolderHelper and DragHandler, and each
 * onCreateView overwrites them. Tile touches go through onTouch into one gesture detector, whose
 * listener opens apps, toggles folders, moves the edit selection (LauncherState.dropTarget) and
 * starts drags. dropCheckTask is only built here and reads the static touchX and touchY to merge a
 * dragged tile into the tile under it.
 */
package com.ixnelor.nextlauncherpro.fragments;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixnelor.nextlauncherpro.FolderHelper;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.controlcenter.ControlCenter;
import com.ixnelor.nextlauncherpro.drag.DragHandler;
import com.ixnelor.nextlauncherpro.drag.PointShadowBuilder;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.IconTile;
import com.ixnelor.nextlauncherpro.j.Tile;
import com.ixnelor.nextlauncherpro.k.AppTileView;
import com.ixnelor.nextlauncherpro.k.FolderTileViews;

import androidx.core.view.MotionEventCompat;

import java.util.List;

public class PageFragment extends Fragment implements View.OnTouchListener {

    /**
     * Recreated in each onCreateView and shared by every tile, which all route to onTouch.
     */
    private  static GestureDetectorCompat gestureDetector;

    public static ScrollView scrollView;

    public static RelativeLayout tileGrid;

    public static LinearLayout pageContainer;

    /**
     * The tile last passed to onTouch. The gesture callbacks run synchronously inside onTouch, so
     * they read the tile of the current gesture.
     */
    public static RelativeLayout touchedView;

    /**
     * Set by dropCheckTask when a tile is added to an existing folder: folderHost is the grid cell
     * that was rebuilt, and folderSource is the folder view it replaced.
     */
    public static RelativeLayout folderHost;
    public static RelativeLayout folderSource;

    public static RelativeLayout openFolderTile;

    public static ImageView controlCenterArrow;

    public static RelativeLayout folderGrid;

    public static ImageView topArrow;
    public static ImageView rightArrow;
    public static ImageView bottomArrow;

    AdView adView;

    /**
     * Read here to route clicks and gestures; this class never assigns them.
     */
    static public boolean sortMode;
    public static boolean editing;

    /**
     * The event being handled, cleared after ACTION_UP in onTouch.
     */
    public static MotionEvent touchEvent;
    public static Runnable dropCheckTask;
    public static Handler handler;

    public static ObjectAnimator animator;

    public static LinearLayout folderPanel;

    public static int folderShift;

    /**
     * Computed in onCreateView from the grid cell size.
     */
    public static int pageHeight = 0;

    /**
     * Compared against the grid children's getX/getY in dropCheckTask, so they must be in tileGrid
     * coordinates; this class never writes them.
     */
    public static int touchX;
    public static int touchY;

    /**
     * Set true only when dropCheckTask appends a tile to a folder that already exists.
     */
    public static boolean folderCreated;
    public static boolean folderOpen;

    public static View.DragShadowBuilder shadowBuilder;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "val";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PageFragment newInstance(int sectionNumber) {
        // The section number travels in the arguments Bundle, so it is kept when the framework
        // recreates the fragment.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public PageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            int pos = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes and loads a new banner each time, so the old one goes with its view.
        adView.destroy();
        super.onDestroyView();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                            Bundle savedInstanceState) {


        // tileSize is a margin on both sides, and the remaining width is split into maxColumns
        // cells by integer division. Example: width 1080, tileSize 24 and 12 columns give (1080 -
        // 48) / 12 = 86 px.
        Launcher.gridCellSize = (Launcher.screenWidth - (Launcher.tileSize * 2)) / Launcher.maxColumns;
        // Four icon units, plus the extra height, plus eleven grid rows. With iconUnit 10, extra 0
        // and cell 86 this is 40 + 946 = 986 px.
        pageHeight = Launcher.iconUnit * 4 + Launcher.extraPageHeight + (Launcher.gridCellSize * 11);

        scrollView = new ScrollView(Launcher.appContext);
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        scrollView.setLayoutParams(scrollLp);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Scaling enlarges the drawn page around its center, 7% wide and 3.5% tall, without
        // changing the layout sizes.
        scrollView.setScaleX(1.07f);
        scrollView.setScaleY(1.035f);

        pageContainer = new LinearLayout(Launcher.appContext);
        LinearLayout.LayoutParams pageLp = new LinearLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        pageContainer.setLayoutParams(pageLp);
        pageContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pageContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageContainer);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            pageContainer.setFitsSystemWindows(true);
        }


        tileGrid = new RelativeLayout(Launcher.appContext);
        RelativeLayout.LayoutParams gridLp = new RelativeLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        tileGrid.setLayoutParams(gridLp);
        pageContainer.addView(tileGrid);

        // Drag events over the grid, including drops, are handled by DragHandler.
        tileGrid.setOnDragListener(new DragHandler());

        // Clicks reach the grid only on empty space. Sort mode ends first, then an open folder
        // collapses, and otherwise edit mode ends.
        tileGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortMode) {
                    LauncherUtils.endDragMode();
                } else if (folderOpen) {
                    FolderHelper.collapseFolder(Launcher.appContext);
                } else if (!sortMode) {
                    LauncherUtils.endEditMode(Launcher.appContext);
                }
            }
        });

        // create ad view
        adView = new AdView(getActivity());
        adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // A no-argument Handler binds to the Looper of the thread running onCreateView.
        handler = new Handler();

        // Merges the dragged tile into the tile it is hovering over, turning the target into a folder
        dropCheckTask = new Runnable() {
            @Override
            public void run() {
                // The first tile whose inner zone holds the touch point acts, and the task
                // returns. Every tile it passes over closes the folder preview, and so does the
                // start of the task, so every tile is read as it stands.
                FolderHelper.closeFolderPreview();
                // The child count is read once. Merging a tile into a folder only replaces a
                // child's contents, and createFolder is followed at once by a return, so the index
                // stays valid.
                int cc = tileGrid.getChildCount();

                for (int i = 0; i < cc; i++) {
                    // Only RelativeLayout children are tiles. Each wraps its content view at index
                    // 0, and that view carries the tile tags.
                    if (tileGrid.getChildAt(i) instanceof RelativeLayout) {
                        RelativeLayout appTile = (RelativeLayout) ((RelativeLayout) tileGrid.getChildAt(i)).getChildAt(0);

                        // The inner zone pulls every edge in by a third of a cell. With cell 86
                        // the inset is 28, so a 172 px tile at x = 24 takes touches from x = 52 to
                        // 168.
                        int innerLeft = (int) (tileGrid.getChildAt(i).getX() + (Launcher.gridCellSize / 3));
                        int innerTop = (int) (tileGrid.getChildAt(i).getY() + (Launcher.gridCellSize / 3));
                        int innerRight = (int) (tileGrid.getChildAt(i).getX() + tileGrid.getChildAt(i).getWidth() - (Launcher.gridCellSize / 3));
                        int innerBottom = (int) (tileGrid.getChildAt(i).getY() + tileGrid.getChildAt(i).getHeight() - (Launcher.gridCellSize / 3));

                        // The dragged tile is skipped, so a tile cannot be dropped into itself.
                        if (LauncherState.dropTarget != null && LauncherState.dropTarget != tileGrid.getChildAt(i)) {
                            if (touchX > innerLeft && touchX < innerRight && touchY > innerTop && touchY < innerBottom) {
                                String dragTileType = String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE));

                                // A dragged folder cannot go into another tile; the folderAdd
                                // message is shown instead.
                                if (dragTileType != null && !"FOLDER".equals(dragTileType)) {
                                    // When the target is already a folder, the dragged tile is
                                    // appended to its list and the view is rebuilt in place;
                                    // otherwise createFolder combines the two tiles into a new
                                    // folder.
                                    if ("FOLDER".equals(String.valueOf(appTile.getTag(R.string.TILE_TYPE)))) {
                                        FolderHelper.closeFolderPreview();

                                        int tileNo = (int) (appTile.getTag(R.string.TILE_NO));
                                        String tileType = (String) (appTile.getTag(R.string.TILE_TYPE));
                                        // Grid coordinates are found by inverting the placement in
                                        // onCreateView: (x - tileSize) / cell. Example: x = 196,
                                        // tileSize 24 and cell 86 give 172 / 86 = 2.
                                        int gridX = (int) (((tileGrid.getChildAt(i).getX() - Launcher.tileSize) / Launcher.gridCellSize));
                                        int gridY = (int) (((tileGrid.getChildAt(i).getY() - Launcher.tileSize) / Launcher.gridCellSize));
                                        int columns = tileGrid.getChildAt(i).getLayoutParams().width / Launcher.gridCellSize;
                                        int rows = tileGrid.getChildAt(i).getLayoutParams().height / Launcher.gridCellSize;
                                        int hasSettings = (int) (appTile.getTag(R.string.HAS_SETTINGS));
                                        int hasDelete = (int) (appTile.getTag(R.string.HAS_DELETE));
                                        int hasExpand = (int) (appTile.getTag(R.string.HAS_EXPAND));
                                        String tileColor = (String) (appTile.getTag(R.string.TILE_COLOR));
                                        String tileIconSize = (String) (appTile.getTag(R.string.TILE_ICON_SIZE));
                                        String tileFolderId = (String) (appTile.getTag(R.string.TILE_FOLDER_ID));
                                        // This is the same list object held in the tag, so the add
                                        // below also changes the list the tag refers to.
                                        List<Tile> tileFolderList = (List) (appTile.getTag(R.string.TILE_FOLDER_LIST));
                                        // Inside a folder each child takes 2x2 cells and rows hold
                                        // maxColumns / 2 children. The size before adding gives
                                        // the next free slot. With 12 columns and 7 children there
                                        // are 6 per row, so Y = (7 / 6) * 2 = 2 and X = (7 - 6) *
                                        // 2 = 2.
                                        int folderGridY = ((tileFolderList.size() / (Launcher.maxColumns / 2)) * 2);
                                        int folderGridX = (tileFolderList.size() - ((Launcher.maxColumns / 2) * (tileFolderList.size() / (Launcher.maxColumns / 2)))) * 2;

                                        // The number is one past the highest in the folder, so it
                                        // stays unique after removals.
                                        int tileFolderNo = 0;
                                        for (Tile child : tileFolderList) {
                                            tileFolderNo = Math.max(tileFolderNo, child.getNumber());
                                        }
                                        IconTile addTile = LauncherUtils.tileFromLayout(LauncherState.dropTarget, null, folderGridX, folderGridY, (tileFolderNo + 1), tileFolderId);

                                        tileFolderList.add(addTile);

                                        // The new FolderTile copies the number, position, span and
                                        // flags of the old folder tile, with the extended list.
                                        FolderTile ft = new FolderTile(tileNo, tileType, gridX, gridY, columns, rows, hasSettings, hasDelete, hasExpand, tileColor, (String) appTile.getTag(R.string.TILE_NAME), "", tileIconSize, tileFolderId, tileFolderList);

                                        ((RelativeLayout) tileGrid.getChildAt(i)).removeAllViews();
                                        ((RelativeLayout) tileGrid.getChildAt(i)).addView(FolderTileViews.createFolderTile(Launcher.appContext, ft, true));

                                        // The inner grid is sized one iconUnit smaller than the
                                        // tile, the same inset dropOnTarget gives the selected
                                        // tile.
                                        LauncherUtils.layoutFolderGrid(tileGrid.getChildAt(i).getWidth() - Launcher.iconUnit, tileGrid.getChildAt(i).getHeight() - Launcher.iconUnit, ((RelativeLayout) ((RelativeLayout) tileGrid.getChildAt(i)).getChildAt(0)));

                                        folderHost =  ((RelativeLayout) tileGrid.getChildAt(i));
                                        folderSource =  appTile;
                                        folderCreated = true;
                                        return;
                                    } else {
                                        FolderHelper.createFolder( i, appTile);

                                        return;
                                    }
                                } else {
                                    Toast.makeText(Launcher.appContext, Launcher.appContext.getResources().getString(R.string.folderAdd), Toast.LENGTH_SHORT).show();

                                    return;
                                }
                            }
                        }


                        FolderHelper.closeFolderPreview();
                    }
                }
            }
        };

        if (Launcher.apps != null) {
            // The package manager is available only while tiles are built and is nulled
            // afterwards.
            Launcher.packageManager = Launcher.appContext.getPackageManager();

            for (int i = 0; i < Launcher.apps.size(); i++) {
                // Pixel geometry comes from the grid fields. Example: gridX 2, 2 columns, cell 86
                // and tileSize 24 give width 172 and x = 24 + 172 = 196.
                int viewWidth = Launcher.apps.get(i).getColumns() * Launcher.gridCellSize;
                int viewHeight = Launcher.apps.get(i).getRows() * Launcher.gridCellSize;
                int tileX = Launcher.tileSize + (Launcher.apps.get(i).getGridX() * Launcher.gridCellSize);
                int tileY = Launcher.tileSize + (Launcher.apps.get(i).getGridY() * Launcher.gridCellSize);

                RelativeLayout launcherTile = LauncherUtils.createTileLayout(Launcher.appContext , viewWidth, viewHeight, tileX, tileY, Launcher.iconUnit, Launcher.apps.get(i).getType());

                // Every tile sends its touches to this fragment's onTouch.
                launcherTile.setOnTouchListener(this);

                // A type other than SIMPLE or FOLDER leaves an empty tile layout in the grid.
                if ("SIMPLE".equals(Launcher.apps.get(i).getType())) {
                    launcherTile.addView(new AppTileView().createAppTile(Launcher.appContext, (IconTile)Launcher.apps.get(i)));
                } else if ("FOLDER".equals(Launcher.apps.get(i).getType())) {
                    launcherTile.addView(FolderTileViews.createFolderTile(Launcher.appContext, (FolderTile)Launcher.apps.get(i), true));
                }

                // Only the eleventh tile, index 10, gets the rotation animation.
                if (i == 10) {
                    LauncherUtils.startRotationAnimation(launcherTile);
                }

                tileGrid.addView(launcherTile);
            }

            // Clearing the list means a later onCreateView builds no tiles unless Launcher.apps is
            // filled again.
            Launcher.apps.clear();
            Launcher.packageManager = null;
        }

        gestureDetector = new GestureDetectorCompat(Launcher.appContext, new GestureListener());

        LinearLayout spacingLayout = new LinearLayout(Launcher.appContext);
        // The row has a fixed height of a fifth of the screen width plus eight icon units; its
        // weight of 3 shares out any space left in the container.
        spacingLayout.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, Launcher.screenWidth / 5 + (Launcher.iconUnit * 8), 3));
        spacingLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
       
        spacingLayout.setOrientation(LinearLayout.VERTICAL);
        pageContainer.addView(spacingLayout);

        int arrowSize = Launcher.screenWidth / 6;
        // The horizontal padding is 2.5 icon units. With integer math, iconUnit 10 gives 20 + 5 =
        // 25 px.
        int padding = (Launcher.iconUnit * 2) + (Launcher.iconUnit / 2);

        controlCenterArrow = new ImageView(Launcher.appContext);
        LinearLayout.LayoutParams controlCenterArrowLp = new LinearLayout.LayoutParams(arrowSize,arrowSize);
       controlCenterArrowLp.setMargins(0, 0, (Launcher.tileSize / 2), 0);
        controlCenterArrow.setLayoutParams(controlCenterArrowLp);
        controlCenterArrow.setImageResource(R.drawable.arrow_right_white);
        controlCenterArrow.setPadding(padding,0,padding,0);
        // A rotation of 270 degrees turns the right-pointing drawable so it points up.
        controlCenterArrow.setRotation(270);
        spacingLayout.addView(controlCenterArrow);

       
        
        LinearLayout adViewLayout = new LinearLayout(Launcher.appContext);
        adViewLayout.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      adViewLayout.setScaleX(.935f);
       adViewLayout.setScaleY(.935f);
       
        spacingLayout.addView(adViewLayout);

        adViewLayout.addView(adView);

        controlCenterArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ControlCenter.showControlCenter(Launcher.appContext);
            }
        });

        String bgColor = Launcher.prefs.getString("BACKGROUND_COLOR", "#000000");


        // Only the exact string "#FFFFFFFF" selects the black arrow. "#FFFFFF" or the default
        // "#000000" keeps the white one.
        if (bgColor.equals("#FFFFFFFF")) {
            controlCenterArrow.setImageResource(R.drawable.arrow_right_black);
        } else {
           controlCenterArrow.setImageResource(R.drawable.arrow_right_white);
        }

        LauncherUtils.resizeWorkspace(false, 0);
      
        // The ScrollView is the root view; the container argument is not used for inflation.
        return scrollView;
    }

    private void beginDrag() {
        // A drag starts only when the touched tile is the current selection.
        if (LauncherState.dropTarget != null && touchedView == LauncherState.dropTarget) {
            // These locals shadow the static touchX and touchY, which stay unchanged here. The
            // event coordinates are relative to the touched tile.
            int touchX = (int) touchEvent.getX();
            int touchY = (int) touchEvent.getY();

            //  initial starting point for drag
            ClipData draggedItem = ClipData.newPlainText("TOUCH_POINTS", touchX + "," + touchY);

            //  create the drag shadow and enable dragging
            Point touch = new Point(touchX, touchY);
            shadowBuilder = new PointShadowBuilder(LauncherState.dropTarget, touch);
            LauncherState.dropTarget.startDrag(draggedItem, shadowBuilder, LauncherState.dropTarget, 0);
        }
    }

    /**
     * Moves the edit selection from LauncherState.dropTarget, which must be non-null, to
     * touchedView. The new tile stops floating and loses its padding, so a folder's inner grid
     * grows by an iconUnit. The old tile gets padding and a random floating animation back, so its
     * folder grid shrinks by the same amount.
     */
    private void dropOnTarget(MotionEvent event) {
        touchEvent = event;

       touchedView.clearAnimation();
        LauncherUtils.updateEditButtons(touchedView);
        touchedView.setPadding(0, 0, 0, 0);

        if ("FOLDER".equals(String.valueOf(touchedView.getChildAt(0).getTag(R.string.TILE_TYPE)))) {
            LauncherUtils.layoutFolderGrid(touchedView.getWidth() + Launcher.iconUnit, touchedView.getHeight() + Launcher.iconUnit, ((RelativeLayout)touchedView.getChildAt(0)));
        }

        LauncherState.dropTarget.setPadding(Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit);

        if ("FOLDER".equals(String.valueOf(LauncherState.dropTarget.getChildAt(0).getTag(R.string.TILE_TYPE)))) {
            LauncherUtils.layoutFolderGrid(LauncherState.dropTarget.getWidth() - Launcher.iconUnit, LauncherState.dropTarget.getHeight() - Launcher.iconUnit, ((RelativeLayout)LauncherState.dropTarget.getChildAt(0)));
        }

        LauncherState.dropTarget.startAnimation(LauncherUtils.loadFloatingAnimation(Launcher.appContext, LauncherUtils.randomAnimationIndex()));

        // The assignment comes last because the steps above still need the old selection.
        LauncherState.dropTarget = touchedView;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchEvent = event;
        touchedView = (RelativeLayout) view;

        // Returning true for every event lets the detector see whole gestures. touchEvent is
        // cleared on ACTION_UP only after the detector has run.
        gestureDetector.onTouchEvent(event);

        if (MotionEventCompat.getActionMasked(touchEvent) == MotionEvent.ACTION_UP) {
            touchEvent = null;
        }

        return true;
    }

    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // In edit mode a press on the selected tile starts a drag right away, without waiting
            // for a long press.
            if (LauncherState.dropTarget != null && LauncherState.dropTarget == touchedView && editing) {
                touchEvent = event;
                beginDrag();
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {


        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // In edit mode, a tap on another tile moves the selection there.
            if (editing && touchedView != null && touchedView != LauncherState.dropTarget) {
                touchEvent = event;
                dropOnTarget(event);
                return true;
            }

            if (!editing) {
                 RelativeLayout tileView = (RelativeLayout) touchedView.getChildAt(0);
                  String tileType = String.valueOf(tileView.getTag(R.string.TILE_TYPE));

                  if ("FOLDER".equals(tileType)) {
                       // A tap on the open folder only collapses it. With another folder open,
                       // that one collapses and the tapped folder expands.
                       if (folderOpen) {
                           FolderHelper.collapseFolder(Launcher.appContext);

                           if (tileView != openFolderTile) {
                               FolderHelper.expandFolder(tileView);
                           }
                       } else {
                           FolderHelper.expandFolder(tileView);

                       }
                    } else if ("SIMPLE".equals(tileType)) {
                       // Any open folder collapses, the app opens from its package tag, and the
                       // tile becomes dropTarget.
                       FolderHelper.collapseFolder(Launcher.appContext);
                       LauncherUtils.openTarget(Launcher.appContext, String.valueOf(tileView.getTag(R.string.TILE_PKG_NAME)));

                       LauncherState.dropTarget = touchedView;
                    }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            touchEvent = event;

            // Outside edit mode a long press starts the floating animations; in edit mode it
            // selects a tile that was not selected.
            if (!editing) {
                LauncherUtils.startFloatingAnimations(Launcher.appContext);
            } else if (editing && touchedView != null && touchedView != LauncherState.dropTarget) {
                dropOnTarget(event);
            }

            // This runs after every long press, but drags only when the touched tile ended up as
            // the selection.
            beginDrag();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings and scrolls are consumed with no action.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

    }
}
