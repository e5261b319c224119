/*
 * Base for a Runnable that repeatedly sleeps one frame period and then calls the subclass's
 * executeTask, until that returns true. The period derives from the frame rate given to the
 * constructor.
 */
package com.zalvonex.android;

public abstract class ScheduledLoop implements Runnable {

    private static final long NANOSECONDS_PER_SECOND = 1000L * 1000L * 1000L;

    private int fps;

    public ScheduledLoop(int frameRate) {
        fps = frameRate;
    }

    @Override
    public final void run() {
        while (true) {
            // Example: 30 fps gives 1,000,000,000 / 30 = 33,333,333 ns, which the sleep turns into
            // 33 ms by integer division. Time spent in executeTask comes on top, so the real rate
            // stays below fps.
            long nanosPerFrame = NANOSECONDS_PER_SECOND / fps;

            // An interrupt only cuts the sleep short; the loop carries on and still calls
            // executeTask, so the only way out is executeTask returning true.
            try {
                Thread.sleep(nanosPerFrame / 1000L / 1000L);
            } catch (InterruptedException e) {
                // do nothing
            }

            boolean terminate = executeTask();
            if (terminate) {
                return;
            }
        }
    }

    /**
     * @return true, if the loop should terminate
     */
    protected abstract boolean executeTask();

}
