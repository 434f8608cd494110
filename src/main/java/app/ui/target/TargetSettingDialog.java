/*
 * Dialog for choosing the daily drink target on a slider, in millilitres or ounces according to
 * the capacity read at creation. In millilitres the slider position is a step index, with target =
 * 800 + 50 * progress over 0..74 (800 to 4500 mL). In ounces the position is the ounce value
 * itself, over 27..152. Moving the slider fills pendingValue and clears useDefaultTarget, while
 * Reset moves the slider back to the recommended target and sets the flag again. Save converts the
 * choice to millilitres, stores it through UserPrefs.setDrinkTarget and dismisses the dialog; a
 * runnable posted after setup places the recommended marker and its label over the track.
 */
package app.ui.target;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavik.remindrink.water.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.prefs.UserPrefs;
import app.ads2.DisplayUtils;

/**
 * 设置饮水目标的对话框
 */
public final class TargetSettingDialog extends Dialog {
    public IndicatorSeekBar seekBar;
    public TextView valueView;
    public TextView labelView;

    /**
     * Read once in onCreate and used by every listener, so a capacity change made while the dialog
     * is open has no effect here.
     */
    public int capacity;
    /**
     * Slider value in the current unit, millilitres or ounces.
     */
    public float pendingValue;
    /**
     * Starts true, so saving without moving the slider stores calculateRecommendedTarget rather
     * than the previously stored target.
     */
    public boolean useDefaultTarget = true;

    public TargetSettingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added, hence before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_target_setting);
        // A BitmapDrawable with no bitmap draws nothing, and it replaces the window's default
        // background.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        seekBar = (IndicatorSeekBar) findViewById(R.id.gu);
        valueView = (TextView) findViewById(R.id.gw);
        labelView = (TextView) findViewById(R.id.gv);

        capacity = UserPrefs.getCapacity();

        valueView.setText(String.valueOf(Math.round(UserPrefs.convertToCurrentUnit(UserPrefs.getDrinkTarget()))));
        labelView.setText(UserPrefs.getCapacityLabel());
        if (capacity == UserPrefs.CAPACITY_ML) {
            seekBar.setMin(0);
            seekBar.setMax(74); // (4500 - 800) / 50
            // The stored target maps back to a possibly fractional step: 2210 mL gives (2210 -
            // 800) / 50 = 28.2.
            seekBar.setProgress((UserPrefs.getDrinkTarget() - 800) / 50);
        } else {
            seekBar.setMin(27); // 27 oz ~= 800 ml
            seekBar.setMax(152);
            // 2210 mL is about 75.5 oz, so the slider sits at 76.
            seekBar.setProgress(Math.round(UserPrefs.convertToCurrentUnit(UserPrefs.getDrinkTarget())));
        }
        seekBar.setOnSeekChangeListener(new SeekChangeListener(this));
        // Posted rather than run at once, so the positioning uses the seek bar's measured width.
        seekBar.post(new ProgressPositionUpdater(this));

        findViewById(R.id.gt).setOnClickListener(new ResetClickListener(this));
        findViewById(R.id.d3).setOnClickListener(new CancelClickListener());
        findViewById(R.id.mq).setOnClickListener(new SaveClickListener());
    }

    public class SeekChangeListener implements OnSeekChangeListener {
        public final TargetSettingDialog dialog;

        public SeekChangeListener(TargetSettingDialog dialog) {
            this.dialog = dialog;
        }

        /** The slider's value becomes the goal that Save stores, shown in the current unit. */
        @Override
        public void onSeeking(SeekParams seekParams) {
            // In millilitres, progress 28 gives 2200; in ounces the progress is used as it is.
            dialog.pendingValue = dialog.capacity == UserPrefs.CAPACITY_ML ? seekParams.progress * 50 + 800 : seekParams.progress;
            dialog.useDefaultTarget = false;
            dialog.valueView.setText(String.valueOf(Math.round(dialog.pendingValue)));
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    }

    public class ProgressPositionUpdater implements Runnable {
        public final TargetSettingDialog dialog;

        public ProgressPositionUpdater(TargetSettingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            float recommend = UserPrefs.calculateRecommendedTarget(); // mL
            float margin = DisplayUtils.dpToPxInt(1);
            // progress position
            float position = dialog.seekBar.getPaddingLeft() - margin;
            float offset;
            if (dialog.capacity == UserPrefs.CAPACITY_ML) {
                // The offset is the recommendation's share of the 800..4500 span (3700 mL), or of
                // the 27..152 span (125 oz), times the track width between the paddings. For
                // example, 2210 mL on a 600 px track gives 1410 / 3700 * 600, about 228.6 px.
                offset = ((recommend - 800) / 3700) * (dialog.seekBar.getWidth() - dialog.seekBar.getPaddingLeft() - dialog.seekBar.getPaddingRight());
            } else {
                offset = ((Math.round(UserPrefs.convertToCurrentUnit(recommend)) - 27.0f) / 125.0f) * (dialog.seekBar.getWidth() - dialog.seekBar.getPaddingLeft() - dialog.seekBar.getPaddingRight());
            }
            // negative or NaN offsets count as zero
            position += offset >= 0 ? offset : 0;
            // Keeps the marker inside the right end of the track.
            if (position > dialog.seekBar.getWidth() - dialog.seekBar.getPaddingRight() - margin) {
                position = dialog.seekBar.getWidth() - dialog.seekBar.getPaddingRight() - margin;
            }
            // position the recommended marker
            ImageView recommendedMarker = (ImageView) dialog.findViewById(R.id.gr);
            recommendedMarker.setTranslationX(position);
            recommendedMarker.setVisibility(View.VISIBLE);
            TextView recommendedLabel = (TextView) dialog.findViewById(R.id.gs);
            // Centres the label over the marker, then clamps it between the track's left padding
            // and the right end of the track.
            position -= recommendedLabel.getWidth() / 2.0f;
            position += margin;
            if (position < dialog.seekBar.getPaddingLeft() - margin) {
                position = dialog.seekBar.getPaddingLeft() - margin;
            }
            if (position > dialog.seekBar.getWidth() - dialog.seekBar.getPaddingRight() - recommendedLabel.getWidth() + margin) {
                position = dialog.seekBar.getWidth() - dialog.seekBar.getPaddingRight() - recommendedLabel.getWidth() + margin;
            }
            recommendedLabel.setTranslationX(position);
            recommendedLabel.setVisibility(View.VISIBLE);
        }
    }

    public class ResetClickListener implements View.OnClickListener {
        public final TargetSettingDialog dialog;

        public ResetClickListener(TargetSettingDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (dialog.capacity == UserPrefs.CAPACITY_ML) {
                // Uses a freshly calculated recommendation, not the stored target.
                dialog.seekBar.setProgress((UserPrefs.calculateRecommendedTarget() - 800) / 50);
            } else {
                dialog.seekBar.setProgress(Math.round(UserPrefs.convertToCurrentUnit(UserPrefs.calculateRecommendedTarget())));
            }
            dialog.valueView.setText(String.valueOf(Math.round(UserPrefs.convertToCurrentUnit(UserPrefs.calculateRecommendedTarget()))));
            dialog.labelView.setText(UserPrefs.getCapacityLabel());
            // Set last, so the flag ends true even if the setProgress calls above report a seek.
            dialog.useDefaultTarget = true;
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            TargetSettingDialog.this.dismiss();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final float drinkTarget;
            if (useDefaultTarget) {
                drinkTarget = UserPrefs.calculateRecommendedTarget();
            } else if (capacity == UserPrefs.CAPACITY_ML) {
                // If the slider still sits at the exact fractional step of the recommendation,
                // such as 28.2, the float progress is used, so Save stores 2210 instead of
                // snapping to a 50 mL step.
                if (seekBar.getProgressFloat() == (UserPrefs.calculateRecommendedTarget() - 800) / 50) {
                    pendingValue = Math.round((seekBar.getProgressFloat() * 50) + 800);
                } else {
                    // Otherwise only whole steps count, so progress 28 saves 2200.
                    pendingValue = Math.round((seekBar.getProgress() * 50) + 800);
                }
                drinkTarget = pendingValue;
            } else {
                // Ounce progress becomes millilitres by dividing by the factor that
                // convertToCurrentUnit multiplies by, so 76 oz gives 2225 mL.
                pendingValue = seekBar.getProgress();
                // convert oz -> mL
                drinkTarget = Math.round(pendingValue / 0.0341647f);
            }
            // setDrinkTarget commits the value and posts the DrinkTargetUpdater before the dialog
            // closes.
            UserPrefs.setDrinkTarget(drinkTarget);
            dismiss();
        }
    }
}
