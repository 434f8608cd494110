package d.c.a.a.e;

import java.util.List;

/** Stand-in for the chart library's bar data (the library is not served here). */
public class a_2 {
    public final List<e> sets;
    /** bar width in x units */
    public float j = 0.85f;

    public a_2(List<e> sets) {
        this.sets = sets;
    }
}
