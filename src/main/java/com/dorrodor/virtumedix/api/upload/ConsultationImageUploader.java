/*
 * Uploads one JPEG file as a multipart form to the consultation held in
 * VMApplication.currentConsultationId, running on an AsyncTask so the network call is off the main
 * thread. doInBackground builds and runs the OkHttp request synchronously and returns the body
 * text, or an empty string if anything throws. onPostExecute then reports success or failure to
 * whichever listener the constructor received. The request uses the shared API key, bearer token
 * and base URL, so a consultation id and an access token must be in place before execute is
 * called.
 */
package com.dorrodor.virtumedix.api.upload;

import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.photos.ConsultationImageListener;
import com.dorrodor.virtumedix.presenters.photos.ImageUploadListener;

import java.io.File;

public class ConsultationImageUploader extends AsyncTask<File, Integer, String> {

    /**
     * Only one of the two listener fields is set, by whichever constructor ran, and the other
     * stays null.
     */
    public ImageUploadListener imageListener = null;
    public ConsultationImageListener consultationListener = null;

    public ConsultationImageUploader(ConsultationImageListener listener) {

        this.consultationListener = listener;
    }

    public ConsultationImageUploader(ImageUploadListener listener) {

        this.imageListener = listener;
    }

    protected  String uploadImage(File... files) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");
        Response response = null;             // 'response' is what OkHttpClient returns for reading the data
        String responseData = "";             // This is where to store the data once it's read from the response

        try {
            OkHttpClient client = new OkHttpClient();

            // Only the first file is sent and any further ones are ignored. Calling with no files
            // throws inside the try and ends as an empty result.
            File file = files[0];

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("file", "consultation.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();

            Request request = new Request.Builder()
                    .header("X-API-KEY", VMApplication.apiKey)
                    .header("Authorization", "Bearer " + VMApplication.accessToken)
                    .header("Content-Type", "multipart/form-data")
                    .url(VMApplication.apiBaseUrl + "//upload/consultation/" + VMApplication.currentConsultationId)
                    .post(requestBody)
                    .build();

            AppLog.logDebug("api", "Uploading consultation image");
            response = client.newCall(request).execute();                    // Call out and get the response
            responseData = response.body().string();                         // Read the data

        } catch (Exception e) {

            // Catching the exception here leaves responseData empty, which handleUploadResult
            // reads as a failure.
            AppLog.logError("api", "Error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }

        return responseData;
    }

    protected  void handleUploadResult(String uploadResult) {

        AppLog.logDebug("api", "Upload image result: " + uploadResult);

        // The outcome is judged only by whether any body text came back, not by the HTTP status;
        // for example, a body of {} counts as success.
        if (uploadResult.isEmpty()) {

            // imageListener is checked first, though only one listener is ever non-null.
            if (this.imageListener != null) {
                this.imageListener.onUploadFailure(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            } else if (this.consultationListener != null) {
                this.consultationListener.onUploadFailure(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            }

        } else {

            if (this.imageListener != null) {
                this.imageListener.onUploadSuccess(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            } else if (this.consultationListener != null) {
                this.consultationListener.onUploadSuccess(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            }
        }
    }

    // AsyncTask methods
    @Override
    protected String doInBackground(File... params) {

        return uploadImage(params);
    }

    @Override
    protected void onPostExecute(String result) {

        handleUploadResult(result);
    }
}
