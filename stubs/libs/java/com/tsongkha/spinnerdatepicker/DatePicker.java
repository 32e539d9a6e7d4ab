// Stand-in for the SpinnerDatePicker library (not served by any registry reachable here).
// The view handed to onDateSet: a frame around Android's own DatePicker in spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker spinners;

    DatePicker(Context context, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        spinners = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        spinners.setCalendarViewShown(false);
        spinners.setSpinnersShown(true);
        spinners.updateDate(year, monthOfYear, dayOfMonth);
        addView(spinners, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL));
    }

    android.widget.DatePicker getSpinners() {
        return spinners;
    }
}
