/*
 * Builds the view for a folder tile: a colored RelativeLayout holding white 2-pixel divider lines
 * and small ImageViews that show the icons of the folder's first tiles. createFolderTile chooses
 * the grid from the column count: 1 gives 2x2, 2 gives 3x3 and 4 gives 6x3. Each grid builder
 * places its dividers and cells by pixel offsets from the top-left corner. It then passes each
 * ImageView and a running index to loadFolderIcon, which loads the icon of the tile at that index.
 * Indexes run row by row from 0, so list order decides cell order. When requested, the folder's
 * data is also stored on the view as tags.
 */
package com.ixnelor.nextlauncherpro.k;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnelor.nextlauncherpro.LauncherUtils;
import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.j.FolderTile;
import com.ixnelor.nextlauncherpro.j.Tile;

import java.util.List;

public class FolderTileViews {

  /**
   * Static and stateless: each call builds a fresh layout from the tile alone, and the caller must
   * attach it to a parent.
   */
  public static RelativeLayout createFolderTile(Context activityContext, FolderTile tile, boolean tagged) {
    RelativeLayout
        folderTile =
        new RelativeLayout(activityContext);
    RelativeLayout.LayoutParams
        tileLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    tileLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    // As with app tiles, parseColor throws IllegalArgumentException for a color string it cannot
    // read.
    folderTile.setBackgroundColor(Color.parseColor(tile.getColor()));
    folderTile.setLayoutParams(tileLayout);

    // Add a grid of icons to the folder corresponding to the size
    if(1 == tile.getColumns()) {
        // A column count other than 1, 2 or 4 matches no branch and leaves only the colored
        // background. The small and medium grids get only the width and use square cells; for
        // example, 1 column at gridCellSize 150 passes a width of 150.
        addSmallFolderGrid(activityContext, folderTile, tile.getColumns() * Launcher.gridCellSize, tile.getTiles());
    } else if (2 == tile.getColumns()) {
      addMediumFolderGrid(activityContext, folderTile, tile.getColumns() * Launcher.gridCellSize, tile.getTiles());
    } else if (4 == tile.getColumns()) {
      // Only the large grid uses rows. Its height is rows times Launcher.gridCellSize, e.g. 2 rows
      // at 150 gives 300.
      addLargeFolderGrid(activityContext, folderTile, tile.getColumns() * Launcher.gridCellSize, tile.getRows() * Launcher.gridCellSize, tile.getTiles());
    }

    // When tagged is false, none of the tile data is attached, so reading these tags from the
    // returned view gives null.
    if (tagged) {
      folderTile.setTag(R.string.TILE_NAME, tile.getName());
      folderTile.setTag(R.string.TILE_PKG_NAME, tile.getPackageName());
      folderTile.setTag(R.string.TILE_COLOR, tile.getColor());
      folderTile.setTag(R.string.HAS_SETTINGS, tile.getHasSettings());
      folderTile.setTag(R.string.HAS_DELETE, tile.getHasDelete());
      folderTile.setTag(R.string.HAS_EXPAND, tile.getHasExpand());
      folderTile.setTag(R.string.TILE_NO, tile.getNumber());
      folderTile.setTag(R.string.TILE_TYPE, tile.getType());
      folderTile.setTag(R.string.TILE_ICON_SIZE, tile.getScaleType());
      folderTile.setTag(R.string.TILE_FOLDER_ID, tile.getFolderId());
      // TILE_FOLDER_LIST holds the same List object the FolderTile holds, so later changes to that
      // list are visible through the tag as well.
      folderTile.setTag(R.string.TILE_FOLDER_LIST, tile.getTiles());
    }
    return folderTile;
  }

  // 6x3 Grid
  public static void addLargeFolderGrid(Context activityContext, RelativeLayout folderTile, int width, int height, List<Tile> tiles)
  {
    // Columns and rows are sized independently. columnSize takes four halfIconUnits off the width
    // and splits the rest six ways; rowSize takes two off the height and splits three ways. With
    // width 600, height 300 and halfIconUnit 10, columnSize is 560 / 6 = 93 and rowSize is 280 / 3
    // = 93, both rounded down by integer division.
    int
        columnSize =
        (width - (Launcher.halfIconUnit * 3) - Launcher.halfIconUnit) / 6,
        rowSize = (height - (Launcher.halfIconUnit * 2)) / 3;
    // The five vertical dividers sit at columnSize*k + 2*(k-1) for k = 1 to 5, so each one skips
    // the 2 pixels taken by the dividers before it. With columnSize 93 they land at 93, 188, 283,
    // 378 and 473.
    TextView divLeft1 = new TextView(activityContext);
    RelativeLayout.LayoutParams
        dividerLayout =
        new RelativeLayout.LayoutParams(
            2, RelativeLayout.LayoutParams.MATCH_PARENT);
    divLeft1.setLayoutParams(dividerLayout);
    divLeft1.setX(columnSize);
    divLeft1.setBackgroundColor(Color.WHITE);
    folderTile.addView(divLeft1);

    TextView divLeft2 = new TextView(activityContext);
    divLeft2.setLayoutParams(dividerLayout);
    divLeft2.setBackgroundColor(Color.WHITE);
    divLeft2.setX((columnSize*2) + 2);
    folderTile.addView(divLeft2);

    TextView divLeft3 = new TextView(activityContext);
    divLeft3.setLayoutParams(dividerLayout);
    divLeft3.setBackgroundColor(Color.WHITE);
    divLeft3.setX((columnSize*3) + 4);
    folderTile.addView(divLeft3);

    TextView divLeft4 = new TextView(activityContext);
    divLeft4.setLayoutParams(dividerLayout);
    divLeft4.setBackgroundColor(Color.WHITE);
    divLeft4.setX((columnSize*4) + 6);
    folderTile.addView(divLeft4);

    TextView divLeft5 = new TextView(activityContext);
    divLeft5.setLayoutParams(dividerLayout);
    divLeft5.setBackgroundColor(Color.WHITE);
    divLeft5.setX((columnSize*5) + 8);
    folderTile.addView(divLeft5);

    TextView divTop1 = new TextView(activityContext);
    // A new object is assigned instead of editing the existing one, so the vertical dividers keep
    // their 2-pixel width while these horizontal ones get full width and 2-pixel height.
    dividerLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 2);
    divTop1.setLayoutParams(dividerLayout);
    divTop1.setBackgroundColor(Color.WHITE);
    // Horizontal dividers sit at rowSize and 2*rowSize + 2, e.g. 93 and 188 with rowSize 93.
    divTop1.setY(rowSize);
    folderTile.addView(divTop1);

    TextView divTop2 = new TextView(activityContext);
    divTop2.setLayoutParams(dividerLayout);
    divTop2.setBackgroundColor(Color.WHITE);
    divTop2.setY((rowSize*2) + 2);
    folderTile.addView(divTop2);

    // Each icon is inset by three halfIconUnits on every side. With halfIconUnit 10 and columnSize
    // 93, that leaves 93 - 60 = 33 pixels for the image.
    int padding = Launcher.halfIconUnit*3;

    ImageView
        icon0 =
        new ImageView(activityContext);
    // Every icon shares this square columnSize-by-columnSize LayoutParams. Icon height follows
    // columnSize, not rowSize, so when the two differ, cells are not exactly one row tall.
    RelativeLayout.LayoutParams
        iconLayout =
        new RelativeLayout.LayoutParams(
            columnSize, columnSize);
    // position the icon
    int p = 0;
    icon0.setLayoutParams(iconLayout);
    // Icon k in a row is placed at columnSize*k + 2*k, 2 pixels right of the divider before it.
    // With columnSize 93 that gives 0, 95, 190, 285, 380 and 475.
    icon0.setX((columnSize*0));
    // p is post-incremented for each icon, so the 18 cells take tiles 0 to 17 in row order. Tiles
    // past index 17 are not shown, and cells past the end of the list stay empty.
    loadFolderIcon(activityContext, tiles, icon0, p++);
    icon0.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon0);

    ImageView
        icon1 =
        new ImageView(activityContext);
    icon1.setLayoutParams(iconLayout);
    icon1.setX((columnSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon1, p++);
    icon1.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon1);

    ImageView
        icon2 =
        new ImageView(activityContext);
    icon2.setLayoutParams(iconLayout);
    icon2.setX((columnSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon2, p++);
    icon2.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon2);

    ImageView
        icon3 =
        new ImageView(activityContext);
    icon3.setLayoutParams(iconLayout);
    icon3.setX((columnSize*3) + 6);
    loadFolderIcon(activityContext, tiles, icon3, p++);
    icon3.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon3);

    ImageView
        icon4 =
        new ImageView(activityContext);
    icon4.setLayoutParams(iconLayout);
    icon4.setX((columnSize*4) + 8);
    loadFolderIcon(activityContext, tiles, icon4, p++);
    icon4.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon4);

    ImageView
        icon5 =
        new ImageView(activityContext);
    icon5.setLayoutParams(iconLayout);
    icon5.setX((columnSize*5) + 10);
    loadFolderIcon(activityContext, tiles, icon5, p++);
    icon5.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon5);

    ImageView
        icon6 =
        new ImageView(activityContext);
    icon6.setLayoutParams(iconLayout);
    icon6.setX((columnSize*0));
    // Row two starts at rowSize + 2 and row three at 2*rowSize + 4, just below each horizontal
    // divider. With rowSize 93 those are 95 and 190.
    icon6.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon6, p++);
    icon6.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon6);

    ImageView
        icon7 =
        new ImageView(activityContext);
    icon7.setLayoutParams(iconLayout);
    icon7.setX((columnSize*1) + 2);
    icon7.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon7, p++);
    icon7.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon7);

    ImageView
        icon8 =
        new ImageView(activityContext);
    icon8.setLayoutParams(iconLayout);
    icon8.setX((columnSize*2) + 4);
    icon8.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon8, p++);
    icon8.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon8);

    ImageView
        icon9 =
        new ImageView(activityContext);
    icon9.setLayoutParams(iconLayout);
    icon9.setX((columnSize*3) + 6);
    icon9.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon9, p++);
    icon9.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon9);

    ImageView
        icon10 =
        new ImageView(activityContext);
    icon10.setLayoutParams(iconLayout);
    icon10.setX((columnSize*4) + 8);
    icon10.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon10, p++);
    icon10.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon10);

    ImageView
        icon11 =
        new ImageView(activityContext);
    icon11.setLayoutParams(iconLayout);
    icon11.setX((columnSize*5) + 10);
    icon11.setY((rowSize*1) + 2);
    loadFolderIcon(activityContext, tiles, icon11, p++);
    icon11.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon11);

    ImageView
        icon12 =
        new ImageView(activityContext);
    icon12.setLayoutParams(iconLayout);
    icon12.setX((columnSize*0));
    icon12.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon12, p++);
    icon12.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon12);

    ImageView
        icon13 =
        new ImageView(activityContext);
    icon13.setLayoutParams(iconLayout);
    icon13.setX((columnSize*1) + 2);
    icon13.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon13, p++);
    icon13.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon13);

    ImageView
        icon14 =
        new ImageView(activityContext);
    icon14.setLayoutParams(iconLayout);
    icon14.setX((columnSize*2) + 4);
    icon14.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon14, p++);
    icon14.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon14);

    ImageView
        icon15 =
        new ImageView(activityContext);
    icon15.setLayoutParams(iconLayout);
    icon15.setX((columnSize*3) + 6);
    icon15.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon15, p++);
    icon15.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon15);

    ImageView
        icon16 =
        new ImageView(activityContext);
    icon16.setLayoutParams(iconLayout);
    icon16.setX((columnSize*4) + 8);
    icon16.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon16, p++);
    icon16.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon16);

    ImageView
        icon17 =
        new ImageView(activityContext);
    icon17.setLayoutParams(iconLayout);
    icon17.setX((columnSize*5) + 10);
    icon17.setY((rowSize*2) + 4);
    loadFolderIcon(activityContext, tiles, icon17, p++);
    icon17.setPadding(padding, padding, padding, padding);
    // This is the last cell, index 17. With columnSize 93 it spans x 475 to 568, leaving a strip
    // to the right of it inside a 600-pixel tile.
    folderTile.addView(icon17);

  }


  // 3x3 Grid
  public static void addMediumFolderGrid(Context activityContext, RelativeLayout folderTile, int width, List<Tile> tiles)
  {
    // The medium grid uses one size for both directions: two halfIconUnits are taken off the width
    // and the rest is split three ways. With width 300 and halfIconUnit 10 that is 280 / 3 = 93.
    int
        cellSize =
        (width - (Launcher.halfIconUnit * 2)) / 3;
    // Vertical dividers sit at cellSize and 2*cellSize + 2, e.g. 93 and 188, with one shared
    // 2-pixel-wide LayoutParams.
    TextView divLeft = new TextView(activityContext);
    RelativeLayout.LayoutParams
        dividerLayout =
        new RelativeLayout.LayoutParams(
            2, RelativeLayout.LayoutParams.MATCH_PARENT);
    divLeft.setLayoutParams(dividerLayout);
    divLeft.setX(cellSize);
    divLeft.setBackgroundColor(Color.WHITE);
    folderTile.addView(divLeft);

    TextView divLeft2 = new TextView(activityContext);
    divLeft2.setLayoutParams(dividerLayout);
    divLeft2.setBackgroundColor(Color.WHITE);
    divLeft2.setX(cellSize + cellSize + 2);
    folderTile.addView(divLeft2);

    TextView divTop = new TextView(activityContext);
    // A new LayoutParams is assigned so the two vertical dividers keep their own shape.
    dividerLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 2);
    divTop.setLayoutParams(dividerLayout);
    divTop.setBackgroundColor(Color.WHITE);
    // Horizontal dividers also use cellSize, because this builder receives no height and treats
    // the tile as square.
    divTop.setY(cellSize);
    folderTile.addView(divTop);

    TextView divTop2 = new TextView(activityContext);
    divTop2.setLayoutParams(dividerLayout);
    divTop2.setBackgroundColor(Color.WHITE);
    divTop2.setY(cellSize+cellSize + 2);
    folderTile.addView(divTop2);

    // The inset is three halfIconUnits per side, the same as the large grid; with cellSize 93 and
    // halfIconUnit 10 that leaves 33 pixels of image.
    int padding = Launcher.halfIconUnit*3;

    ImageView
        icon0 =
        new ImageView(activityContext);
    // One square cellSize LayoutParams is shared by all nine icons.
    RelativeLayout.LayoutParams
        iconLayout =
        new RelativeLayout.LayoutParams(
            cellSize, cellSize);
    // position the icon
    int p = 0;
    icon0.setLayoutParams(iconLayout);
    icon0.setX(0);
    loadFolderIcon(activityContext, tiles, icon0, p++);
    icon0.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon0);

    ImageView
        icon1 =
        new ImageView(activityContext);
    icon1.setLayoutParams(iconLayout);
    icon1.setX(cellSize + 2);
    // Adding the view before or after loading its icon gives the same result, since the same
    // ImageView object is changed either way.
    folderTile.addView(icon1);
    loadFolderIcon(activityContext, tiles, icon1, p++);
    icon1.setPadding(padding, padding, padding, padding);

    ImageView
        icon2 =
        new ImageView(activityContext);
    icon2.setLayoutParams(iconLayout);
    // Cell columns and rows start at 0, cellSize + 2 and 2*cellSize + 4, e.g. 0, 95 and 190 with
    // cellSize 93.
    icon2.setX(cellSize + cellSize + 2 + 2);
    folderTile.addView(icon2);
    loadFolderIcon(activityContext, tiles, icon2, p++);
    icon2.setPadding(padding, padding, padding, padding);

    ImageView
        icon3 =
        new ImageView(activityContext);
    icon3.setLayoutParams(iconLayout);
    icon3.setX(0);
    icon3.setY(cellSize + 2);
    folderTile.addView(icon3);
    loadFolderIcon(activityContext, tiles, icon3, p++);
    icon3.setPadding(padding, padding, padding, padding);

    ImageView
        icon4 =
        new ImageView(activityContext);
    icon4.setLayoutParams(iconLayout);
    icon4.setX(cellSize + 2);
    icon4.setY(cellSize + 2);
    folderTile.addView(icon4);
    loadFolderIcon(activityContext, tiles, icon4, p++);
    icon4.setPadding(padding, padding, padding, padding);

    ImageView
        icon5 =
        new ImageView(activityContext);
    icon5.setLayoutParams(iconLayout);
    icon5.setX(cellSize + cellSize + 2 + 2);
    icon5.setY(cellSize + 2);
    folderTile.addView(icon5);
    loadFolderIcon(activityContext, tiles, icon5, p++);
    icon5.setPadding(padding, padding, padding, padding);

    ImageView
        icon6 =
        new ImageView(activityContext);
    icon6.setLayoutParams(iconLayout);
    icon6.setX(0);
    icon6.setY(cellSize + cellSize + 2 + 2);
    folderTile.addView(icon6);
    loadFolderIcon(activityContext, tiles, icon6, p++);
    icon6.setPadding(padding, padding, padding, padding);

    ImageView
        icon7 =
        new ImageView(activityContext);
    icon7.setLayoutParams(iconLayout);
    icon7.setX(cellSize + 2);
    icon7.setY(cellSize + cellSize + 2 + 2);
    folderTile.addView(icon7);
    loadFolderIcon(activityContext, tiles, icon7, p++);
    icon7.setPadding(padding, padding, padding, padding);

    ImageView
        icon8 =
        new ImageView(activityContext);
    icon8.setLayoutParams(iconLayout);
    icon8.setX(cellSize + cellSize + 2 + 2);
    icon8.setY(cellSize + cellSize + 2 + 2);
    folderTile.addView(icon8);
    // The last cell takes index 8, so a folder shows at most its first nine tiles here.
    loadFolderIcon(activityContext, tiles, icon8, p++);
    icon8.setPadding(padding, padding, padding, padding);

  }

  /**
   * Loads the icon of the tile at index p into the given ImageView. A null list or an index past
   * its end leaves the view without an image, so grids can be built for folders holding fewer
   * tiles than cells.
   */
  public static void loadFolderIcon(Context activityContext, List<Tile> tiles, ImageView icon, int p) {

    if (tiles != null ) {
      // size >= p + 1 is the same as p < size. For example, with 3 tiles, indexes 0 to 2 load and
      // index 3 is skipped.
      if (tiles.size() >= p + 1) {
        String pkgName = tiles.get(p).getPackageName();
        LauncherUtils.setIconFromName(activityContext, icon, pkgName);
      }
    }
  }

  // 2x2 Grid
  public static void addSmallFolderGrid(Context activityContext, RelativeLayout folderTile, int width, List<Tile> tiles)
  {
    // Two halfIconUnits are taken off the width and the rest is split in two, giving square cells.
    // With width 150 and halfIconUnit 10 that is 130 / 2 = 65.
    int
        cellSize =
        (width - (Launcher.halfIconUnit * 2)) / 2;
    TextView divLeft = new TextView(activityContext);
    RelativeLayout.LayoutParams
        dividerLayout =
        new RelativeLayout.LayoutParams(
            2, RelativeLayout.LayoutParams.MATCH_PARENT);
    divLeft.setLayoutParams(dividerLayout);
    // The single vertical and single horizontal divider both sit at cellSize, e.g. 65, and the
    // second cell in each direction starts at cellSize + 2.
    divLeft.setX(cellSize);
    divLeft.setBackgroundColor(Color.WHITE);
    folderTile.addView(divLeft);

    TextView divTop = new TextView(activityContext);
    dividerLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, 2);
    divTop.setLayoutParams(dividerLayout);
    divTop.setBackgroundColor(Color.WHITE);
    divTop.setY(cellSize);
    folderTile.addView(divTop);

    // The small grid insets icons by two halfIconUnits, not three. With cellSize 65 and
    // halfIconUnit 10 that leaves 65 - 40 = 25 pixels of image.
    int padding = Launcher.halfIconUnit*2;

    ImageView
        icon0 =
        new ImageView(activityContext);
    RelativeLayout.LayoutParams
        iconLayout =
        new RelativeLayout.LayoutParams(
            cellSize, cellSize);
    // position the icon
    icon0.setLayoutParams(iconLayout);
    icon0.setX(0);
    int p = 0;
    loadFolderIcon(activityContext, tiles, icon0, p++);
    icon0.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon0);

    ImageView
        icon1 =
        new ImageView(activityContext);
    icon1.setLayoutParams(iconLayout);
    icon1.setX(cellSize + 2);
    folderTile.addView(icon1);
    icon1.setPadding(padding, padding, padding, padding);
    // Setting the padding before or after loading the icon gives the same final view.
    loadFolderIcon(activityContext, tiles, icon1, p++);

    ImageView
        icon2 =
        new ImageView(activityContext);
    icon2.setLayoutParams(iconLayout);
    icon2.setX(0);
    icon2.setY(cellSize + 2);
    loadFolderIcon(activityContext, tiles, icon2, p++);
    icon2.setPadding(padding, padding, padding, padding);
    folderTile.addView(icon2);

    ImageView
        icon3 =
        new ImageView(activityContext);
    icon3.setLayoutParams(iconLayout);
    icon3.setX(cellSize + 2);
    icon3.setY(cellSize + 2);
    folderTile.addView(icon3);
    // The fourth cell takes index 3, so the small grid shows at most the first four tiles of the
    // folder.
    loadFolderIcon(activityContext, tiles, icon3, p++);
    icon3.setPadding(padding, padding, padding, padding);

  }
}
