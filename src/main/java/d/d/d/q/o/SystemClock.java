/*
 * Wraps System.currentTimeMillis() in an instance method, so each call reads the wall-clock time
 * afresh.
 */
package d.d.d.q.o;

/**
 * Wall-clock time source; the value jumps if the device clock is changed.
 */
public class SystemClock {
    public static SystemClock singleton;

    /**
     * Milliseconds since the Unix epoch, taken fresh on every call.
     */
    public long currentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
