package handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler that runs its messages on the given looper.
 */
public class MainLooperHandler extends Handler {
    public MainLooperHandler(Looper looper) {
        super(looper);
    }
}
