/*
 * Re-exports the text-bubble TextView id as a public constant.
 */
package resources;

import com.dorveren.route.finder.R;

/**
 * Resource id values.
 */
public abstract class TextViewIds {
    public static final int textView;

    static {
        textView = R.id.amu_text;
    }
}
