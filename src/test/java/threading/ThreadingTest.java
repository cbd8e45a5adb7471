/*
 * Checks that MainThreadExecutor posts work to its looper instead of running it at once, and that
 * NamedThreadFactory numbers thread names per factory and rejects a null name.
 */
package threading;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadingTest {
    /** Job 20: tasks run on the looper in posting order, not before it runs. */
    @Test
    public void executorRunsInOrderOnLooper() {
        List<Integer> ran = new ArrayList<>();
        MainThreadExecutor e = new MainThreadExecutor(Looper.getMainLooper());
        e.execute(() -> ran.add(1));
        e.execute(() -> ran.add(2));
        // execute only posts; nothing runs until the paused main looper is idled.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), ran);
    }

    /** Threads are named prefix[n] and run the task; a null name is rejected. */
    @Test
    public void threadFactoryNamesAndNullCheck() throws Exception {
        NamedThreadFactory f = new NamedThreadFactory("io");
        boolean[] ran = {false};
        Thread t = f.newThread(() -> ran[0] = true);
        assertEquals("io[0]", t.getName());
        // Each factory counts from 0, one number per thread it makes.
        assertEquals("io[1]", f.newThread(() -> {}).getName());
        // The factory does not start the thread; start and join show the task runs in it.
        t.start();
        t.join();
        assertTrue(ran[0]);
        try {
            new NamedThreadFactory(null);
            fail();
        } catch (NullPointerException x) {
            assertEquals("Name must not be null", x.getMessage());
        }
    }
}
