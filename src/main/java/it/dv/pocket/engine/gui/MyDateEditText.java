/*
 * Read-only date field that opens a date picker on tap and stores the chosen day as day/month/year
 * text, with the parts padded to 2, 2 and 4 characters. It notifies an optional DateListener when
 * a date is set. performClick parses the current text back into the picker, which keeps text and
 * picker in step through that fixed layout.
 */
package it.dv.pocket.engine.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.DatePicker;

import app.actions.ViewUtils;

import it.dv.pocket.engine.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyDateEditText extends MyEditText implements DatePickerDialog.OnDateSetListener {

  public final DatePickerDialog dialog;
  public DateListener dateListener;

  public MyDateEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The picker starts at 1 January 2000, which is also the default when the field is empty.
    dialog = new DatePickerDialog(context, R.style.
    PCCDateDialogTheme, this, 2000, 0, 1);
    // With no key listener, the text can only change through the picker or code.
    setKeyListener(null);
  }

  public Date getDate() throws ParseException {
    return ViewUtils.dateFormat.parse(ViewUtils.readText(this));
  }

  public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
    setText(new StringBuilder(ViewUtils.padLeft(String.valueOf(
            dayOfMonth), 2)).append('/').
            append(ViewUtils.padLeft(String.valueOf(monthOfYear + 1), 2)).append(
                    '/').append(ViewUtils.padLeft(String.valueOf(year), 4)));
    if (dateListener != null) {
      dateListener.onDateChanged();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    super.onTouchEvent(e);
    // Consumes the down and up of a tap and opens the picker on release.
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        return true;
      case MotionEvent.ACTION_UP:
        performClick();
        return true;
    }
    return false;
  }

  public boolean performClick() {
    super.performClick();
    if (!isEnabled()) {
      return false;
    }
    try {
      String date = ViewUtils.readText(this);
      // Positions assume the fixed layout. For "07/03/2021", y is 2021, m is 2 (zero-based March)
      // and d is 7. Text that does not parse clears the field, and the picker keeps its previous
      // date.
      int y = date.length() > 0 ? Integer.parseInt(date.substring(6))
              : 2000;
      int m = date.length() > 0 ? Integer.parseInt(date.substring(3, 5)) - 1
              : 0;
      int d = date.length() > 0 ? Integer.parseInt(date.substring(0, 2)) : 1;
      dialog.updateDate(y, m, d);
    } catch (Exception e) {
      setText("");
    }
    dialog.show();
    return true;
  }

  public void setDate(Calendar calendarDate) {
    setText(new StringBuilder(ViewUtils.padLeft(String.valueOf(
            calendarDate.get(Calendar.DAY_OF_MONTH)), 2)).append('/').
            append(ViewUtils.padLeft(String.valueOf(calendarDate.get(Calendar.MONTH) + 1),
                    2)).append(
                    '/').
            append(ViewUtils.padLeft(String.valueOf(calendarDate.get(Calendar.YEAR)), 4)));
  }

  public void setDateListener(DateListener dateListener) {
    this.dateListener = dateListener;
  }

  public interface DateListener {

    public void onDateChanged();

  }

}
