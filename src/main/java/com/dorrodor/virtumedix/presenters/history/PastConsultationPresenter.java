/*
 * Presenter that fetches one past consultation by id and turns the outcome into view calls.
 * loadConsultation shows progress and then starts the fetch. The callbacks act only on
 * GET_CONSULTATION: success hides progress and calls handleNetworkReconnect, and failure shows a
 * dialog. A 400 that mentions an expired token or invalid session opens login instead.
 */
package com.dorrodor.virtumedix.presenters.history;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationFetcher;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.history.PastConsultationFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class PastConsultationPresenter implements RequestCallback {

    private ConsultationFetcher service;
    private PastConsultationFragment view;

    public PastConsultationPresenter(PastConsultationFragment view) {
        this.service = new ConsultationFetcher();
        this.view = view;
    }

    //SUCCESS CALLBACK
    @Override
	public void onRequestComplete(ApiOperation operation) {


        if (operation == ApiOperation.GET_CONSULTATION) {
            view.hideProgress(ApiOperation.GET_CONSULTATION);
            view.handleNetworkReconnect();
        }
    }


    //ERROR CALLBACK
    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        // On the login path progress is not hidden here; only the GET_CONSULTATION error branch
        // hides it.
        if (error != null && error.getResponse() != null &&
                error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") ||
                ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else if (operation == ApiOperation.GET_CONSULTATION) {
            view.showErrorDialog2("Past Consultation", "Could not get consultation");
            view.hideProgress(ApiOperation.GET_CONSULTATION);
        }
    }


    //SERVICE FETCHER
    public void loadConsultation(String id) {


        // Progress is shown before the request starts, so any callback comes after it.
        view.showProgress(ApiOperation.GET_CONSULTATION);
        service.fetchConsultation(id, this);
    }
}
