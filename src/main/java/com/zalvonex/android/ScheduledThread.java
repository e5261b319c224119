/*
 * Thread that calls a given Runnable, then sleeps a fixed number of milliseconds, over and over
 * until cancel is called. The cancelled flag is the state shared between the looping thread and
 * whichever thread calls cancel.
 */
package com.zalvonex.android;

import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Threads;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduledThread extends Thread {

    /**
     * AtomicBoolean makes a cancel from another thread visible to the loop without further
     * locking.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final int intervalMillis;
    private final Runnable runnable;

    public ScheduledThread(int intervalMillis, Runnable runnable) {
        Check.positive(intervalMillis);
        Check.notNull(runnable);

        this.intervalMillis = intervalMillis;
        this.runnable = runnable;
    }

    protected Runnable createRunnable() {
        return null;
    }

    @Override
    public void run() {
        // The flag is checked only before each run, so a cancel during runnable.run lets that call
        // finish before the loop exits.
        while (!cancelled.get()) {
            runnable.run();
            Threads.sleep(intervalMillis);
        }
    }

    /**
     * Repeat calls return early; the first call sets the flag before interrupting, so any loop
     * check after the interrupt already sees true.
     */
    public void cancel() {
        if (cancelled.get()) {
            return;
        }
        cancelled.set(true);
        interrupt();
    }

}
