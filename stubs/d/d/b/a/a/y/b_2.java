package d.d.b.a.a.y;

import d.d.b.a.a.l;

/** Stand-in for the mobile ads SDK's full-screen ad load callback (not served here). */
public abstract class b_2 {
    /** Loaded: the ad. */
    public void a(Object ad) {
    }

    /** Failed to load. */
    public void a(l error) {
    }
}
