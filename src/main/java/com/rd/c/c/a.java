/*
 * Holds ten drawing helpers built around one shared fill Paint and forwards each draw call to one
 * of them. Each call also passes the position and the x and y coordinates last stored by k. k has
 * to be called before drawing; otherwise the forwarded values are still 0.
 */
package com.rd.c.c;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rd.indicator.drawer.type.b;
import com.rd.indicator.drawer.type.c_2;
import com.rd.indicator.drawer.type.d_2;
import com.rd.indicator.drawer.type.e_2;
import com.rd.indicator.drawer.type.f_2;
import com.rd.indicator.drawer.type.g_2;
import com.rd.indicator.drawer.type.h_2;
import com.rd.indicator.drawer.type.i_2;
import com.rd.indicator.drawer.type.j;
import com.rd.indicator.drawer.type.k;

public class a {

    @Nullable private g_2 c;
    @Nullable private f_2 j;
    @Nullable private e_2 f;
    @Nullable private c_2 b;
    @Nullable private d_2 h;
    @Nullable private b a;
    @Nullable private i_2 i;
    @Nullable private h_2 e;
    @Nullable private k d;

    @Nullable private j g;

    /**
     * Values from the last k call: k holds the selected position, l the x coordinate and m the y
     * coordinate; all three start at 0.
     */
    private int k;
    private int l;
    private int m;

    /**
     * Every helper receives the same Paint instance and the same options object.
     */
    public a(@NonNull com.rd.draw.data.a options) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        a = new b(paint, options);
        b = new c_2(paint, options);
        c = new g_2(paint, options);
        d = new k(paint, options);
        e = new h_2(paint, options);
        f = new e_2(paint, options);
        g = new j(paint, options);
        h = new d_2(paint, options);
        i = new i_2(paint, options);
        j = new f_2(paint, options);
    }

    /**
     * Passes the stored position, x and y together with the interactiveAnimation flag; unlike the
     * other draw methods it takes no animation value.
     */
    public void a(@NonNull Canvas canvas, boolean interactiveAnimation) {
        boolean draw = b != null;
        if (draw) {
            a.a(canvas, k, interactiveAnimation, l, m);
        }
    }

    /**
     * Each draw method from here on passes the value through unchanged with the stored x and y; b,
     * d, e, f and h also pass the stored position first, while c, g, i and j omit it.
     */
    public void b(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (b != null) {
            b.a(canvas, value, k, l, m);
        }
    }

    public void c(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (h != null) {
            h.a(canvas, value, l, m);
        }
    }

    public void d(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (f != null) {
            f.a(canvas, value, k, l, m);
        }
    }

    public void e(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (c != null) {
            c.a(canvas, value, k, l, m);
        }
    }

    public void f(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (j != null) {
            j.a(canvas, value, k, l, m);
        }
    }

    public void g(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (e != null) {
            e.a(canvas, value, l, m);
        }
    }

    public void h(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (i != null) {
            i.a(canvas, value, k, l, m);
        }
    }

    public void i(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (g != null) {
            g.a(canvas, value, l, m);
        }
    }

    public void j(@NonNull Canvas canvas, @NonNull com.rd.b.c.a value) {
        if (d != null) {
            d.a(canvas, value, l, m);
        }
    }

    /**
     * Stores the selected position and the coordinates on the x axis and y axis.
     *
     * @param selectedPosition the currently selected position
     * @param coordinateX x-axis coordinate
     * @param coordinateY y-axis coordinate
     */
    public void k(int selectedPosition, int coordinateX, int coordinateY) {
        this.k = selectedPosition;
        this.l = coordinateX;
        this.m = coordinateY;
    }
}
