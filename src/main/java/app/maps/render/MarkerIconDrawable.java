/*
 * Builds a bubble background from two drawables: the bottom layer is drawn and then recoloured to
 * tintColor, and the top layer is drawn over it untinted. Bounds are passed to both layers, and
 * padding is read from the bottom layer only, which InfoWindowRenderer.setBackground uses as the
 * text inset.
 */
package app.maps.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import icons.IconResIds;

class MarkerIconDrawable extends Drawable {

    private final Drawable bottomLayer;
    private final Drawable topLayer;
    private int tintColor = Color.WHITE;

    public MarkerIconDrawable(Context context) {
        bottomLayer = ContextCompat.getDrawable(context, IconResIds.firstDrawableId);
        topLayer = ContextCompat.getDrawable(context, IconResIds.secondDrawableId);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    @Override
    public void draw(Canvas canvas) {
        bottomLayer.draw(canvas);

        // SRC_IN keeps the tint only where pixels already have alpha, so the painted shape takes
        // the colour while transparent areas stay clear. It acts on everything inside the canvas
        // clip, not just this drawable.
        canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);

        topLayer.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return bottomLayer.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        bottomLayer.setBounds(left, top, right, bottom);
        topLayer.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(Rect bounds) {
        bottomLayer.setBounds(bounds);
        topLayer.setBounds(bounds);
    }
}
