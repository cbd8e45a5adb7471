package threading;

import android.os.Process;

/**
 * Sets the running thread's priority, then runs the task.
 */
public class WrappedRunnable implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public WrappedRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        // The priority is set on whichever thread runs the task and stays in force for later tasks
        // on that thread.
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
