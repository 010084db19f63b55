/*
 * Turns an IconTile into a view: a colored RelativeLayout holding a centered app icon and, on
 * tiles wider than one column, a single-line label along the bottom. The icon is sized from the
 * tile's scale type, and the label's alignment comes from a stored preference. The tile's data is
 * then copied onto the view as resource-keyed tags, so it can be read back from the view alone.
 */
package com.ixnelor.nextlauncherpro.k;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherState;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.j.IconTile;

public class AppTileView {
  /**
   * Builds a new layout on every call and does not attach it. Because the layout uses
   * MATCH_PARENT, its real size comes from the parent it is added to. The computed tile width and
   * height are used only to size CENTER icons.
   */
  public RelativeLayout createAppTile(Context activityContext, IconTile tile) {
    RelativeLayout
        appTile =
        new RelativeLayout(activityContext);
    RelativeLayout.LayoutParams
        tileLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    tileLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and a set of color names, and
    // throws IllegalArgumentException for any other string.
    appTile.setBackgroundColor(Color.parseColor(tile.getColor()));
    appTile.setLayoutParams(tileLayout);

    // The tile's pixel size is its column and row count times Launcher.gridCellSize, e.g. 2 columns
    // at 150 gives 300. iconSize is the square side used for CENTER icons.
    int
        tileWidth =
        (tile.getColumns() * Launcher.gridCellSize),
        tileHeight =
        (tile.getRows() * Launcher.gridCellSize),
        iconSize =
        LauncherUtils.centerIconSize(tileWidth, tileHeight);

    ImageView
        tileImage =
        new ImageView(activityContext);
    RelativeLayout.LayoutParams
        tileImageLayout = null;

    // Size the icon according to the scale type
    if (tile.getScaleType().equals("CENTER")) {
      // CENTER gives a fixed square of side iconSize centered in the tile, and STRETCH fills the
      // whole tile.
      tileImageLayout =
          new RelativeLayout.LayoutParams(iconSize, iconSize);
    } else if (tile.getScaleType().equals("STRETCH")) {
      tileImageLayout =
          new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.MATCH_PARENT);
    }
    // tileImageLayout is assigned only when the scale type is exactly CENTER or STRETCH (the
    // comparison is case-sensitive), so those are the two values this method handles.
    tileImageLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    tileImage.setLayoutParams(tileImageLayout);

    // Set the icon
    LauncherUtils.setIconFromName(activityContext, tileImage,
        (tile.getPackageName()));
    // The icon is added before the label, so the label is drawn on top of it where they overlap.
    appTile.addView(tileImage);

    // The label is resolved even for single-column tiles that get no TextView, because the
    // TILE_NAME tag below also stores it. resolveLabel is given both the package name and the
    // tile's stored name.
    String tileName =
        LauncherUtils.resolveLabel(activityContext, tile.getPackageName(), tile.getName());
    // Don't show names for single-column tiles
    if (tile.getColumns() != 1) {
      TextView name = new TextView(activityContext);
      RelativeLayout.LayoutParams
          nameLayout =
          new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
      nameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      name.setLayoutParams(nameLayout);
      // The left padding is one and a half halfIconUnit and the other sides are one. For example,
      // halfIconUnit 8 gives 12 on the left and 8 elsewhere; with 9, integer division gives 9 + 4
      // = 13 on the left.
      name.setPadding(Launcher.halfIconUnit + Launcher.halfIconUnit / 2,
          Launcher.halfIconUnit, Launcher.halfIconUnit, Launcher.halfIconUnit);
      name.setTextColor(Color.WHITE);
      name.setEllipsize(TextUtils.TruncateAt.END);
      name.setSingleLine(true);
      // The preference is read each time a tile is built and defaults to left alignment. A stored
      // value that matches none of the three strings leaves the TextView's default gravity.
      String
          textAlignment =
          Launcher.prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
      if (textAlignment.equals("TEXT_ALIGNMENT_LEFT")) {
        name.setGravity(Gravity.LEFT);
      } else if (textAlignment.equals("TEXT_ALIGNMENT_CENTER")) {
        name.setGravity(Gravity.CENTER);
      } else if (textAlignment.equals("TEXT_ALIGNMENT_RIGHT")) {
        name.setGravity(Gravity.RIGHT);
      }
      name.setText(tileName);
      // The size is in raw pixels equal to LauncherState.labelTextSize, not scaled sp.
      name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          LauncherState.labelTextSize);
      name.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
      appTile.addView(name);
    }

    // Store the tile data on the view
    appTile.setTag(R.string.TILE_NAME, tileName);
    // Tags are keyed by string resource ids, so one view can carry all of these values side by
    // side without a holder object.
    appTile.setTag(R.string.TILE_PKG_NAME, tile.getPackageName());
    appTile.setTag(R.string.TILE_COLOR, tile.getColor());
    appTile.setTag(R.string.HAS_SETTINGS, tile.getHasSettings());
    appTile.setTag(R.string.HAS_DELETE, tile.getHasDelete());
    appTile.setTag(R.string.HAS_EXPAND, tile.getHasExpand());
    appTile.setTag(R.string.TILE_NO, tile.getNumber());
    appTile.setTag(R.string.TILE_TYPE, tile.getType());
    // TILE_ICON_SIZE holds the scale type string (CENTER or STRETCH), not a pixel size.
    appTile.setTag(R.string.TILE_ICON_SIZE, tile.getScaleType());
    appTile.setTag(R.string.TILE_FOLDER_ID, tile.getFolderId());

    return appTile;
  }
}
