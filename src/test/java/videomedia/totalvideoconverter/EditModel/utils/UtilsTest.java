/*
 * Exercises three static helpers under Robolectric: TaskRunner's one-at-a-time queue per tag and
 * its delay, DelayedPoster's main-thread scheduling, and TimeFormatter's hour switch. The
 * TaskRunner test runs on real background threads, so it waits on latches with timeouts. The
 * DelayedPoster test instead moves the main looper's clock forward by hand and needs no real
 * waiting.
 */
package videomedia.totalvideoconverter.EditModel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/** The trimmer's helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void taskRunnerRunsOneTaskOfATagAtATimeInOrderAndHoldsDelayedOnes() throws InterruptedException {
        final List<Integer> order = new ArrayList<>();
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger mostRunning = new AtomicInteger();
        for (int round = 0; round < 20; round++) {
            final CountDownLatch done = new CountDownLatch(3);
            for (int n = 0; n < 3; n++) {
                final int task = n;
                TaskRunner.enqueue(new TaskRunner.Task("", 0, "serial") {
                    @Override
                    public void doWork() {
                        // Records the peak number of tasks running at once: if two tasks of the
                        // same tag overlapped, running would reach 2 and that would stay the peak.
                        mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
                        order.add(task);
                        // Holds each task for about 5 ms, so a second task started in parallel
                        // would surely overlap it and show in the count.
                        LockSupport.parkNanos(5000000);
                        running.decrementAndGet();
                        done.countDown();
                    }
                });
            }
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // Checks only this round's slice: in round 4, for example, entries 12 to 14 must read
            // 0, 1, 2.
            assertEquals(Arrays.asList(0, 1, 2), order.subList(3 * round, 3 * round + 3));
        }
        // After all 60 tasks, a peak of 1 means that no two ever ran at once.
        assertEquals(1, mostRunning.get());

        final CountDownLatch delayed = new CountDownLatch(1);
        TaskRunner.enqueue(new TaskRunner.Task("", 500, "") {
            @Override
            public void doWork() {
                delayed.countDown();
            }
        });
        // At 200 ms the task, due at 500 ms, must not have run yet; the next await keeps waiting
        // on the same latch with 5 s of leeway.
        assertFalse(delayed.await(200, TimeUnit.MILLISECONDS));
        assertTrue(delayed.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void delayedPosterRunsOnTheMainThreadAfterTheDelay() {
        final List<Looper> ranOn = new ArrayList<>();
        DelayedPoster.postDelayed("frames", () -> ranOn.add(Looper.myLooper()), 1000);
        // Moving the main looper 1 ms short of the 1000 ms delay must leave the runnable unrun.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // One more millisecond reaches the delay, and the recorded Looper.myLooper shows that the
        // runnable ran on the main thread.
        assertEquals(Arrays.asList(Looper.getMainLooper()), ranOn);
    }

    @Test
    public void timeFormatterShowsHoursOnlyFromOneHour() {
        // 3723500 ms is 1 h 2 min 3.5 s: the half second is dropped and the hour field appears.
        assertEquals("1:02:03", TimeFormatter.formatTime(3723500));
        // 65000 ms is 65 s, under an hour, so only two-digit minutes and seconds show.
        assertEquals("01:05", TimeFormatter.formatTime(65000));
    }
}
