/*
 * Creates threads through the default thread factory and renames each one with the prefix and a
 * running number, so the threads read prefix[0], prefix[1] and so on.
 */
package threading;

import androidx.core.util.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final AtomicInteger threadCounter = new AtomicInteger();
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String namePrefix) {
        Preconditions.checkNotNull(namePrefix, "Name must not be null");
        this.namePrefix = namePrefix;
    }

    @Override
    final public Thread newThread(Runnable runnable) {
        Thread thread = defaultFactory.newThread(new WrappedRunnable(runnable, 0));
        // getAndIncrement gives each call a distinct number even when threads are requested
        // concurrently.
        thread.setName(this.namePrefix + "[" + this.threadCounter.getAndIncrement() + "]");
        return thread;
    }
}
