package com.jaldavik.remindrink.water.activity.schedule.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import app.model.scroll.GridSmoothScroller;

public class SmoothScrollGridLayoutManager extends GridLayoutManager {
    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        // 1 is vertical orientation; false keeps items in normal order.
        super(context, spanCount, 1, false);

        new GridSmoothScroller(context, this);
    }
}
