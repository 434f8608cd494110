package d.c.a.a.d;

/** Stand-in for the chart library's x axis (the library is not served here). */
public class h extends a {
    /** where the labels go; the stand-in draws them under the bars */
    public enum a_2 {
        BOTTOM
    }

    public a_2 P = a_2.BOTTOM;
}
