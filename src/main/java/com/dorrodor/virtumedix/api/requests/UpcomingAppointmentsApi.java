/*
 * Counts the current account's upcoming consultations. The returned list is reduced to its size,
 * stored in VMApplication.upcomingAppointmentCount, and GET_UPCOMING_APPOINTMENTS is signalled;
 * the list itself is not kept.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.UpcomingConsultations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpcomingAppointmentsApi
{
  /**
   * Requests upcoming consultations for currentAccountId, which must be set before calling.
   */
  public void fetchUpcomingConsultations(final RequestCallback callback)
  {
    AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback upcomingAppointmentCallback = new Callback()
    {
      public void onUpcomingConsultations(UpcomingConsultations upcomingAppointments, Response response)
      {
        // The upcoming_consultations field must be present in the response because size() is
        // called on it. An empty list stores 0.
        VMApplication.upcomingAppointmentCount = upcomingAppointments.upcoming_consultations.size();
        callback.onRequestComplete(ApiOperation.GET_UPCOMING_APPOINTMENTS);
      }

      // On failure upcomingAppointmentCount keeps its previous value.
      public void failure(RetrofitError error)
      {
        callback.onStringListError(ApiOperation.GET_UPCOMING_APPOINTMENTS, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onUpcomingConsultations((UpcomingConsultations) result, response);
      }
    };
    // currentAccountId is read when the call is made, so changing it afterwards does not affect
    // this request.
    VMApplication.apiService.getUpcomingConsultations(VMApplication.currentAccountId, upcomingAppointmentCallback);
  }
}
