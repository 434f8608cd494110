package d.c.a.a.d;

import android.graphics.Color;

/**
 * Stand-in for a part of the chart library's chart (the library is not served here): on or off,
 * with the size and colour of its text.
 */
public class b {
    /** drawn or not */
    public boolean a = true;
    /** text colour */
    public int f = Color.BLACK;
    /** text size in pixels */
    public float k = d.c.a.a.l.i.a(10f);

    /** Sets the text size in dp. */
    public void a(float size) {
        k = d.c.a.a.l.i.a(size);
    }
}
