/*
 * Drives a consultation photo upload for an AddPhotoFragment. uploadPhoto shows progress and
 * starts a ConsultationImageUploader, which later calls onUploadSuccess or onUploadFailure on this
 * object. Both callbacks hide the UPLOAD_CONSULTATION_PHOTO progress whatever operation they
 * receive, but show a dialog only for that operation.
 */
package com.dorrodor.virtumedix.presenters.photos;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.upload.ConsultationImageUploader;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.helpers.AppLog;

import java.io.File;

public class ConsultationImageListener {

    private AddPhotoFragment fragment;
    private ConsultationImageUploader uploader;

    public ConsultationImageListener(AddPhotoFragment fragment)
    {
        this.fragment = fragment;
        // Each upload gets a fresh uploader. The uploader is given this listener so it can call back
        // with success or failure.
        uploader = new ConsultationImageUploader(this);
    }

    public void onUploadSuccess(ApiOperation op)
    {
        if(op == ApiOperation.UPLOAD_CONSULTATION_PHOTO)
        {
            // On success the confirmation dialog is shown before returnToConsultation navigates
            // away.
            fragment.showErrorDialog3("Consultation Photo", "Photo has been uploaded");
            fragment.returnToConsultation();
        }
        fragment.hideProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
    }

    public void uploadPhoto(File photoFile)
    {
        fragment.showProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
        try
        {
            // A new uploader is built on every call, so repeated uploads never execute the same
            // instance twice. Both catches hide the progress shown above before logging.
            uploader = new ConsultationImageUploader(this);
            uploader.execute(new File[]{photoFile});
        }
        catch(IllegalStateException e)
        {
            fragment.hideProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            AppLog.logError("api", "Could not upload photo, task already started");
        }
        catch(Exception e)
        {
            fragment.hideProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
            AppLog.logError("api", "Could not upload photo");
        }
    }

    public void onUploadFailure(ApiOperation op)
    {
        if(op == ApiOperation.UPLOAD_CONSULTATION_PHOTO)
            fragment.showErrorDialog2("Upload Photo", "Could not upload consultation photo");
        fragment.hideProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
    }
}
