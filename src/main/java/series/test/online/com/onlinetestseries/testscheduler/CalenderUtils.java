/*
 * Adds a one-hour "Reminder" event to the device calendar through the Calendar content provider,
 * and can attach an alert two minutes before it. pushAppointmentsToCalender drives the flow.
 * formatDate turns the date plus the ScheduleData reminder time into epoch milliseconds, and
 * getCalendar picks the target calendar id. The event row is then inserted, and the id parsed from
 * the returned URI keys the reminder row, whose provider base comes from getCalendarUriBase. The
 * caller needs calendar read and write access for these queries and inserts.
 */
package series.test.online.com.onlinetestseries.testscheduler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalenderUtils {

    /**
     * Returns the id the provider assigned to the new event. startDate is joined with
     * scheduleData's reminder time before parsing, so startDate must supply the yyyy-MM-dd half of
     * the pattern used in formatDate. start_end and a hyphen are placed before the content name in
     * the event description.
     */
    public static long pushAppointmentsToCalender(Activity curActivity, String startDate,
                                                  ScheduleData scheduleData, String start_end, boolean needsReminder) {
        /***************** Event: note(without alert) *******************/

        String eventUriString = "content://com.android.calendar/events";
        // If parsing fails this is 0, so the event lands at the epoch rather than the call
        // failing.
        long startDate1=formatDate(startDate,scheduleData.getReminder_time());

        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(startDate1);
        ContentValues eventValues = new ContentValues();

        try {
            // A SecurityException or any other error from the calendar lookup is printed and
            // skipped. CALENDAR_ID is then left unset and the insert is still attempted.
            eventValues.put(CalendarContract.Events.CALENDAR_ID, getCalendar(curActivity)); // falls back to id "1"
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        eventValues.put(CalendarContract.Events.TITLE, "Reminder");
        eventValues.put(CalendarContract.Events.DESCRIPTION, start_end + "-" + scheduleData.getContent_name());

        String location = "";
        eventValues.put(CalendarContract.Events.EVENT_LOCATION, location);
        long startTime = beginTime.getTimeInMillis();
        eventValues.put(CalendarContract.Events.DTSTART, startTime);
        eventValues.put(CalendarContract.Events.DTEND, startTime + 60 * 60 * 1000); // For next 1hr
        eventValues.put(CalendarContract.Events.STATUS, 1); // tentative (0), confirmed (1) or
        // canceled (2)
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        Uri eventUri = curActivity.getApplicationContext()
                .getContentResolver()
                .insert(Uri.parse(eventUriString), eventValues);
        // The inserted row's URI ends in its numeric id, e.g. a path ending in /events/42 gives
        // 42, which the reminder row below references.
        long eventID = Long.parseLong(eventUri.getLastPathSegment());

        /***************** Event: Reminder(with alert) Adding reminder to event *******************/

        if (needsReminder) {
            String reminderUriString = getCalendarUriBase(curActivity) + "reminders";

            ContentValues reminderValues = new ContentValues();

            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminderValues.put(CalendarContract.Reminders.MINUTES, 2); // Minutes before the event
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); // Alert
            // Methods:
            // METHOD_DEFAULT(0),
            // METHOD_ALERT(1),
            // METHOD_EMAIL(2),
            // METHOD_SMS(3),
            // METHOD_ALARM(4)

            Uri reminderUri = Uri.parse(reminderUriString);
            curActivity.getContentResolver().insert(reminderUri, reminderValues);
        }

        return eventID;

    }

    private static String getCalendarUriBase(Activity curActivity) {
        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = curActivity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = curActivity.managedQuery(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }

    /**
     * Parses str_date and reminder_time, joined by one space, with yyyy-MM-dd HH:mm:ss in the
     * default time zone, so reminder_time must look like 18:30:00. A ParseException is printed and
     * 0 is returned.
     */
    private static long formatDate(String str_date,String reminder_time) {
        long millisecond = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(str_date+" "+reminder_time);
            millisecond = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millisecond;
    }

    /**
     * Walks the calendars in provider order and returns the id of the first one whose display name
     * contains "@". When none matches, or the cursor is empty, the default "1" is returned.
     */
    private static String getCalendar(Context context){
        /*** Function to get primary calendar from device ***/
        String calendarPrimary="1";
        String[] projection = new String[] {

                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        Uri calendars;
        calendars = Uri.parse("content://com.android.calendar/calendars");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor managedCursor = contentResolver.query(calendars, projection, null, null, null);

        if(managedCursor.moveToFirst()){
            String calName; String calId;
            int nameCol = managedCursor.getColumnIndex(projection[1]);
            int idCol = managedCursor.getColumnIndex(projection[0]);
            do{
                calName = managedCursor.getString(nameCol);
                calId = managedCursor.getString(idCol);

                if(calName.contains("@")){ // An account-backed calendar is taken as primary
                    calendarPrimary = calId;
                    return calendarPrimary;
                }
            }while(managedCursor.moveToNext());
            managedCursor.close();
        }
        return calendarPrimary; // If calendarprimaryid not found this will be returned
    }
}
