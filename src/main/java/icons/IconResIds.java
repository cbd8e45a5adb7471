/*
 * Gives the two drawable ids that MarkerIconDrawable loads as its tinted bottom and untinted top
 * layers.
 */
package icons;

import com.dorveren.route.finder.R;

/**
 * Resource id values.
 */
public abstract class IconResIds {
    public static final int firstDrawableId;
    public static final int secondDrawableId;

    static {
        firstDrawableId = R.drawable.amu_bubble_mask;
        secondDrawableId = R.drawable.amu_bubble_shadow;
    }
}
