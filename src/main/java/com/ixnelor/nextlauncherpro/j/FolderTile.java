/*
 * A tile that also carries the list of tiles inside a folder, stored as the same list object that
 * was passed in and returned as-is by getTiles. Its constructor takes the grid position before the
 * size and reorders them for Tile.
 */
package com.ixnelor.nextlauncherpro.j;

import java.util.List;

public class FolderTile extends Tile {

  public List<Tile> getTiles() {
    return tiles;
  }

  List<Tile> tiles;

  public FolderTile(int number, String type, int gridX, int gridY, int columns, int rows, int hasSettings, int hasDelete, int hasExpand, String color, String name, String packageName, String scaleType, String folderId, List<Tile> tiles) {
    super(number, columns, rows, gridX, gridY, type, hasSettings, hasDelete, hasExpand, color, name, packageName, scaleType, folderId);
    this.tiles = tiles;
  }
}
