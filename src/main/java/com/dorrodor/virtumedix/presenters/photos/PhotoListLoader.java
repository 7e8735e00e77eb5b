/*
 * Loads a consultation for a PhotoGalleryFragment and deletes its photos, and is the
 * RequestCallback for both requests. loadConsultationPhotos and deletePhoto each show progress for
 * their operation before calling their API object. onRequestComplete and onStringListError then
 * match on the ApiOperation to hide that progress and choose the next screen. After a delete it
 * also writes VMApplication.selectedPhotoIndex and reads VMApplication.previousPage.
 */
package com.dorrodor.virtumedix.presenters.photos;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.api.upload.ConsultationPhotoDeleter;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.photos.PhotoGalleryFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class PhotoListLoader implements RequestCallback {

    private PhotoGalleryFragment fragment;
    private ConsultationFetcher consultationApi;
    private ConsultationPhotoDeleter photoApi;

    public PhotoListLoader(PhotoGalleryFragment fragment)
    {
        consultationApi = new ConsultationFetcher();
        photoApi = new ConsultationPhotoDeleter();
        this.fragment = fragment;
    }

    public void deletePhoto(int photoId)
    {
        fragment.showProgress(ApiOperation.DELETE_CONSULTATION_PHOTO);
        // The outcome comes back through this object's RequestCallback methods.
        photoApi.deleteConsultationPhoto(photoId, this);
    }

    @Override
    public void onRequestComplete(ApiOperation op) {
        // A completed GET_CONSULTATION only hides progress and calls handleNetworkReconnect; no
        // photo data is read here.
        if(op == ApiOperation.GET_CONSULTATION)
        {
            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
            fragment.handleNetworkReconnect();
        }
        if(op == ApiOperation.DELETE_CONSULTATION_PHOTO)
        {
            fragment.hideProgress(ApiOperation.DELETE_CONSULTATION_PHOTO);
            // A successful delete resets the selected photo index to zero before the
            // confirmation dialog.
            VMApplication.selectedPhotoIndex = 0;
            fragment.showErrorDialog3("Consultation Photo", "Photo has been deleted");
            // After a delete, the screen shown depends on previousPage as it stands.
            // "ConsultationFragment" returns to the consultation; any other value reopens the
            // gallery.
            if(!VMApplication.previousPage.equals("ConsultationFragment"))
            {
                fragment.openPhotoGallery();
            }
            else
            {
                fragment.returnToConsultation();
            }
        }
    }

    @Override
    public void onStringListError(ApiOperation op, RetrofitError error) {

        // An HTTP 400 whose error body mentions an expired token or an invalid session sends the
        // user to login. This check comes first, so it takes precedence over the per-operation
        // dialogs below. The body is extracted up to twice, once for each phrase.
        if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))
        {
            fragment.openLogin();
        }
        else if(op == ApiOperation.GET_CONSULTATION) {
            // Each failure shows its dialog and then hides the progress for that operation.
            fragment.showErrorDialog2("Consultation Photos", "Could not get consultation photos");
            fragment.hideProgress(ApiOperation.GET_CONSULTATION);
        }
        else if(op == ApiOperation.DELETE_CONSULTATION_PHOTO)
        {
            fragment.showErrorDialog2("Consultation Photos", "Could not delete photo");
            fragment.hideProgress(ApiOperation.DELETE_CONSULTATION_PHOTO);
        }
    }

    public void loadConsultationPhotos(String consultationId)
    {
        fragment.showProgress(ApiOperation.GET_CONSULTATION);
        consultationApi.fetchConsultation(consultationId, this);

    }
}
