/*
 * A picture tile whose getColor returns color2 instead of the base color and which adds a picture
 * path. Its protected constructor leaves every base Tile field zero or null.
 */
package com.ixnelor.nextlauncherpro.j;

public class PictureTile extends Tile {

  String color2;

  @Override
  public String getColor() {
    return color2;
  }

  public String getPicturePath() {
    return picturePath;
  }

  String picturePath;

  protected PictureTile() {
    super(0,0,0,0,0,null,0,0,0,null,null,null,null, null);
  }

}
