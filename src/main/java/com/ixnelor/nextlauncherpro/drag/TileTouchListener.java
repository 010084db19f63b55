/*
 * Sends touches on tiles through a gesture detector. A tap opens the tile's target, or in sort
 * mode moves the selection to another tile. A long press outside sort mode pulses the scroll view,
 * adds settings, expand and delete buttons to folderGrid for the touched tile, and pads the
 * others. Before the detector runs, onTouch stores the touched view in PageFragment.touchedView so
 * the callbacks can read it. LauncherState.dropTarget marks the selected tile.
 */
package com.ixnelor.nextlauncherpro.drag;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.fragments.PageFragment;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

public class TileTouchListener implements View.OnTouchListener {

    private GestureDetectorCompat gestureDetector;
    /**
     * Static and package-visible, so all instances share one value; it holds the latest event and
     * is cleared when the finger lifts.
     */
    static MotionEvent lastEvent;

    public TileTouchListener() {
        this.gestureDetector = new GestureDetectorCompat(Launcher.appContext, new TileGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastEvent = event;
        // Set before the detector runs, since every callback reads it; the cast requires each tile
        // to be a RelativeLayout.
        PageFragment.touchedView = (RelativeLayout) v;
        gestureDetector.onTouchEvent(event);

        // forget the event once the touch is released
        if (MotionEventCompat.getActionMasked(lastEvent) == MotionEvent.ACTION_UP) {
            lastEvent = null;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    class TileGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        /**
         * Selects the touched tile in sort mode, otherwise opens its target.
         * @param event motionEvent
         * @return true
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (PageFragment.sortMode) {
                // Tapping the tile that is already selected does not return here and opens its
                // target below.
                if (PageFragment.touchedView != null && PageFragment.touchedView != LauncherState.dropTarget) {
                    lastEvent = event;
                    selectTile(event);
                    return true;
                }
            }
            //if the touched view has a child, open its target
            if (PageFragment.touchedView != null && PageFragment.touchedView.getChildAt(0) != null) {
                // A missing package tag becomes the string "null" and is still passed to
                // openTarget.
                String pkgName = String.valueOf(PageFragment.touchedView.getChildAt(0).getTag(R.string.TILE_PKG_NAME));
                LauncherUtils.openTarget(Launcher.appContext, pkgName);
                LauncherState.dropTarget = PageFragment.touchedView;
            }
            return true;
        }

        /**
         * Enters sort mode and shows the edit buttons on the touched tile.
         * @param event motionEvent
         */
        @Override
        public void onLongPress(MotionEvent event) {
            lastEvent = event;
            // if sort mode is already active, select this tile
            if (PageFragment.sortMode) {
                // A long press on the tile that is already selected does nothing, because sortMode
                // is true and the block below is skipped.
                if (PageFragment.touchedView != null && PageFragment.touchedView != LauncherState.dropTarget) {
                    selectTile(event);
                    return;
                }
            }
            if (!PageFragment.sortMode) {
                AnimatorSet sceneScaler = new AnimatorSet();
                // The scroll view starts slightly enlarged and eases back to normal size over 200
                // ms.
                sceneScaler.play(ObjectAnimator.ofFloat(PageFragment.scrollView, View.SCALE_X, 1.07f, 1.0f))
                        .with(ObjectAnimator.ofFloat(PageFragment.scrollView, View.SCALE_Y, 1.04f, 1.0f));
                sceneScaler.setDuration(200);
                sceneScaler.start();

                int arrowSize = Launcher.gridCellSize / 2;
                //Get  the host container
                RelativeLayout tileHost;
                // childcount is read before any buttons are added, and the buttons are ImageViews,
                // so the loop never visits them. If the touched view is not in folderGrid,
                // sortMode stays false and every tile only gets padding.
                int childcount = PageFragment.folderGrid.getChildCount();
                for (int i = 0; i < childcount; i++) {
                    if (PageFragment.folderGrid.getChildAt(i) instanceof RelativeLayout) {
                        tileHost = (RelativeLayout) PageFragment.folderGrid.getChildAt(i);
                        // if tileHost is touchedView
                        if (PageFragment.touchedView == tileHost) {
                            LauncherState.dropTarget = PageFragment.touchedView;
                            RelativeLayout.LayoutParams buttonParams;

                            //settings button
                            PageFragment.sortMode = true;
                            PageFragment.topArrow = new ImageView(Launcher.appContext);
                            buttonParams = new RelativeLayout.LayoutParams(arrowSize,
                                    arrowSize);
                            PageFragment.topArrow.setLayoutParams(buttonParams);
                            PageFragment.topArrow.setImageResource(R.drawable.setting);
                            PageFragment.folderGrid.addView(PageFragment.topArrow);
                            //expand button
                            PageFragment.rightArrow = new ImageView(Launcher.appContext);
                            buttonParams = new RelativeLayout.LayoutParams(arrowSize,
                                    arrowSize);
                            PageFragment.rightArrow.setLayoutParams(buttonParams);
                            PageFragment.rightArrow.setImageResource(R.drawable.exapnd);
                            PageFragment.folderGrid.addView(PageFragment.rightArrow);
                            //delete button
                            PageFragment.bottomArrow = new ImageView(Launcher.appContext);
                            buttonParams = new RelativeLayout.LayoutParams(arrowSize,
                                    arrowSize);
                            PageFragment.bottomArrow.setLayoutParams(buttonParams);
                            PageFragment.bottomArrow.setImageResource(R.drawable.delete);
                            PageFragment.folderGrid.addView(PageFragment.bottomArrow);
                            //set listeners
                            PageFragment.topArrow.setOnClickListener(new TileController());
                            PageFragment.rightArrow.setOnClickListener(new TileController());
                            PageFragment.bottomArrow.setOnClickListener(new TileController());
                            // Zero padding marks the selected tile; other tiles keep iconUnit
                            // padding.
                            tileHost.setPadding(0, 0, 0, 0);
                            LauncherUtils.updateEditButtons(tileHost);
                        } else {
                            tileHost.setPadding(Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit);
                        }
                    }
                }
            }
        }

        /**
         * Scroll and fling are consumed and do nothing, so the drag code decides how tiles move.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        /**
         * Moves the selection: the edit buttons go to the touched tile and its padding is removed.
         * The old dropTarget gets its iconUnit padding back, then the touched tile becomes the new
         * dropTarget.
         */
        private void selectTile(MotionEvent event) {
            lastEvent = event;
            LauncherUtils.updateEditButtons(PageFragment.touchedView);
            PageFragment.touchedView.setPadding(0, 0, 0, 0);
            if (LauncherState.dropTarget != null) {
                LauncherState.dropTarget.setPadding(Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit, Launcher.iconUnit);
            }
            LauncherState.dropTarget = null;
            LauncherState.dropTarget = PageFragment.touchedView;
        }
    }
}
