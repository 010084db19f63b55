/*
 * A tile with no data of its own, the type AppTileView builds app tiles from. Its constructor
 * takes gridX and gridY before columns and rows and reorders them for the Tile constructor.
 */
package com.ixnelor.nextlauncherpro.j;

public class IconTile extends Tile {

  public IconTile(int number, String type, int gridX, int gridY, int columns, int rows, int hasSettings, int hasDelete, int hasExpand, String color, String name, String packageName, String scaleType, String folderId) {
    super(number, columns, rows, gridX, gridY, type, hasSettings, hasDelete, hasExpand, color, name, packageName, scaleType, folderId);
  }

}
