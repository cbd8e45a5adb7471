package app.maps.render;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoWindowRendererTest {
    /**
     * JUnit makes a new instance per test, so each test starts with a fresh renderer.
     */
    private final InfoWindowRenderer r = new InfoWindowRenderer(RuntimeEnvironment.getApplication());

    /** Job 18: a label renders to a bitmap that grows with its text. */
    @Test
    public void rendersTextLabel() {
        Bitmap b = r.renderWithText("A");
        assertTrue(b.getWidth() > 0 && b.getHeight() > 0);
        assertTrue(r.renderWithText("A much longer label").getWidth() > b.getWidth());
    }

    /** Styles 3-7 tint the bubble and use light text; other styles are white with dark text. */
    @Test
    public void styleColours() throws Exception {
        // Expected pixel at (12, 12) for styles 1 to 8, indexed m - 1; -1 is opaque white,
        // 0xFFFFFFFF.
        int[] tint = {-1, -1, 0xFFCC0000, 0xFF0099CC, 0xFF669900, 0xFF9933CC, 0xFFFF8800, -1};
        // textView is private, so reflection reads its current text colour.
        Field f = InfoWindowRenderer.class.getDeclaredField("textView");
        f.setAccessible(true);
        for (int m = 1; m <= 8; m++) {
            r.setMarkerStyle(m);
            assertEquals(tint[m - 1], r.renderWithText("Hi").getPixel(12, 12));
            assertEquals(m > 2 && m < 8, ((TextView) f.get(r)).getCurrentTextColor() == 0xFFEEEEEE);
        }
    }

    /** A label turned 90 degrees comes out taller than wide. */
    @Test
    public void rotatedLabelIsTall() {
        r.setRotation(90);
        Bitmap b = r.renderWithText("A much longer label");
        assertTrue(b.getHeight() > b.getWidth());
    }
}
