// Stand-in for the SpinnerDatePicker library (not served by any registry reachable here).
// An AlertDialog showing the spinner date picker at the default date; "OK" reports the picked
// date to the listener, "Cancel" just closes.
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context);
        Context pickerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        final DatePicker picker = new DatePicker(pickerContext, year, monthOfYear, dayOfMonth);
        setView(picker);
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.widget.DatePicker spinners = picker.getSpinners();
                spinners.clearFocus();
                if (callback != null) {
                    callback.onDateSet(picker, spinners.getYear(), spinners.getMonth(), spinners.getDayOfMonth());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
    }
}
