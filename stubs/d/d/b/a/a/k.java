package d.d.b.a.a;

/** Stand-in for the mobile ads SDK's FullScreenContentCallback (not served here). */
public abstract class k {
    /** Clicked. */
    public void a() {
    }

    /** Failed to show. */
    public void a(a_2 error) {
    }

    /** Dismissed. */
    public void b() {
    }

    /** Impression. */
    public void c() {
    }

    /** Shown. */
    public void d() {
    }
}
