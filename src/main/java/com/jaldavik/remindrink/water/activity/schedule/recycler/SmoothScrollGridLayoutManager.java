package com.jaldavik.remindrink.water.activity.schedule.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.scroll.GridSmoothScroller;

public class SmoothScrollGridLayoutManager extends GridLayoutManager {
    public final Context context;

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        // false keeps items in normal order.
        super(context, spanCount, RecyclerView.VERTICAL, false);

        this.context = context;
    }

    /** Each smooth scroll runs a new GridSmoothScroller: a scroller is used only once. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        GridSmoothScroller scroller = new GridSmoothScroller(context, this);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
