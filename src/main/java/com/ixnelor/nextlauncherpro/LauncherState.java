/*
 * Static fields that other launcher classes read and write directly, holding drag, folder and
 * widget state across calls.
 */
package com.ixnelor.nextlauncherpro;

import android.widget.RelativeLayout;

// Shared launcher state
public class LauncherState {

    public static boolean notesChanged = false;
    public static boolean widgetAdded = false;
    public static String sortKey;
    public static int addedWidgetSequence = -1;
    /**
     * createFolder puts this layout's tile into a new folder as its second entry.
     */
    public static RelativeLayout dropTarget;
    public static boolean folderOpen = false;
    public static RelativeLayout messageOverlay;
    public static boolean tilesLocked = false;
    /**
     * Fixed once, when the class first loads, from Launcher.screenWidth; a width of 1080 gives 36
     * pixels.
     */
    public static final int labelTextSize = Launcher.screenWidth / 30;
    public static int gridScale = 1;
    public static String tempImageName;

}
