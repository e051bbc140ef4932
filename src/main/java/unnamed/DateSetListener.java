/*
 * Second step of choosing a reading's date and time. The date dialog's callback writes year, month
 * and day onto the given calendar, then opens a time picker seeded from that calendar. The time
 * callback writes hour and minute and has the owning screen redraw its add-panel time text from
 * currentTimeSeconds. owner must be the activity matching kind, because it is cast to that type
 * and used as the dialog's Context.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.ixnovex.bloodglucose.BloodSugarActivity;
import com.ixnovex.bloodglucose.BloodSugarHbA1cActivity;

import java.util.Calendar;

/**
 * Puts the picked date on the calendar, then asks for the time in a 12-hour picker and shows the
 * result in the add panel. kind 0 is BloodSugarActivity, 1 BloodSugarHbA1cActivity.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Object owner;
    /**
     * The caller's own calendar object: the picks are written into it, not into a copy.
     */
    public final Calendar calendar;
    public final int kind;

    public DateSetListener(Object owner, Calendar calendar, int kind) {
        this.owner = owner;
        this.calendar = calendar;
        this.kind = kind;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Only year, month and day change here. Seconds and milliseconds keep whatever the
        // calendar held, and hour and minute wait for the time picker's callback.
        this.calendar.set(year, month, dayOfMonth);
        // The picker opens on the calendar's current hour and minute, and the final false asks for
        // 12-hour display. If this dialog is dismissed, the new date stays on the calendar but the
        // panel text is not redrawn.
        new TimePickerDialog((Context) this.owner, (timePicker, hourOfDay, minute) -> {
            this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            this.calendar.set(Calendar.MINUTE, minute);
            if (this.kind == 0) {
                BloodSugarActivity activity = (BloodSugarActivity) this.owner;
                BloodSugarActivity.setDateTimeText(activity.currentTimeSeconds(), activity.timeView);
            } else {
                BloodSugarHbA1cActivity activity = (BloodSugarHbA1cActivity) this.owner;
                BloodSugarHbA1cActivity.setDateText(activity.currentTimeSeconds(), activity.tvTime);
            }
        }, this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), false).show();
    }
}
