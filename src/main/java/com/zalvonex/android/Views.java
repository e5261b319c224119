/*
 * Null-tolerant View helpers: one requests a redraw, the other makes a bitmap background tile in
 * both directions.
 */
package com.zalvonex.android;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class Views {

    private Views() {}

    public static void safeInvalidate(View view) {
        if (view == null) {
            return;
        }
        view.invalidate();
    }

    /**
     * Returns without change unless the view has a background and it is a BitmapDrawable.
     */
    public static void fixBackgroundRepeat(View view) {
        if (view == null) {
            return;
        }
        Drawable bg = view.getBackground();

        if (bg == null) {
            return;
        }
        if (!(bg instanceof BitmapDrawable)) {
            return;
        }

        BitmapDrawable bmp = (BitmapDrawable)bg;
        // mutate gives this drawable its own state, so the tile mode set next does not spread to
        // other drawables loaded from the same resource.
        bmp.mutate();
        bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
