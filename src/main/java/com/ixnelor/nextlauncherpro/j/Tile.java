/*
 * Holds one launcher tile's layout and display data: grid position, size in grid cells, type,
 * three int flags and several strings. Subclass constructors pass everything through to this
 * constructor. The view builders later read the values through getters and copy them into view
 * tags. After construction, setters can change only the color, scale type, name, package name and
 * grid position.
 */
package com.ixnelor.nextlauncherpro.j;

public class Tile {

  public String getColor() {
    return color;
  }

  public String getFolderId() {
    return folderId;
  }

  public int getHasDelete() {
    return hasDelete;
  }

  public int getHasExpand() {
    return hasExpand;
  }

  public int getHasSettings() {
    return hasSettings;
  }

  public int getRows() {
    return rows;
  }

  public String getScaleType() {
    return scaleType;
  }

  public String getName() {
    return name;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getNumber() { return number; }

  public String getType() {
    return type;
  }

  public int getColumns() {
    return columns;
  }

  public int getGridX() {
    return gridX;
  }

  public int getGridY() {
    return gridY;
  }

  int number; // View tag number
  String type; // Tile type
  int gridX; // Grid X position
  int gridY; // Grid Y position
  int columns; // Number of columns
  int rows; // Number of rows
  /**
   * The three has* values are ints, not booleans. The view builders copy them unchanged into the
   * HAS_SETTINGS, HAS_DELETE and HAS_EXPAND tags.
   */
  int hasSettings;
  int hasDelete;
  int hasExpand;
  String color; // Background color
  String name; // Tile name
  String packageName; // Package name used to retrieve icon
  String scaleType; // Icon scale type
  String folderId; // Folder id

  /**
   * This constructor takes columns and rows before gridX and gridY, while the FolderTile and
   * IconTile constructors take gridX and gridY first and reorder them in their super calls. All
   * four are int, so passing them in the wrong order compiles but puts sizes into the position
   * fields.
   */
  public Tile(int number, int columns, int rows, int gridX, int gridY, String type,
              int hasSettings, int hasDelete, int hasExpand, String color, String name, String packageName, String scaleType, String folderId) {
    this.number = number;
    this.type = type;
    this.gridX = gridX;
    this.gridY = gridY;
    this.columns = columns;
    this.rows = rows;
    this.hasSettings = hasSettings;
    this.hasDelete = hasDelete;
    this.hasExpand = hasExpand;
    this.color = color;
    this.name = name;
    this.packageName = packageName;
    this.scaleType = scaleType;
    this.folderId = folderId;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setScaleType(String scaleType) {
    this.scaleType = scaleType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setGridX(int gridX) {
    this.gridX = gridX;
  }

  public void setGridY(int gridY) {
    this.gridY = gridY;
  }
}
