/*
 * Works as a static logger with no dependencies. Every level method goes through log, which
 * rereads the threshold property on each call, so a change to log2.level applies to the next line
 * written. Metrics flow in three steps: createMetricsContext makes a context, recordMetric fills
 * it with counters and timer results, and a RECORD call prints the context and empties it. perf
 * only logs at DEBUG.
 */
package app.connection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Log and metrics sink of the library. Lines at or above the level named by the log2.level
 * system property (DEBUG, INFO, WARN or ERROR; WARN when unset) go to standard error; metrics
 * gather in a MetricsContext until a RECORD logs them at DEBUG.
 */
public final class Log {
    public static final String METRIC_PREFIX = "CLIENT_CACHE_MISS_";
    /**
     * A level's index in this list is its numeric level, 0 to 3, which the four public methods
     * pass to log.
     */
    private static final List<String> LEVELS = Arrays.asList("DEBUG", "INFO", "WARN", "ERROR");

    private Log() {
    }

    public static void debug(String tag, String message, Throwable error) {
        log(0, tag, message, error);
    }

    public static void info(String tag, String message, Throwable error) {
        log(1, tag, message, error);
    }

    public static void warn(String tag, String message, Throwable error) {
        log(2, tag, message, error);
    }

    public static void error(String tag, String message, Throwable error) {
        log(3, tag, message, error);
    }

    private static void log(int level, String tag, String message, Throwable error) {
        // An unknown property value makes indexOf return -1, which falls back to WARN (2). For
        // example, log2.level=info gives threshold 1, so debug (0) is dropped and info (1) is
        // printed.
        int threshold = LEVELS.indexOf(System.getProperty("log2.level", "WARN").toUpperCase());
        if (level >= (threshold < 0 ? 2 : threshold)) {
            // Output looks like "W/Tag: message (error)", using the first letter of the level
            // name; the Throwable is printed with its toString, without a stack trace.
            System.err.println(LEVELS.get(level).charAt(0) + "/" + tag + ": " + message + (error == null ? "" : " (" + error + ")"));
        }
    }

    public static void flush() {
        // Flushes standard error only; this class buffers nothing itself.
        System.err.flush();
    }

    public static void perf(String tag, String name, String text, Perf.PerfPhase phase) {
        // Phases are only text here: START and END are neither paired nor timed.
        debug(tag, name + " " + phase + ": " + text, null);
    }

    public static Metrics.MetricsContext createMetricsContext() {
        return new Metrics.MetricsContext();
    }

    /**
     * Counters add up and timers measure milliseconds from START_TIMER to STOP_TIMER. Without a
     * context the metric is logged at once.
     */
    public static void recordMetric(Metrics.MetricsContext context, String name, Metrics.MetricType type, double value) {
        // Without a context, even START_TIMER and STOP_TIMER only print a line; no time is
        // measured.
        if (context == null) {
            debug("Metrics", type + " " + name + "=" + value, null);
            return;
        }
        // Locking the context lets several threads share one; values and timers are plain maps and
        // must only be touched while holding this lock.
        synchronized (context) {
            switch (type) {
                case COUNTER:
                    // Adds to the running total: two COUNTER calls with 1.0 and 2.5 leave 3.5.
                    context.values.merge(name, value, Double::sum);
                    break;
                case START_TIMER:
                    context.timers.put(name, System.nanoTime());
                    break;
                case STOP_TIMER:
                    // A STOP_TIMER with no matching START_TIMER finds null and records nothing. A
                    // timer started at 1,000,000 ns and stopped at 4,500,000 ns stores 3.5.
                    Long start = context.timers.remove(name);
                    if (start != null) {
                        context.values.put(name, (System.nanoTime() - start) / 1e6);
                    }
                    break;
                case REMOVE_TIMER:
                    // Drops a started timer so that no value is ever recorded for it.
                    context.timers.remove(name);
                    break;
                case RECORD:
                    // LinkedHashMap keeps insertion order, so names print in the order they were
                    // first recorded. Clearing afterwards starts the next batch empty, while any
                    // running timers are kept.
                    debug("Metrics", context.values.toString(), null);
                    context.values.clear();
                    break;
            }
        }
    }

    public static final class Perf {
        public enum PerfPhase {
            START,
            END
        }
    }

    public static final class Metrics {
        public enum MetricType {
            COUNTER,
            START_TIMER,
            STOP_TIMER,
            REMOVE_TIMER,
            RECORD
        }

        public static final class MetricsContext {
            public final Map<String, Double> values = new LinkedHashMap<>();
            /**
             * Package-private, so only this package can reach the start times, while values stays
             * public.
             */
            final Map<String, Long> timers = new HashMap<>();
        }
    }
}
