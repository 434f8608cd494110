package d.d.d.q.o;

/**
 * Wall-clock time source; the value jumps if the device clock is changed.
 */
public class a_2 {
    public static a_2 a;

    /**
     * Milliseconds since the Unix epoch, taken fresh on every call.
     */
    public long a() {
        return System.currentTimeMillis();
    }
}
