package d.c.a.a.d;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * Stand-in for the chart library's axis (the library is not served here): its range, its labels,
 * and the look of its line and grid lines.
 */
public class a extends b {
    /** grid line colour and width (px) */
    public int h_3 = Color.LTGRAY;
    public float i_3 = 1f;
    /** axis line colour */
    public int j = Color.GRAY;
    /** number of labels, spread evenly from the minimum to the maximum */
    public int p = 6;
    /** draw grid lines, draw the axis line */
    public boolean t = true;
    public boolean u = true;
    /** dashes of the grid lines, or null */
    public DashPathEffect y;
    /** minimum and maximum set by the caller, else taken from the data */
    public boolean E;
    public boolean F;
    /** maximum, minimum and range */
    public float G;
    public float H;
    public float I;

    /** Sets the label count; the labels are always spread evenly over the range. */
    public void a(int count, boolean force) {
        p = count;
    }

    /** Takes the data's range where the caller set no bound. */
    public void a(float dataMin, float dataMax) {
        if (!E) {
            H = dataMin;
        }
        if (!F) {
            G = dataMax;
        }
        I = Math.abs(G - H);
    }
}
