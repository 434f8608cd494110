package d.d.d.s;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {
    /**
     * Volatile so the double-checked lock below publishes a fully built instance.
     */
    public static volatile d_2 b;

    public final Set<e> a = new HashSet<>();

    public static d_2 b() {
        d_2 localRef = b;
        if (localRef == null) {
            synchronized (d_2.class) {
                localRef = b;
                if (localRef == null) {
                    b = localRef = new d_2();
                }
            }
        }
        return localRef;
    }

    /**
     * The result is a read-only view of the live set, not a copy, so later additions show through
     * it.
     */
    public Set<e> a() {
        synchronized (a) {
            return Collections.unmodifiableSet(a);
        }
    }
}
