/*
 * Runs each task on the thread of the Looper passed in by posting it to a Handler, so execute
 * returns at once without waiting.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler mainHandler;

    public MainThreadExecutor(Looper looper) {
        mainHandler = new Handler(looper);
    }

    @Override
    final public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
