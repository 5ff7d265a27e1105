package com.norriria.helpers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Shows a date picker starting at the date in the field (today if it holds none) and writes
     * the chosen date into the field in the given pattern.
     */
    public static void getDatePicker(Context context, final TextView field, String pattern) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        Calendar start = Calendar.getInstance();
        try {
            Date current = format.parse(field.getText().toString());
            if (current != null) {
                start.setTime(current);
            }
        } catch (ParseException ignored) {
            // no usable date in the field: start at today
        }
        new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, dayOfMonth);
            field.setText(format.format(chosen.getTime()));
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }
}
