package icons;

/**
 * Raw resource id values.
 */
public abstract class IconResIds {
    public static final int firstDrawableId;
    public static final int secondDrawableId;

    static {
        firstDrawableId = 2131230812;
        secondDrawableId = 2131230813;
    }
}
