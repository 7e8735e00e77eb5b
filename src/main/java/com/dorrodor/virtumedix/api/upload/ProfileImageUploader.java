/*
 * Uploads one JPEG file as a profile image on an AsyncTask, then reports the outcome to a
 * PhotoUploader with an operation code that depends on the user type given to the constructor.
 * doInBackground builds a multipart OkHttp request to the profile upload path for the chosen
 * account id and runs it synchronously. It returns the body text, or an empty string if the call
 * throws, and onPostExecute maps that text to success or failure. The API key, access token and
 * account ids are read from VMApplication when the upload runs, not when the task is created.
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
import com.dorrodor.virtumedix.presenters.photos.PhotoUploader;

import java.io.File;

public class ProfileImageUploader extends AsyncTask<File, Integer, String> {

    public PhotoUploader listener;        // The listener to handle results from uploading
    /**
     * Expected to be patient, clinician or facilitator. It picks both the target account and the
     * operation code reported back.
     */
    private String userType;

    public ProfileImageUploader(PhotoUploader listener, String userType) {

        this.listener = listener;
        this.userType = userType;
    }

    // AsyncTask methods
    @Override
    protected String doInBackground(File... params) {

        return uploadProfileImage(params);
    }

    @Override
    protected void onPostExecute(String result) {

        handleUploadResult(result);
    }

    // _/_/_/_/_/ -------------------------- Local Results Methods
    // HTTP response from multipart file upload
    // ==================================================================== uploadProfileImage
    protected  String uploadProfileImage(File... files) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");
        OkHttpClient client = new OkHttpClient();

        // Only the first file is used and any further ones are ignored.
        File file = files[0];

        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", "profile.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();

        // A facilitator uploads to its own account, currentAccountId. Every other type, clinician
        // included, uploads to selectedAccountId, the account that dependent or patient
        // registration last chose.
        String userId = (!this.userType.equals("facilitator")) ? VMApplication.selectedAccountId : VMApplication.currentAccountId;

        Request request = new Request.Builder()
                .header("X-API-KEY", VMApplication.apiKey)
                .header("Authorization", "Bearer " + VMApplication.accessToken)
                .header("Content-Type", "multipart/form-data")
                .url(VMApplication.apiBaseUrl + "/upload/profile/" + userId)
                .post(requestBody)
                .build();

        AppLog.logDebug("api", "Uploading profile image");
        Response response = null;             // 'response' is what OkHttpClient returns for reading the data
        String responseData = "";             // This is where to store the data once it's read from the response

        // Only the network call and the body read are inside the try, so an exception while
        // building the request is not turned into an empty result.
        try {
            response = client.newCall(request).execute(); // Call out and get the response
            responseData = response.body().string();     // Read the data
        } catch (Exception e) {
            AppLog.logError("api", "Error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }

        return responseData;
    }

    // Result of the profile image upload
    // ======================================================================= handleUploadResult
    protected  void handleUploadResult(String uploadResult) {

        AppLog.logDebug("api", "Upload image result: " + uploadResult);

        // Empty text means failure and anything else means success, whatever the HTTP status. A
        // userType other than the three known values gets no callback in either branch.
        if (uploadResult.isEmpty()) {

            if (this.userType.equals("patient")) {

                this.listener.onUploadFailure(ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE);
            } else if (this.userType.equals("clinician")) {

                this.listener.onUploadFailure(ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE);
            } else if (this.userType.equals("facilitator")) {

                this.listener.onUploadFailure(ApiOperation.UPLOAD_FACILITATOR_IMAGE);
            }
        } else {

            if (this.userType.equals("patient")) {

                this.listener.onUploadSuccess(ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE);
            } else if (this.userType.equals("clinician")) {

                this.listener.onUploadSuccess(ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE);
            } else if (this.userType.equals("facilitator")) {

                this.listener.onUploadSuccess(ApiOperation.UPLOAD_FACILITATOR_IMAGE);
            }
        }

    }
}
