package d.d.b.a.a;

/** Stand-in for the mobile ads SDK's AdError (not served here): a code and a message. */
public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
