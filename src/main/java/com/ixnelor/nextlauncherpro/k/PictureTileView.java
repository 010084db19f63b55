/*
 * Builds a full-size RelativeLayout for a picture tile, colored from the tile's getColor and
 * tagged with its picture path. The same object is registered as the layout's click listener, and
 * a click shows the stored path in a short Toast.
 */
package com.ixnelor.nextlauncherpro.k;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;
import com.ixnelor.nextlauncherpro.j.PictureTile;

public class PictureTileView implements View.OnClickListener {
  public RelativeLayout createPictureTile(Context activityContext, PictureTile pictureTile) {
    RelativeLayout
        pictureTileRL =
        new RelativeLayout(activityContext);
    RelativeLayout.LayoutParams
        tileLayout =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    // getColor on PictureTile returns color2, and parseColor throws IllegalArgumentException if
    // that string cannot be read.
    pictureTileRL.setBackgroundColor(Color.parseColor(pictureTile.getColor()));
    pictureTileRL.setLayoutParams(tileLayout);
    // One PictureTileView instance can serve every layout it creates, because onClick reads the
    // path from the clicked view's tag rather than from a field.
    pictureTileRL.setOnClickListener(this);
    pictureTileRL.setTag(R.string.TILE_PIC, pictureTile.getPicturePath());
    return pictureTileRL;
  }

  @Override
  public void onClick(View v) {

    // If the picture path was null, the tag is null and toString throws a NullPointerException.
    // The Toast uses Launcher.appContext rather than the clicked view's context.
    Toast.makeText(Launcher.appContext, v.getTag(R.string.TILE_PIC).toString(), Toast.LENGTH_SHORT).show();

  }
}
