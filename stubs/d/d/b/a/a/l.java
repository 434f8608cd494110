package d.d.b.a.a;

/** Stand-in for the mobile ads SDK's LoadAdError (not served here). */
public class l extends a_2 {
    public static final int NO_FILL = 3;

    public l(int code, String message) {
        super(code, message);
    }
}
