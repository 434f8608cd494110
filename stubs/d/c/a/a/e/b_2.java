package d.c.a.a.e;

import java.util.List;

/** Stand-in for the chart library's bar data set (the library is not served here). */
public class b_2 extends e {
    public b_2(List<c_2> entries, String label) {
        super(entries, label);
    }
}
