/*
 * Draws an indicator as a circle of the configured radius at the given point, covered by a rounded
 * bar spanning the value's b() to a() along the configured orientation; j reuses the same
 * rectangle c and the same steps. Values not of type h_2 draw nothing.
 */
package com.rd.c.c.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class k extends a {

    /**
     * Filled anew on each draw call; j writes to it as well.
     */
    public RectF c = new RectF();

    public k(@NonNull Paint paint, @NonNull com.rd.draw.data.a options) {
        super(paint, options);
    }

    public void a(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value, int coordinateX, int coordinateY) {
        if (!(value instanceof com.rd.b.c.b.h_2)) {
            return;
        }

        com.rd.b.c.b.h_2 shape = (com.rd.b.c.b.h_2) value;
        int x1 = shape.b();
        int x2 = shape.a();

        int radius = b_3.m();
        int baseColor = b_3.t();
        int color = b_3.p();
        // Example: radius 12 and coordinateY 40 give top 28 and bottom 52, so the bar is as thick
        // as the circle.
        if (b_3.g() == com.rd.draw.data.b.HORIZONTAL) {
            c.left = x1;
            c.right = x2;
            c.top = coordinateY - radius;
            c.bottom = coordinateY + radius;
        } else {
            c.left = coordinateX - radius;
            c.right = coordinateX + radius;
            c.top = x1;
            c.bottom = x2;
        }
        a_4.setColor(baseColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, a_4);
        a_4.setColor(color);
        canvas.drawRoundRect(c, radius, radius, a_4);
    }
}
