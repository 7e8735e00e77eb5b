/*
 * Presenter that loads a page of past consultations for the history screen. loadHealthRecords
 * starts the fetch with this object as callback and shows progress; whichever callback answers
 * then ends it. Success shows the list only for GET_HEALTH_RECORDS, while a 400 whose body
 * mentions an expired token or invalid session opens login instead of an error dialog.
 */
package com.dorrodor.virtumedix.presenters.history;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationService;
import com.dorrodor.virtumedix.callbacks.ConsultationListCallback;
import com.dorrodor.virtumedix.fragments.history.HistoryFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Consultation;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class HealthRecordsPresenter implements ConsultationListCallback{
    
    private ConsultationService service;
    private HistoryFragment view;

    public HealthRecordsPresenter(HistoryFragment view) {
        this.service = new ConsultationService();
        this.view = view;
    }

    //LOAD SERVICES
    public void loadHealthRecords(int page) {
        // The page number goes straight to the service, and this presenter receives both the
        // success and the error outcome.
        service.fetchScheduledConsultations(page, this);
        view.showProgress(ApiOperation.GET_HEALTH_RECORDS);
    }
    

    //CALLBACK SUCCESS
    @Override
    public void onConsultationsLoaded(ApiOperation operation, ArrayList<Consultation> consultations) {


        if (operation == ApiOperation.GET_HEALTH_RECORDS) {
            view.showConsultations(consultations);
        }
        // Runs whatever operation was reported, so progress is cleared even for an unexpected one.
        view.hideProgress(ApiOperation.GET_HEALTH_RECORDS);
    }


    //CALLBACK ERROR
    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {


        // The session check runs before the operation check, so an expired session opens login for
        // any operation; progress is still hidden below.
        if (error != null && error.getResponse() != null &&
                    error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") ||
                                                            ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else if (operation == ApiOperation.GET_HEALTH_RECORDS) {
            view.showErrorDialog2("History", "Could not get health records");
        }
        view.hideProgress(ApiOperation.GET_HEALTH_RECORDS);
    }
}
