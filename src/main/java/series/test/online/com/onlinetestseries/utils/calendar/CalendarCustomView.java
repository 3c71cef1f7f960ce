/*
 * Draws a month grid of six weeks under a header that shows the month name between previous and
 * next arrows, and lets the user pick one day inside a range. Callers set the range through
 * setMinMaxDate and setIsResume, set the scheduled tests through setEvents, and read the pick back
 * with getSelectedDate. The setters, the arrows and the day taps all end in updateCalendar, which
 * redraws every cell from shared state: shownMonth, the bounds, eventDays and selectedDate. A
 * setter that changes the bounds drops a pick that has fallen out of range and, when nothing is
 * picked, jumps to the month of the first possible day.
 */
package series.test.online.com.onlinetestseries.utils.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.testscheduler.ScheduleData;

/**
 * A month calendar for picking the day of a test. Days outside the test's availability are
 * greyed and cannot be picked; days on which tests of the package are already scheduled are
 * ringed. The picked day is read back as "yyyy-MM-dd".
 */
public class CalendarCustomView extends LinearLayout {

    /**
     * Six rows of seven cells give 42 cells, which holds any month: a 31-day month whose 1st is a
     * Saturday needs 6 + 31 = 37 cells, which spills into a sixth row.
     */
    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS_SHOWN = 6;

    /**
     * The cell tags, selectedDate and eventDays all hold keys in this format, so a day is matched
     * by plain string equality.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    /**
     * Kept on day 1 of the shown month. Because of this, adding or subtracting months never clamps
     * the day and never skips a month.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    private final TextView tvMonth;
    private final TextView tvPrevious;
    private final TextView tvNext;
    /**
     * Holds the cells in grid order, Sunday to Saturday, week after week. updateCalendar walks the
     * same order while it steps one day per cell.
     */
    private final List<TextView> dayCells = new ArrayList<>();

    /**
     * Both bounds are stored at midnight so that comparisons work on whole days. A null bound
     * means the range is open on that side.
     */
    private Calendar minDay;
    private Calendar maxDay;
    private boolean isResume;
    /**
     * Holds the "yyyy-MM-dd" keys of the days that get a ring. Being a set, a day with several
     * tests is stored once.
     */
    private final Set<String> eventDays = new HashSet<>();
    /**
     * An empty string means no day is picked. showFirstPossibleMonth and getSelectedDate rely on
     * this.
     */
    private String selectedDate = "";

    public CalendarCustomView(Context context) {
        this(context, null);
    }

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The arrows are text glyphs, so enabling and hiding them is all that updateCalendar needs
        // to do.
        tvPrevious = createHeaderArrow("\u2039");
        tvMonth = new TextView(context);
        tvMonth.setGravity(Gravity.CENTER);
        tvMonth.setTypeface(Typeface.DEFAULT_BOLD);
        tvMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvNext = createHeaderArrow("\u203A");
        header.addView(tvPrevious);
        // Width 0 with weight 1 lets the title take all the width left between the two arrows,
        // which keeps it centred.
        header.addView(tvMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(tvNext);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrows only move shownMonth and redraw. Whether a step is allowed is
                // decided by updateCalendar, which disables an arrow at the edge of the range.
                shownMonth.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownMonth.add(Calendar.MONTH, 1);
                updateCalendar();
            }
        });

        // Week day names, starting on Sunday like the grid below.
        LinearLayout weekDays = new LinearLayout(context);
        Calendar day = Calendar.getInstance();
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar.SUNDAY is 1, so i running from 0 to 6 sets the days of the week 1 to 7,
            // Sunday to Saturday, and the formatter turns each into its short local name.
            day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + i);
            TextView tv = createCell();
            tv.setText(weekDayFormat.format(day.getTime()));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            weekDays.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < WEEKS_SHOWN; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                final TextView cell = createCell();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Days that cannot be picked are disabled.
                        if (!v.isEnabled()) return;
                        // The tag is the cell's "yyyy-MM-dd" key, written by the last
                        // updateCalendar. Redrawing moves the filled circle to the new pick.
                        selectedDate = (String) v.getTag();
                        updateCalendar();
                    }
                });
                // Each cell is 40dp high, and the equal weights split the row width into seven.
                LayoutParams lp = new LayoutParams(0, dp(40), 1);
                lp.setMargins(dp(2), dp(2), dp(2), dp(2));
                row.addView(cell, lp);
                dayCells.add(cell);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The month is moved to day 1 before the first draw. From the 31st, adding one month would
        // otherwise clamp to a shorter month's last day, and the day would drift from then on.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        updateCalendar();
    }

    /**
     * A resumed test is given an hour after its day, so today can still be picked; any other test
     * is set for the start of the picked day, so its earliest day is tomorrow.
     */
    public void setIsResume(boolean isResume) {
        // Switching the mode moves the first possible day by one. The current pick is therefore
        // rechecked and the first possible month may be shown again.
        this.isResume = isResume;
        showFirstPossibleMonth();
    }

    /**
     * The test can be set only for days from minDate to maxDate, both included.
     */
    public void setMinMaxDate(Date minDate, Date maxDate) {
        // Both dates are cut to midnight, so a maxDate in the afternoon still lets its whole day
        // be picked.
        minDay = startOfDay(minDate);
        maxDay = startOfDay(maxDate);
        showFirstPossibleMonth();
    }

    /**
     * Marks the days on which tests of the list are scheduled, and picks the day this test is
     * already scheduled for, if it can still be picked.
     */
    public void setEvents(ScheduleData scheduleData, List<ScheduleData> scheduleList) {
        // Each call replaces the marked days rather than adding to them. A null list leaves no
        // days marked.
        eventDays.clear();
        if (scheduleList != null) {
            for (ScheduleData schedule : scheduleList) {
                // A test that is not scheduled, or has no date, gives null and marks nothing.
                String scheduledDay = scheduledDay(schedule);
                if (scheduledDay != null) eventDays.add(scheduledDay);
            }
        }
        String ownDay = scheduledDay(scheduleData);
        if (ownDay != null) {
            try {
                // The key is parsed back into a midnight Calendar so it can be checked against the
                // same bounds the grid uses.
                Calendar own = startOfDay(dayFormat.parse(ownDay));
                if (isSelectable(own)) {
                    selectedDate = ownDay;
                    // A pick that can still be made also brings its month into view, moved to day
                    // 1 like every other month change.
                    shownMonth.setTime(own.getTime());
                    shownMonth.set(Calendar.DAY_OF_MONTH, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateCalendar();
    }

    /**
     * The picked day as "yyyy-MM-dd", or an empty string when no day is picked.
     */
    public String getSelectedDate() {
        return selectedDate;
    }

    private String scheduledDay(ScheduleData schedule) {
        // schedule_date is in seconds.
        if (schedule == null || !"yes".equalsIgnoreCase(schedule.getIs_schedule_test()) || schedule.getSchedule_date() <= 0) {
            return null;
        }
        // Multiplying by 1000 turns seconds into the milliseconds that Date expects. The result is
        // formatted into the same day key as the cells.
        return dayFormat.format(new Date(schedule.getSchedule_date() * 1000));
    }

    private Calendar firstPossibleDay() {
        // If a test is not resumed at midnight-based today T, the first day is T+1. A minDay of
        // T+5 then moves it to T+5, while a minDay of T-3 leaves it at T+1.
        Calendar first = startOfDay(new Date());
        if (!isResume) first.add(Calendar.DAY_OF_MONTH, 1);
        // A copy is returned so that callers never hold or change the minDay field itself.
        if (minDay != null && minDay.after(first)) first = (Calendar) minDay.clone();
        return first;
    }

    private boolean isSelectable(Calendar day) {
        // Both ends are included. A day equal to the first possible day or to maxDay is neither
        // before nor after it, so it passes.
        return !day.before(firstPossibleDay()) && (maxDay == null || !day.after(maxDay));
    }

    private void showFirstPossibleMonth() {
        // A picked day that is no longer possible is dropped.
        if (selectedDate.length() != 0) {
            try {
                // Any parse failure counts as not selectable and clears the pick.
                if (!isSelectable(startOfDay(dayFormat.parse(selectedDate)))) selectedDate = "";
            } catch (Exception e) {
                selectedDate = "";
            }
        }
        // A pick that is still valid keeps whatever month is shown. Only with no pick does the
        // view jump to the month of the first possible day.
        if (selectedDate.length() == 0) {
            shownMonth.setTime(firstPossibleDay().getTime());
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
        updateCalendar();
    }

    private void updateCalendar() {
        tvMonth.setText(monthFormat.format(shownMonth.getTime()));
        Calendar first = firstPossibleDay();
        // The back arrow works only while the shown month is later than the month of the first
        // possible day, so the user cannot page into months with nothing to pick.
        tvPrevious.setEnabled(!sameOrBeforeMonth(shownMonth, first));
        // INVISIBLE rather than GONE keeps the arrow's width, so the month title does not shift
        // sideways.
        tvPrevious.setVisibility(tvPrevious.isEnabled() ? VISIBLE : INVISIBLE);
        // The forward arrow works while maxDay's month is after the shown month. With no maxDay it
        // always works.
        tvNext.setEnabled(maxDay == null || !sameOrBeforeMonth(maxDay, shownMonth));
        tvNext.setVisibility(tvNext.isEnabled() ? VISIBLE : INVISIBLE);

        String today = dayFormat.format(new Date());
        Calendar day = (Calendar) shownMonth.clone();
        // Example of the step back: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, so the walk
        // goes back 4 - 1 = 3 days to the Sunday before.
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Back to the Sunday that starts the first week row.
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        int primary = ContextCompat.getColor(getContext(), R.color.theme_primary);
        int accent = ContextCompat.getColor(getContext(), R.color.theme_accent);
        int disabled = ContextCompat.getColor(getContext(), R.color.disable_grey);
        for (TextView cell : dayCells) {
            String key = dayFormat.format(day.getTime());
            // Cells from the months before and after are left blank and disabled, but they still
            // get a tag.
            boolean inMonth = day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
            boolean selectable = inMonth && isSelectable(day);
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(key);
            cell.setEnabled(selectable);
            // Today is shown in bold whether or not it can be picked.
            cell.setTypeface(key.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            GradientDrawable background = null;
            int textColor = selectable ? Color.BLACK : disabled;
            // The pick has priority over the ring. A picked day that also has a test shows only
            // the filled circle, with white text.
            if (inMonth && key.equals(selectedDate)) {
                background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(primary);
                textColor = Color.WHITE;
            } else if (inMonth && eventDays.contains(key)) {
                background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setStroke(dp(2), accent);
            }
            // A null background clears the circle or ring a reused cell had from the last draw.
            cell.setBackground(background);
            cell.setTextColor(textColor);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Returns true when a falls in the same month as b or in an earlier one, comparing the year
     * first and then the month.
     */
    private static boolean sameOrBeforeMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) < b.get(Calendar.YEAR)
                || (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) <= b.get(Calendar.MONTH));
    }

    /**
     * Uses the default time zone through Calendar.getInstance, like the formatters, so day keys
     * and bounds agree.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private TextView createHeaderArrow(String arrow) {
        TextView tv = new TextView(getContext());
        tv.setText(arrow);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private TextView createCell() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    /**
     * The fraction is dropped, so with a density of 2.75, dp(8) gives 22 pixels.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
