/*
 * Draws one indicator for a value of type g_2: a circle at the given coordinates in the first
 * colour, then a rounded bar in the second colour over it. Unlike k, the bar's thickness comes
 * from the value's e() rather than from the radius. Values of any other type draw nothing.
 */
package com.rd.c.c.b;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

public class j extends k {

    public j(@NonNull Paint paint, @NonNull com.rd.draw.data.a options) {
        super(paint, options);
    }

    @Override
    public void a(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value, int coordinateX, int coordinateY) {
        if (!(value instanceof com.rd.b.c.b.g_2)) {
            return;
        }

        com.rd.b.c.b.g_2 scaleDown = (com.rd.b.c.b.g_2) value;
        int x1 = scaleDown.b();
        int x2 = scaleDown.a();
        // half of the value's height, used around the centre coordinate
        int height = scaleDown.e() / 2;
        int radius = b_3.m();
        int baseColor = b_3.t();
        int color = b_3.p();
        // Example: horizontal, b() 10, a() 60, e() 20 and coordinateY 50 give a bar from x 10 to
        // 60 and y 40 to 60; the vertical case swaps the axes.
        if (b_3.g() == com.rd.draw.data.b.HORIZONTAL) {
            c.left = x1;
            c.right = x2;
            c.top = coordinateY - height;
            c.bottom = coordinateY + height;
        } else {
            c.left = coordinateX - height;
            c.right = coordinateX + height;
            c.top = x1;
            c.bottom = x2;
        }
        a_4.setColor(baseColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, a_4);
        a_4.setColor(color);
        canvas.drawRoundRect(c, radius, radius, a_4);
    }
}
