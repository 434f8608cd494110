/*
 * Lets the user change the time of the drink open in HomeFragment.EditRecordDialog. A click opens
 * a TimePickerDialog at dialog.time, and TimeSetCallback writes the picked hour and minute back
 * into dialog.time, which the dialog's confirm button later saves; it also updates the shown time
 * and the save button's colour.
 */
package app.anim;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaldavik.remindrink.water.R;

import app.util.TimeUtils;

import java.util.Calendar;

public class EditTimeClickListener implements View.OnClickListener {
    public final HomeFragment.EditRecordDialog dialog;
    public final TextView timeView;
    public final Button saveButton;

    public EditTimeClickListener(HomeFragment.EditRecordDialog dialog, TextView timeView, Button saveButton) {
        this.dialog = dialog;
        this.timeView = timeView;
        this.saveButton = saveButton;
    }

    @Override
    public final void onClick(View view) {
        Calendar date = Calendar.getInstance();
        // dialog.time is in milliseconds; only its hour and minute are used to start the picker.
        date.setTimeInMillis(dialog.time);
        final int hour = date.get(Calendar.HOUR_OF_DAY);
        final int minute = date.get(Calendar.MINUTE);

        // Use the Settings.System settings to determine if the device is using 24-hour time
        String timeSetting = Settings.System.getString(dialog.outer.activity.getContentResolver(), Settings.System.TIME_12_24);
        boolean is24Hour = (!TextUtils.isEmpty(timeSetting) && timeSetting.equals("24"));

        final TimePickerDialog timePickerDialog = new TimePickerDialog(dialog.outer.activity, new TimeSetCallback(), hour, minute, is24Hour);
        if (!dialog.outer.activity.isFinishing()) {
            timePickerDialog.show();

            // Dismiss the time picker together with the edit dialog
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    timePickerDialog.dismiss();
                }
            });
        }
    }

    public class TimeSetCallback implements TimePickerDialog.OnTimeSetListener {
        @Override
        public final void onTimeSet(TimePicker view, int hour, int minute) {
            // The result is measured from TimeUtils.getTodayStart, so the edited drink lands on
            // today whatever day dialog.time held before.
            dialog.time = TimeUtils.getTodayStart() + TimeUtils.hourMinuteToMillis(hour, minute);
            timeView.setText(TimeUtils.formatTime(dialog.time));
            long currentTime = System.currentTimeMillis();
            // The colour is aq while the time is after now, else bb; the edit dialog's confirm
            // refuses a future time.
            saveButton.setTextColor(dialog.time > currentTime ? dialog.outer.activity.getResources().getColor(R.color.aq) : dialog.outer.activity.getResources().getColor(R.color.bb));
        }
    }
}
