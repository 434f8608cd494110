package d.c.a.a.e;

import android.graphics.Color;

import java.util.List;

/** Stand-in for the chart library's data set (the library is not served here): entries, label, colours. */
public class e {
    public final List<c_2> entries;
    public final String label;
    /** entry n takes colour n, repeating */
    public int[] colors = {Color.BLUE};

    public e(List<c_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void a(int[] colors) {
        this.colors = colors;
    }
}
