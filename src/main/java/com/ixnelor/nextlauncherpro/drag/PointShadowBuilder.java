/*
 * Builds a drag shadow the size of the dragged view, held under the finger at the point the caller
 * gives in view coordinates, not at the default centre.
 */
package com.ixnelor.nextlauncherpro.drag;

import android.graphics.Point;
import android.view.View;

public class PointShadowBuilder extends View.DragShadowBuilder {

    private Point touchPoint;

    public PointShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // Uses the view's current measured size when the drag begins.
        size.set(getView().getWidth(), getView().getHeight());
        touch.set(touchPoint.x, touchPoint.y);
    }
}
