/*
 * Fetches consultation lists by status for a BaseFragment and refreshes the matching board as each
 * list arrives. fetchQueueList starts the request. onRequestComplete maps GET_IN_QUEUE_LIST and
 * GET_IN_SESSION_LIST to their board updates and ignores any other operation.
 */
package com.dorrodor.virtumedix.presenters.polling;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.api.requests.ConsultationApi;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class QueueListHandler implements RequestCallback
{
    private BaseFragment fragment;
    private ConsultationApi queueApi;

    public QueueListHandler(BaseFragment fragment)
    {
        queueApi = new ConsultationApi();
        this.fragment = fragment;
    }

    @Override
    public void onRequestComplete(ApiOperation op)
    {
        if(op == ApiOperation.GET_IN_QUEUE_LIST) {
            fragment.updateTrackingBoards(); // Display Queues as they come in
        }
        if(op == ApiOperation.GET_IN_SESSION_LIST) {
            fragment.updateInSessionBoards(); // Display InSession as they come in
        }
    }

    // Handle the query if it fails
    @Override
    public void onStringListError(ApiOperation op, RetrofitError error)
    {
        // Only a 400 whose body mentions an expired token or an invalid session is handled, by
        // opening login; other failures are ignored.
        if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session")))
            fragment.openLogin();
    }

    public void fetchQueueList(String status) {

        // No request is made while the login or splash page is showing.
        if(!VMApplication.currentPage.equals("LoginFragment") && !VMApplication.currentPage.equals("SplashPageFragment")) {
            queueApi.fetchConsultations(status, true, this);
        }
    }
}
