/*
 * Re-exports the dark and light bubble text styles as standard and highlighted, so classes outside
 * the app package can use them.
 */
package resources;

import com.dorveren.route.finder.R;

/**
 * Resource id values.
 */
public abstract class TextAppearanceIds {
    public static final int standard;
    public static final int highlighted;

    static {
        standard = R.style.amu_Bubble_TextAppearance_Dark;
        highlighted = R.style.amu_Bubble_TextAppearance_Light;
    }
}
