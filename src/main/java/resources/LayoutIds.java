/*
 * Re-exports the text-bubble layout id from the app's R class as a public constant.
 */
package resources;

import com.dorveren.route.finder.R;

/**
 * Resource id values.
 */
public abstract class LayoutIds {
    public static final int infoWindow;

    static {
        infoWindow = R.layout.amu_text_bubble;
    }
}
