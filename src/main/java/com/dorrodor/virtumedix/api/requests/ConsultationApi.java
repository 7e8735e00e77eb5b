/*
 * Fetches the consultation list for one status and stores it in VMApplication, using either the
 * regular API service or the polling service. The status string decides the destination.
 * "in_queue" fills queuedConsultations and reports GET_IN_QUEUE_LIST, while every other status
 * fills inSessionConsultations and reports GET_IN_SESSION_LIST. Failures are reported under the
 * same two operations, and both transports share one callback object.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationApi
{
  /**
   * websocket chooses both the log tag and the transport: apiService when false, pollingService
   * when true.
   */
  public void fetchConsultations(final String status, boolean websocket, final RequestCallback callback)
  {
    // The banner is logged twice per call: here without the status, and again below with it.
    if (websocket)
      AppLog.logDebug("websocket", "==================================================\n" + getClass().getName() + "\n==================================================");
    else
      AppLog.logDebug("api", "==================================================\n" + getClass().getName() + "\n==================================================");
    Callback consultationCallback = new Callback()
    {
      public void onConsultations(ArrayList<Consultation> consultations, Response response)
      {
        // Only "in_queue" is matched. Any other status is stored in inSessionConsultations and
        // reported as GET_IN_SESSION_LIST.
        if (status.equals("in_queue"))
        {
          // Each result replaces the previous list outright, with no paging or merging.
          VMApplication.queuedConsultations = consultations;
          callback.onRequestComplete(ApiOperation.GET_IN_QUEUE_LIST);
        }
        else
        {
          VMApplication.inSessionConsultations = consultations;
          callback.onRequestComplete(ApiOperation.GET_IN_SESSION_LIST);
        }
      }

      public void failure(RetrofitError error)
      {
        // status must be non-null because equals is called on it here and on success. Checking it
        // again keeps an error under the same operation that a success would have used.
        if (status.equals("in_queue"))
          callback.onStringListError(ApiOperation.GET_IN_QUEUE_LIST, error);
        else
          callback.onStringListError(ApiOperation.GET_IN_SESSION_LIST, error);
      }

      @Override
      public void success(Object result, Response response)
      {
        onConsultations((ArrayList<Consultation>) result, response);
      }
    };
    // Shared by both branches, so the polling and regular requests ask for the same fields.
    String fields = "+state,+created,consultation_id,patient,clinician,facility,facilitator,chief_complaint,platform,enqueued,seen,joined,location,group,facility,brand,visit_type";
    if (!websocket)
    {
      AppLog.logDebug("api", "==================================================\n" + getClass().getName() + ": " + status + "\n==================================================");
      VMApplication.apiService.listConsultations(fields, status, consultationCallback);
    }
    else
    {
      AppLog.logDebug("websocket", "==================================================\n" + getClass().getName() + ": " + status + "\n==================================================");
      VMApplication.pollingService.listConsultations(fields, status, consultationCallback);
    }
  }
}
