/*
 * A two-option sliding toggle. The inflated layout provides left and right buttons plus a movable
 * button that covers the selected side. A click on either side flips position, animates the slider
 * and recolors the labels, while onLayout snaps the slider into place without animation. Labels
 * and drawables come from SlidingToggleSwitch attributes, and position survives configuration
 * changes inside a Bundle that wraps the superclass state.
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

public class SwitchView extends FrameLayout implements View.OnClickListener {

  public Context context;
  public Button movableButton;
  public Button leftButton;
  public Button rightButton;
  /**
   * 0 means left and 1 means right; each click alternates between these two values.
   */
  public int position = 0;

  public SwitchView(Context context) {
    // With null attrs no styled values are read, so the layout's own texts and drawables stay.
    this(context, null);
  }

  public SwitchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true the layout's views become children of this FrameLayout and the
    // returned view is this, so the lookups below search those children.
    View v = inflater.inflate(R.layout.sliding_toggle_switch, this, true);
    movableButton = (Button) v.findViewById(R.id.movable_button);
    leftButton = (Button) v.findViewById(R.id.button_left);
    rightButton = (Button) v.findViewById(R.id.button_right);

    // Both side buttons share one handler that ignores which was tapped, so tapping the already
    // selected side also flips the switch.
    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);

    // Every value must be read before recycle().
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingToggleSwitch, 0, 0);
    String buttonTextLeft = a.getString(R.styleable.SlidingToggleSwitch_toggle_left_text);
    String buttonTextRight = a.getString(R.styleable.SlidingToggleSwitch_toggle_right_text);

    Drawable backgroundDrawable = a.getDrawable(R.styleable.SlidingToggleSwitch_toggle_track);
    Drawable movableButtonDrawable = a.getDrawable(R.styleable.SlidingToggleSwitch_toggle_button);
    a.recycle();

    // Empty or absent attribute texts leave the labels defined in the layout.
    if (!TextUtils.isEmpty(buttonTextLeft)) {
      leftButton.setText(buttonTextLeft);
    }
    if (!TextUtils.isEmpty(buttonTextRight)) {
      rightButton.setText(buttonTextRight);
    }
    // Called here so the labels show the left side selected, since position starts at 0.
    updateTextColors();
    if (backgroundDrawable != null) {
      setBackground(backgroundDrawable);
    }

    if (movableButtonDrawable != null) {
      movableButton.setBackground(movableButtonDrawable);
    }

    // Enables the save and restore methods below; the framework saves view state only for views
    // with an id.
    setSaveEnabled(true);
  }

  public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
    // defStyleAttr is ignored; styling comes only from attrs.
    this(context, attrs);
  }

  /**
   * The selected side gets black text and the other white; with position 0, left is black and
   * right is white.
   */
  public final void updateTextColors() {
    leftButton.setTextColor(
            position == 0 ?
                    context.getResources().getColor(android.R.color.black) :
                    context.getResources().getColor(android.R.color.white)
    );

    rightButton.setTextColor(
            position == 0 ?
                    context.getResources().getColor(android.R.color.white) :
                    context.getResources().getColor(android.R.color.black)
    );
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    // Only the labels change here; the slider is moved to match in the next onLayout.
    this.position = position;
    updateTextColors();
  }

  @Override
  public void onClick(View view) {
    float leftButtonX;
    float rightButtonX;
    ObjectAnimator animation;
    // Example: from 0, a click sets 1 and slides movableButton to rightButton's x over 200 ms.
    if (position == 1) {
      position = 0;
      leftButtonX = leftButton.getX();
      animation = ObjectAnimator.ofFloat(movableButton, "x", leftButtonX);
    } else {
      position = 1;
      rightButtonX = rightButton.getX();
      animation = ObjectAnimator.ofFloat(movableButton, "x", rightButtonX);
    }
    animation.setDuration(200);
    animation.start();
    updateTextColors();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs after super.onLayout so it reads the children's fresh x values, which keeps the slider
    // on the selected side after rotation or restore.
    Button selectedButton = position == 0 ? leftButton : rightButton;
    float currentButtonX = selectedButton.getX();
    movableButton.setX(currentButtonX);
    invalidate();
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // Any state that is not a Bundle goes to the superclass unchanged.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      position = bundle.getInt("position");
      updateTextColors();
      // The superclass must get back its own saved state, not the wrapping Bundle.
      state = bundle.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // Wraps the superclass state and the position under the keys that onRestoreInstanceState reads
    // back.
    Bundle bundle = new Bundle();
    Parcelable superState = super.onSaveInstanceState();
    bundle.putParcelable("superState", superState);
    bundle.putInt("position", position);
    return bundle;
  }
}
