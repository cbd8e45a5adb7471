/*
 * Draws a styled text bubble into a Bitmap. The constructor inflates the layout once and keeps its
 * views. setMarkerStyle picks a tint for the MarkerIconDrawable background and a text appearance,
 * and setBackground copies that drawable's padding onto the container. renderWithText sets the
 * text and calls renderBitmap, which measures and lays out the container at its natural size and
 * draws it onto a transparent bitmap, turned by the rotation field in quarter turns.
 */
package app.maps.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.ui.RotationLayout;

import resources.LayoutIds;
import resources.TextAppearanceIds;
import resources.TextViewIds;

public class InfoWindowRenderer {
    private final Context context;

    private View contentView;
    private ViewGroup container;
    private RotationLayout rotationLayout;
    private MarkerIconDrawable markerIcon;
    private TextView textView;

    private int rotation;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public InfoWindowRenderer(Context context) {
        this.context = context;

        markerIcon = new MarkerIconDrawable(context);

        // The layout must have a RotationLayout as the container's first child, or the cast fails.
        // The TextView lookup may give null, which the text methods check before use.
        container = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.infoWindow, null);
        rotationLayout = (RotationLayout) container.getChildAt(0);
        textView = rotationLayout.findViewById(TextViewIds.textView);
        contentView = textView;

        // Style 1 gives a white tint and the standard text appearance, so a new renderer draws a
        // plain bubble.
        setMarkerStyle(1);
    }

    /**
     * Style 2 and any unlisted value fall through to the standard appearance; styles 3 to 7 share
     * the highlighted one.
     */
    private static int textAppearanceFor(int marker) {
        switch (marker) {
            default:
            case 1:
                return TextAppearanceIds.standard;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return TextAppearanceIds.highlighted;
        }
    }

    /**
     * Styles 3 to 7 each tint with a fully opaque ARGB colour; every other value, including 1,
     * tints white.
     */
    private static int backgroundColorFor(int marker) {
        switch (marker) {
            default: return Color.WHITE;
            case 3: return 0xFFCC0000;
            case 4: return 0xFF0099CC;
            case 5: return 0xFF669900;
            case 6: return 0xFF9933CC;
            case 7: return 0xFFFF8800;
        }
    }

    public Bitmap renderBitmap() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(w, w);
        int measuredWidth = container.getMeasuredWidth();
        int measuredHeight = container.getMeasuredHeight();

        container.layout(0, 0, measuredWidth, measuredHeight);

        // Quarter turns 1 and 3 swap the sides, so a 120x40 container at rotation 1 needs a 40x120
        // bitmap. Other values keep the measured size and get no canvas transform below.
        switch (rotation) {
            case 0:
            case 2:
                measuredWidth = container.getMeasuredWidth();
                measuredHeight = container.getMeasuredHeight();

                break;

            case 1:
            case 3:
                measuredWidth = container.getMeasuredHeight();
                measuredHeight = container.getMeasuredWidth();

                break;
        }

        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);

        switch (rotation) {
            case 0: {
                //no-op
                break;
            }

            // On that 40x120 bitmap, translating by 40 and turning 90 degrees maps content point
            // (x, y) to (40 - y, x), so the 120x40 content fills it exactly.
            case 1: {
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
                break;
            }

            case 2: {
                canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
                break;
            }

            case 3: {
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
                break;
            }
        }

        container.draw(canvas);

        return bitmap;

    }

    public Bitmap renderWithText(CharSequence charSequence) {
        if (textView != null) {
            textView.setText(charSequence);
        }
        return renderBitmap();
    }

    public void setBackground(Drawable background) {
        container.setBackgroundDrawable(background);

        // The background's padding becomes the container's, so the text is laid out inside the
        // bubble's inner area; a null background clears the padding to zero.
        if (background != null) {
            Rect padding = new Rect();
            background.getPadding(padding);
            container.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }

    public void setMarkerIconColor(int color) {
        markerIcon.setTintColor(color);
        setBackground(markerIcon);
    }

    public void setRotation(int rotation) {
        rotationLayout.setViewRotation(rotation);
    }

    public void applyTextAppearance(Context context, int textAppearance) {
        if (textView != null) {
            textView.setTextAppearance(context, textAppearance);
        }
    }

    public void setMarkerStyle(int markerStyle) {
        setMarkerIconColor(backgroundColorFor(markerStyle));
        applyTextAppearance(context, textAppearanceFor(markerStyle));
    }
}
