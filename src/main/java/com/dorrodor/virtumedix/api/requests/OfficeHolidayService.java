/*
 * Fetches office holidays up to a date 90 days ahead and stores them in
 * VMApplication.unavailableDays. fetchOfficeHolidays builds that upper bound with
 * getHolidayRangeEnd and passes it to the public API. Success replaces the shared list and then
 * notifies the caller; failure only reports the error.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.OfficeHours;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfficeHolidayService {
    /**
     * Returns the last second of the day 90 days from now, in the device's default time zone,
     * formatted without a zone suffix.
     */
    public String getHolidayRangeEnd() {
        DateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Calendar is lenient by default, so a day-of-year past the year's end rolls into the next
        // year. Day 300 of a 365-day year plus 90 gives 390, which becomes day 25 of the following
        // year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 90);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return dtFormat.format(calendar.getTime());
    }

    public void fetchOfficeHolidays(final RequestCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_OFFICE_HOLIDAYS, error);
            }

            @Override
            public void success(Object object, Response response) {
                handleHolidays((OfficeHours) object, response);
            }

            private void handleHolidays(OfficeHours holidays, Response resp) {
                // The list is replaced rather than merged, and this happens before the caller is
                // notified, so listeners see the new holidays.
                VMApplication.unavailableDays = holidays.results;
                callback.onRequestComplete(ApiOperation.GET_OFFICE_HOLIDAYS);
            }
        };

        // Year-end date in UTC; computed but not used by the request
        Calendar utcCalendar = Calendar.getInstance();
        utcCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDate = utcCalendar.get(Calendar.YEAR) + "-12-31T23:59:59";

        VMApplication.publicApiService.getOfficeHolidays(getHolidayRangeEnd(), requestCallback);
    }
}
