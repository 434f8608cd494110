package d.c.a.a.d;

/** Stand-in for the chart library's y axis (the library is not served here). */
public class i extends a {
    /** the stand-in draws no separate zero line */
    public boolean M = true;
}
