/*
 * Uploads a profile photo for the signed-in account type through ProfileImageUploader and sends
 * the AddPhotoFragment to the matching edit screen. The account type is read once in the
 * constructor and decides which progress operation uploadPhoto shows. The uploader reports back
 * through onUploadSuccess or onUploadFailure, and the operation they receive picks the dialog, the
 * screen and the progress to hide.
 */
package com.dorrodor.virtumedix.presenters.photos;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.upload.ProfileImageUploader;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

import java.io.File;

public class PhotoUploader {

    private AddPhotoFragment fragment;
    private ProfileImageUploader uploader;

    private String userType;

    public PhotoUploader(AddPhotoFragment fragment)
    {
        this.fragment = fragment;
        // userType is captured once here. Later changes to currentAccountType do not reach this
        // instance or its uploader.
        this.userType = VMApplication.currentAccountType;
        uploader = new ProfileImageUploader(this, userType);
    }

    public void onUploadSuccess(ApiOperation op)
    {
        // Any operation other than the three profile uploads matches no branch, so nothing is
        // opened or hidden.
        if(op == ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE) {
            fragment.openEditDoctor();
            fragment.hideProgress(ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE);
        }
        else if(op == ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE) {
            fragment.openEditPatient();
            fragment.hideProgress(ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE);
        }
        else if(op == ApiOperation.UPLOAD_FACILITATOR_IMAGE) {
            fragment.openEditFacilitator();
            fragment.hideProgress(ApiOperation.UPLOAD_FACILITATOR_IMAGE);
        }
    }

    public void uploadPhoto(File photoFile)
    {
        // Only "patient", "clinician" and "facilitator" show progress; any other userType still
        // starts the upload with no progress shown. A null userType throws NullPointerException
        // here.
        if(userType.equals("patient"))
        {
            fragment.showProgress(ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE);
        }
        else if(userType.equals("clinician"))
        {
            fragment.showProgress(ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE);
        }
        else if(userType.equals("facilitator"))
        {
            fragment.showProgress(ApiOperation.UPLOAD_FACILITATOR_IMAGE);
        }

        try
        {
            // The same uploader instance is reused across calls, so the first call runs the one
            // built in the constructor.
            uploader.execute(new File[]{photoFile});
        }
        catch(IllegalStateException e)
        {
            AppLog.logError("api", "Could not upload photo, task already started");
            // After an IllegalStateException a fresh uploader replaces the old one and is started
            // once. An exception from this retry is not caught by the sibling catch below and
            // leaves the method.
            uploader = new ProfileImageUploader(this, userType);
            uploader.execute(new File[]{photoFile});
        }
        catch(Exception e)
        {
            AppLog.logError("api", "Could not upload photo");
        }
    }

    public void onUploadFailure(ApiOperation op)
    {
        if(op == ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE) {
            fragment.showErrorDialog2("Upload Photo", "Could not upload " + fragment.getResources().getString(R.string.doctor_lower) + " profile photo");
            fragment.hideProgress(ApiOperation.UPLOAD_DOCTOR_PROFILE_IMAGE);
        }
        else if(op == ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE) {
            fragment.showErrorDialog2("Upload Photo", "Could not upload patient profile photo");
            fragment.hideProgress(ApiOperation.UPLOAD_PATIENT_PROFILE_IMAGE);
        }
        else if(op == ApiOperation.UPLOAD_FACILITATOR_IMAGE) {
            fragment.showErrorDialog2("Upload Photo", "Could not upload facilitator profile photo");
            fragment.hideProgress(ApiOperation.UPLOAD_FACILITATOR_IMAGE);
        }
    }
}
