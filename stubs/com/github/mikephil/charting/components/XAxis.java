/*
 * Only BOTTOM exists here; the library defaults to TOP.
 */
package com.github.mikephil.charting.components;

/** Stand-in for the chart library's x axis (the library is not served here). */
public class XAxis extends AxisBase {
    /** where the labels go; the stand-in draws them under the bars */
    public enum XAxisPosition {
        BOTTOM
    }

    public XAxisPosition mPosition = XAxisPosition.BOTTOM;
}
