/*
 * Registers a counting callback on the QWTimer singleton and checks how often it fires as
 * Robolectric's clock moves. ticksAfter advances that clock in 100 ms steps and idles the looper
 * of the thread named "timer" after each step, so callbacks that have come due run. Counts are
 * cumulative across calls.
 */
package com.wellebex.quotewidget.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** QWTimer ticks its callbacks at the set interval (its clock instrumented so that it reads Robolectric's time). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.wellebex.quotewidget.utils")
public class QWTimerTest {

    /**
     * Atomic because onTimer may run on the timer's looper thread while the test thread reads the
     * count.
     */
    private final AtomicInteger ticks = new AtomicInteger();

    /**
     * Steps 100 ms at a time, so 4500 gives 45 steps; with 0 the loop never runs and the call only
     * reads the count.
     */
    private int ticksAfter(long millis) {
        for (long t = 0; t < millis; t += 100) {
            SystemClock.sleep(100);
            idleTimer();
        }
        return ticks.get();
    }

    private void idleTimer() {
        // Matches every live HandlerThread named "timer"; if there is none, nothing is idled and
        // the count stays put.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("timer".equals(thread.getName()) && thread.isAlive() && thread instanceof android.os.HandlerThread) {
                shadowOf(((android.os.HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    @Test
    public void ticksRegisteredCallbacksAtTheSetInterval() {
        QWTimer timer = QWTimer.getInstance();
        timer.register(new QWTimer.ITimerCallback() {
            @Override
            public void setTimerInterval() {
            }

            @Override
            public void onTimer() {
                ticks.incrementAndGet();
            }
        });
        // At one second, ticks fall at 1, 2, 3 and 4 s within 4.5 s; the next 1000 ms reaches 5.5
        // s and adds only the tick at 5 s.
        timer.setTimerInteval(1);
        int first = ticksAfter(4500);
        assertEquals(4, first);
        assertEquals(1, ticksAfter(1000) - first); // the 5 s chain of the old interval is gone
        // An interval of 0 stops the ticks, so the count read now must equal the count after 3
        // more seconds.
        timer.setTimerInteval(0);
        int stopped = ticksAfter(0);
        assertEquals(stopped, ticksAfter(3000));
    }
}
