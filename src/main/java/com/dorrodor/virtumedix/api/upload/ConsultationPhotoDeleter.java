/*
 * Sends a delete for one photo id through the authenticated API service and passes the outcome to
 * the caller under DELETE_CONSULTATION_PHOTO. The UpdatedResponse is cast but its content is
 * ignored, and no shared state changes on either path.
 */
package com.dorrodor.virtumedix.api.upload;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.response.UpdatedResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Deletes one photo from the consultation currently held in VMApplication.currentConsultationId, not from
 * one passed in.
 */
public class ConsultationPhotoDeleter {

    public void deleteConsultationPhoto(int photoId, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                       getClass().getName() +         // This is the name of the class that includes the function being called
                       "\n==================================================");

        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                UpdatedResponse updatedResponse = (UpdatedResponse) o;

                callback.onRequestComplete(ApiOperation.DELETE_CONSULTATION_PHOTO);
            }

            @Override
            public void failure(RetrofitError error) {

                callback.onStringListError(ApiOperation.DELETE_CONSULTATION_PHOTO, error);
            }
        };

        // The consultation id is read when this line runs, so it must already be set, as
        // ConsultationCreator does for a pre_queue consultation.
        VMApplication.apiService.deleteConsultationPhoto(VMApplication.currentConsultationId, photoId, cb);

    }
}
