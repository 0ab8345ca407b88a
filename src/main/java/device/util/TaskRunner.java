/*
 * Runs work for the whole process on one shared daemon thread. post queues a task and returns at
 * once, and tasks run strictly in posting order. A task's RuntimeException is logged with its
 * name, so later tasks still run.
 */
package device.util;

import app.connection.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs named background tasks one at a time, in the order they were posted.
 */
public final class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner");
        // Because the thread is a daemon, queued tasks never keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    public static void post(final String name, final Runnable task) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Log.error("TaskRunner", "Task " + name + " failed", e);
            }
        });
    }
}
