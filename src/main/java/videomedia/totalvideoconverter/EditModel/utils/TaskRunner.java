/*
 * Runs Task objects on a shared scheduled pool of twice the processor count, each with an optional
 * delay, key and tag. Tasks that share a tag run one at a time. enqueue schedules a task only when
 * no tracked task with that tag is running; otherwise the task waits in pendingTasks. When a
 * tagged task finishes, finishTask drops it and enqueues the first waiting task with the same tag,
 * shortening that task's delay to what remains of the finished task's deadline. Every access to
 * pendingTasks runs under the TaskRunner class lock.
 */
package videomedia.totalvideoconverter.EditModel.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunner {

    public static final Executor threadPool = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());

    private static Executor executor = threadPool;

    private static final List<Task> pendingTasks = new ArrayList<Task>();

    private static final ThreadLocal<String> currentTag = new ThreadLocal<String>();

    private TaskRunner() { }

    /**
     * A positive delay needs a ScheduledExecutorService and otherwise throws
     * IllegalArgumentException. With no delay, an ExecutorService returns the submit Future, while
     * a plain Executor runs the task and yields null.
     */
    private static Future<?> schedule(Runnable task, long delay) {
        if (delay > 0) {
            if (executor instanceof ScheduledExecutorService) {
                return ((ScheduledExecutorService) executor).schedule(task, delay, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
        } else {
            if (executor instanceof ExecutorService) {
                return ((ExecutorService) executor).submit(task);
            } else {
                executor.execute(task);
                return null;
            }
        }
    }


    public static synchronized void enqueue(Task task) {
        // Read before scheduling: a pool thread may start the task before it is added below.
        boolean ranBefore = task.ran.get();
        Future<?> future = null;
        // A null tag always schedules. A tag already held by a running task leaves this one
        // unscheduled with a null future, so it only starts later from finishTask.
        if (task.tag == null || !isRunning(task.tag)) {
            task.running = true;
            future = schedule(task, task.delay);
        }
        // Tasks with neither key nor tag are never tracked. A task that had already run before
        // this call is not added to the list.
        if (task.key != null || task.tag != null) {
            if (!ranBefore) {
                task.future = future;
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Tasks that are only queued have running false, so they never block a tag.
     */
    private static boolean isRunning(String tag) {
        for (Task task : pendingTasks) {
            if (task.running && tag.equals(task.tag))
                return true;
        }
        return false;
    }

    /**
     * Removes and returns the first task in insertion order that carries this tag, or null.
     * finishTask calls it after removing itself, so the result is the next waiter.
     */
    private static Task removeTask(String tag) {
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (tag.equals(pendingTasks.get(i).tag))
                return pendingTasks.remove(i);
        }
        return null;
    }
    public static abstract class Task implements Runnable {

        private AtomicBoolean ran = new AtomicBoolean();

        private String key;
        private Future<?> future;
        private long delay;
        private String tag;
        private long deadline;
        private boolean running;

        /**
         * An empty key or tag is stored as null, meaning untracked or untagged. A delay of zero or
         * less leaves both delay and deadline at 0, for example new Task("", -5, "x") has delay 0,
         * deadline 0 and tag "x".
         */
        public Task(String key, long delay, String tag) {
            if (!"".equals(key)) {
                this.key = key;
            }
            if (delay > 0) {
                this.delay = delay;
                this.deadline = System.currentTimeMillis() + delay;
            }
            if (!"".equals(tag)) {
                this.tag = tag;
            }
        }

        @Override
        public void run() {
            // getAndSet lets the body run at most once even if the task is started twice. The
            // finally block releases the tag even when doWork throws.
            if (!ran.getAndSet(true)) {
                try {
                    currentTag.set(tag);
                    doWork();
                } finally {
                    finishTask();
                }
            }
        }

        public abstract void doWork();

        private void finishTask() {
            if (key != null || tag != null) {
                currentTag.set(null);
                synchronized (TaskRunner.class) {
                    pendingTasks.remove(this);
                    if (tag != null) {
                        Task next = removeTask(tag);
                        if (next != null) {
                            if (next.delay != 0) {
                                // Uses the finished task's deadline. Example: it was created with
                                // delay 500 and finishes 200 ms later, so a waiting task with
                                // nonzero delay gets 300. If it finishes 600 ms later, max(0,
                                // -100) gives 0.
                                next.delay = Math.max(0, deadline - System.currentTimeMillis());
                            }
                            // Re-entering the class lock is allowed. Because this task was already
                            // removed, isRunning finds no running holder of the tag, so the next
                            // task is scheduled.
                            enqueue(next);
                        }
                    }
                }
            }
        }
    }
}
