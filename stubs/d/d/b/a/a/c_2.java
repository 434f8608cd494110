package d.d.b.a.a;

/** Stand-in for the mobile ads SDK's AdListener (not served here): every callback is optional. */
public abstract class c_2 {
    /** The ad closed. */
    public void a() {
    }

    /** The ad failed to load. */
    public void a(l error) {
    }

    /** The ad loaded. */
    public void g() {
    }
}
