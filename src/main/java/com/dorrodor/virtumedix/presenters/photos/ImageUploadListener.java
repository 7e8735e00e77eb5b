/*
 * Uploads a photo through ConsultationImageUploader for an AddPhotoFragment and, on success, sends
 * the user to the waiting room instead of back to a consultation. uploadPhoto shows progress and
 * starts the uploader, which reports back through onUploadSuccess or onUploadFailure. Each of
 * those hides the UPLOAD_CONSULTATION_PHOTO progress whatever operation is passed.
 */
package com.dorrodor.virtumedix.presenters.photos;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.upload.ConsultationImageUploader;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.helpers.AppLog;

import java.io.File;

public class ImageUploadListener {

    private AddPhotoFragment fragment;
    private ConsultationImageUploader uploader;

    public ImageUploadListener(AddPhotoFragment fragment)
    {
        this.fragment = fragment;
        uploader = new ConsultationImageUploader(this);
    }

    public void onUploadSuccess(ApiOperation op)
    {
        if(op == ApiOperation.UPLOAD_CONSULTATION_PHOTO)
            fragment.openWaitingRoom();
        fragment.hideProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
    }

    public void uploadPhoto(File photoFile)
    {
        fragment.showProgress(ApiOperation.UPLOAD_CONSULTATION_PHOTO);
        try
        {
            // Replacing the uploader on each call keeps a started instance from being executed
            // again. Any exception from building or starting it hides the progress and is only
            // logged.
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
