/*
 * Creates a consultation through the authenticated API service and stores the returned id in one
 * of two shared fields, based on the state the server reports. A pre_queue consultation goes into
 * currentConsultationId and a scheduled one into scheduledConsultationId. The consultation photo
 * uploader and deleter both work on currentConsultationId.
 */
package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.CreateConsultation;
import com.dorrodor.virtumedix.models.response.ConsultationResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConsultationCreator {

    public void createConsultation(CreateConsultation createConsultation, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                ConsultationResponse resp = (ConsultationResponse) o;
                // Any other state, or a null one, stores no id but still reports
                // CREATE_CONSULTATION as complete, so the callback alone does not show which field
                // changed.
                if(resp.state!=null && resp.state.equals("pre_queue")){
                    VMApplication.currentConsultationId = resp.consultation_id;
                } else if(resp.state!=null && resp.state.equals("scheduled")){
                    VMApplication.scheduledConsultationId = resp.consultation_id;
                }

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.CREATE_CONSULTATION);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.CREATE_CONSULTATION, error);
            }
        };

        VMApplication.apiService.createConsultation(createConsultation, cb);
    }
}
