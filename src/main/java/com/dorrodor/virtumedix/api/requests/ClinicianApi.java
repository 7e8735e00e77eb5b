/*
 * Searches clinicians page by page, keeps them in VMApplication's shared lists and asks the
 * scheduling presenter to load each clinician's availability for about a week. fetchClinicians
 * stores the presenter and sends the search. On success the callback reads the count headers,
 * calls fetchAvailability once per returned clinician, merges the page into availableClinicians
 * and signals GET_CLINICIANS. fetchAvailability works out start and end timestamps in UTC and
 * passes them to the presenter, so it needs fetchClinicians to have run first or presenter is
 * null.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.presenters.appointment.ScheduleAppointmentPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class ClinicianApi
{
  /**
   * Overwritten on each fetchClinicians call and read later by fetchAvailability. If several
   * searches are in flight, their availability results all go to the most recent presenter.
   */
  private ScheduleAppointmentPresenter presenter;
  /**
   * Limit sent with every search, so each page holds at most six clinicians.
   */
  private int pageSize = 6;

  /**
   * Returns the last X-Total-Count value, or "0" when there is none. Any X-Count header is parsed
   * into VMApplication.totalCount and throws on a non-numeric value.
   */
  public String parseTotalCount(List<Header> headers)
  {
    String totalCount = "0";
    for (Header h: headers)
    {
      if ((h != null) && (h.getName().equalsIgnoreCase("X-Total-Count")))
        totalCount = h.getValue();
      if ((h != null) && (h.getName().equalsIgnoreCase("X-Count")))
        VMApplication.totalCount = Integer.parseInt(h.getValue());
    }
    return totalCount;
  }

  public void fetchClinicians(ScheduleAppointmentPresenter p, String searchText, String state, String specialty, final RequestCallback callback, final int page)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    // Reset before the request, so a response without an X-Count header leaves it at zero.
    VMApplication.totalCount = 0;
    Callback cliniciansLoadedCallback = new Callback()
    {
      public void onCliniciansLoaded(ArrayList<Clinician> clinicians, Response response)
      {
        if (response != null)
        {
          // Availability requests start before the page is merged into availableClinicians, and
          // they are skipped entirely when Retrofit passes no Response.
          VMApplication.availableClinicianCount = ClinicianApi.this.parseTotalCount(response.getHeaders());
          ClinicianApi.this.fetchAvailabilityForClinicians(clinicians);
        }
        // Page 1 replaces the list and clears clinicianSlots; later pages append to it.
        if ((page == 1) && (VMApplication.availableClinicians != null))
        {
          // clear() empties the old list object before the reference is replaced, so any holder of
          // the old list also sees it empty.
          VMApplication.availableClinicians.clear();
          VMApplication.clinicianSlots.clear();
          VMApplication.availableClinicians = clinicians;
        }
        else if (VMApplication.availableClinicians == null)
        {
          VMApplication.availableClinicians = clinicians;
        }
        else
        {
          VMApplication.availableClinicians.addAll(clinicians);
        }
        callback.onRequestComplete(ApiOperation.GET_CLINICIANS);
      }

      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.GET_CLINICIANS, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onCliniciansLoaded((ArrayList<Clinician>) result, response);
      }
    };
    String fields = "+last_name,+first_name,state,profile_image_url,specialties,account_id,enabled,degrees,state_licence";
    presenter = p;
    VMApplication.apiService.searchClinicians(fields, this.pageSize, searchText, state, specialty, page, "!null", true, cliniciansLoadedCallback);
  }

  public void fetchAvailability(String clinicianId)
  {
    // The pattern has no zone suffix. With UTC set, local midnight prints as its UTC time: 00:00
    // at UTC-5 becomes 05:00 on the same date, and 00:00 at UTC+2 becomes 22:00 on the previous
    // date.
    SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    tf.setTimeZone(TimeZone.getTimeZone("UTC"));
    // Both calendars start at the current instant in the default time zone.
    Calendar startDate = new GregorianCalendar();
    Calendar endDate = new GregorianCalendar();
    startDate.setTime(new Date());
    endDate.setTime(new Date());
    Calendar now = Calendar.getInstance();
    // In local time.
    int hour = now.get(Calendar.HOUR_OF_DAY);
    int minute = now.get(Calendar.MINUTE);
    // Minutes left today after adding scheduleLimitMinutes and appointmentLengthMinutes, both counted as minutes.
    // At 23:50 with 5 and 10: 1440 - (1430 + 15) = -5, so the window moves to tomorrow.
    int minutesRemaining = 1440 - (hour * 60 + minute + VMApplication.scheduleLimitMinutes + VMApplication.appointmentLengthMinutes);
    // Past the day's cutoff, the availability window starts tomorrow
    if (minutesRemaining < 0)
    {
      // The lenient calendar rolls past year end. The window runs from
      // tomorrow to today+7, otherwise from today to today+6.
      startDate.set(Calendar.DAY_OF_YEAR, endDate.get(Calendar.DAY_OF_YEAR) + 1);
      endDate.set(Calendar.DAY_OF_YEAR, endDate.get(Calendar.DAY_OF_YEAR) + 7);
    }
    else
    {
      endDate.set(Calendar.DAY_OF_YEAR, endDate.get(Calendar.DAY_OF_YEAR) + 6);
    }
    // Both bounds are cut to local midnight, so the window is made of whole local days. For
    // example, before the cutoff on day 100 the window runs from day 100 00:00 to day 106 00:00.
    startDate.set(Calendar.HOUR_OF_DAY, 0);
    startDate.set(Calendar.MINUTE, 0);
    startDate.set(Calendar.SECOND, 0);
    startDate.set(Calendar.MILLISECOND, 0);

    endDate.set(Calendar.HOUR_OF_DAY, 0);
    endDate.set(Calendar.MINUTE, 0);
    endDate.set(Calendar.SECOND, 0);
    endDate.set(Calendar.MILLISECOND, 0);

    String start = tf.format(startDate.getTime());
    String end = tf.format(endDate.getTime());
    // presenter is the one saved by the most recent fetchClinicians call.
    this.presenter.loadClinicianAvailability(clinicianId, start, end);
  }

  public void fetchAvailabilityForClinicians(ArrayList<Clinician> clinicians)
  {
    // Makes one availability call per clinician, each recomputing the same window. An empty page
    // makes no calls.
    for (Clinician c: clinicians)
      fetchAvailability(c.account_id);
  }
}
