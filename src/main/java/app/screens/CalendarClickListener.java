package app.screens;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date button: picks a date, starting from the page on show, and jumps to its page.
 */
class CalendarClickListener implements View.OnClickListener {
    final DatePagerFragment fragment;
    final SimpleDateFormat format;

    CalendarClickListener(DatePagerFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View view) {
        Calendar shown = Calendar.getInstance();
        try {
            shown.setTime(format.parse(app.core.AppConfig.getInstance(fragment.getActivity())
                    .getItemValue(fragment.entries.get(fragment.viewPager.getCurrentItem()), 2)));
        } catch (Exception e) {
            // the page has no date: start from today
        }
        DatePickerDialog.newInstance(fragment, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH),
                shown.get(Calendar.DAY_OF_MONTH)).show(fragment.getParentFragmentManager(), "date");
    }
}
