/*
 * Returns tinted versions of drawables through DrawableCompat, one method applying a single colour
 * and the other a ColorStateList.
 */
package com.lorvavio.hospital.ui.home;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableHelper {
    public static Drawable tintDrawable(Drawable drawable, int colors) {
        // Callers must use the returned wrapped drawable rather than the argument for the tint to
        // apply.
        Drawable tintDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(tintDrawable, colors);
        return tintDrawable;
    }

    public static Drawable tintListDrawable(Drawable drawable, ColorStateList colorStateList) {
        Drawable listDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(listDrawable, colorStateList);
        return listDrawable;
    }
}
