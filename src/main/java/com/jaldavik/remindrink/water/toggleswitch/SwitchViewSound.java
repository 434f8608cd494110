/*
 * A sliding two-option toggle that loads its own layout and reports position changes to a
 * PositionListener cast from the constructing context. A click flips position between 0 and 1,
 * tells the listener the new value, animates the slider over the chosen side and recolors the
 * labels. Every layout pass snaps the slider and reports the current position again, so the
 * listener can receive the same value many times. Position is saved and restored inside a Bundle
 * wrapping the superclass state.
 */
package com.jaldavik.remindrink.water.toggleswitch;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaldavik.remindrink.water.R;

public class SwitchViewSound extends FrameLayout implements View.OnClickListener {
    /**
     * Called without a null check by onClick and onLayout, so it must be set before either runs.
     */
    public PositionListener listener;
    public Context context;
    public Button movableButton;
    public Button leftButton;
    public Button rightButton;
    public int position = 0;

    public SwitchViewSound(Context context) {
        // Passes null attrs, so no styled values are read and the layout's defaults stay; the
        // listener cast still applies.
        this(context, null);
    }

    public SwitchViewSound(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout makes the returned view this, so the lookups below find
        // the inflated children.
        View v = inflater.inflate(R.layout.switch_view_sound, this, true);
        movableButton = (Button) v.findViewById(R.id.movable_button);
        leftButton = (Button) v.findViewById(R.id.button_left);
        rightButton = (Button) v.findViewById(R.id.button_right);

        // One handler serves both sides and ignores which was tapped, so any tap flips the switch.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        //assign custom listener
        listener = (PositionListener) context;

        // Every value must be read before recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingToggleSwitch, 0, 0);
        final String buttonTextLeft = a.getString(R.styleable.SlidingToggleSwitch_toggle_left_text);
        final String buttonTextRight = a.getString(R.styleable.SlidingToggleSwitch_toggle_right_text);

        final Drawable backgroundDrawable = a.getDrawable(R.styleable.SlidingToggleSwitch_toggle_track);
        final Drawable movableButtonDrawable = a.getDrawable(R.styleable.SlidingToggleSwitch_toggle_button);
        a.recycle();

        // Empty or missing attribute texts keep the labels from the layout.
        if (!TextUtils.isEmpty(buttonTextLeft)) leftButton.setText(buttonTextLeft);
        if (!TextUtils.isEmpty(buttonTextRight)) rightButton.setText(buttonTextRight);
        // Colors the labels for the starting position 0, with left shown as selected.
        updateTextColors();
        if (backgroundDrawable != null) setBackground(backgroundDrawable);
        if (movableButtonDrawable != null) movableButton.setBackground(movableButtonDrawable);

        // Turns on the save and restore methods below; the framework saves view state only when
        // the view has an id.
        setSaveEnabled(true);
    }

    public SwitchViewSound(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is dropped; only attrs are read.
        this(context, attrs);
    }

    /**
     * The selected side is black and the other white, so position 1 makes right black and left
     * white.
     */
    public final void updateTextColors() {
        leftButton.setTextColor(position == 0 ?
                context.getResources().getColor(android.R.color.black) : context.getResources().getColor(android.R.color.white));
        rightButton.setTextColor(position == 0 ? context.getResources().getColor(android.R.color.white) :
                context.getResources().getColor(android.R.color.black));
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // This neither moves the slider nor calls the listener; the next onLayout does both.
        this.position = position;
        updateTextColors();
    }

    @Override
    public void onClick(View view) {
        ObjectAnimator movableButtonAnimator;
        if (position == 1) {
            position = 0;
            // The listener hears the new value before the slide animation starts.
            listener.onPositionChanged(0);
            float leftButtonX = leftButton.getX();
            movableButtonAnimator = ObjectAnimator.ofFloat(movableButton, "x", leftButtonX);

        } else {
            position = 1;
            listener.onPositionChanged(1);
            float rightButtonX = rightButton.getX();
            movableButtonAnimator = ObjectAnimator.ofFloat(movableButton, "x", rightButtonX);
        }

        // Example: from 1, a click sets 0, reports 0, and moves the slider to leftButton's x over
        // 200 ms.
        movableButtonAnimator.setDuration(200);
        movableButtonAnimator.start();

        //change text color on every click
        updateTextColors();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, including the first after inflation and after a restore, so the
        // listener is told the current position even when it has not changed.
        if (position == 0) {
            float leftButtonX = leftButton.getX();
            movableButton.setX(leftButtonX);
            listener.onPositionChanged(0);
        } else {
            float rightButtonX = rightButton.getX();
            movableButton.setX(rightButtonX);
            listener.onPositionChanged(1);
        }

        //invalidate view on every layout change, it going to require every time to redraw this view
        invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restoring sets position without calling the listener; the following onLayout reports
            // it.
            position = bundle.getInt("position");
            updateTextColors();
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        // Stores the superclass state and the position under the keys that onRestoreInstanceState
        // reads.
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("superState", superState);
        bundle.putInt("position", position);
        return bundle;
    }

    //custom listener to listen position change while toggling switch
    public interface PositionListener {
        /**
         * Receives 0 when the left side is selected and 1 for the right.
         */
        void onPositionChanged(int position);
    }
}
