/*
 * Updates a consultation on the server and, on success, copies its state into
 * VMApplication.selectedConsultation. updateConsultation stamps profile_updated through formatDate
 * and sets platform before sending to VMApplication.currentConsultationId. Both outcomes report
 * UPDATE_CONSULTATION to the RequestCallback.
 */
package com.dorrodor.virtumedix.api.update;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.response.ConsultationResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationApi {

    /**
     * Formats the date as yyyy-MM-dd'T'HH:mm:ss in the device's default time zone with no zone
     * suffix; HH is the 24-hour clock, so 2 pm prints as 14. Any exception, such as the one a null
     * date causes, is logged and yields an empty string.
     */
    public String formatDate(Date date){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        String convertedDate = "";
        try {
            convertedDate = df.format(date);
        } catch (Exception e) {
            AppLog.logError("dob", "Error converting date");
        }
        return convertedDate;
    }

    public void updateConsultation (final Consultation consultation, final RequestCallback callback)
    {
        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");
        Callback updateResponseHandler = new Callback<ConsultationResponse>() {
            @Override
            public void success(ConsultationResponse updatedResponse, Response response) {

                // Only the local copy's state is refreshed, and only when a consultation is
                // selected; the response body is not read.
                if (VMApplication.selectedConsultation != null) {
                    VMApplication.selectedConsultation.state = consultation.state;
                }
                callback.onRequestComplete(ApiOperation.UPDATE_CONSULTATION);
            }


            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onStringListError(ApiOperation.UPDATE_CONSULTATION, retrofitError);
            }
        };
        // Both fields are written on the caller's Consultation object itself, which keeps the new
        // values after the call.
        consultation.profile_updated = formatDate(Calendar.getInstance().getTime());
        consultation.platform = "mobile";
        VMApplication.apiService.updateConsultation(consultation, VMApplication.currentConsultationId, updateResponseHandler);
    }
}
