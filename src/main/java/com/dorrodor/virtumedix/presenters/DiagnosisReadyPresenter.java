/*
 * Fetches a consultation by id and shows a diagnosis-ready notification with the clinician's name
 * and image. loadDiagnosis shows progress and passes itself as callback to
 * ConsultationPatientFetcher, which answers through onDiagnosisReady or onDiagnosisError. Every
 * fragment call is skipped when fragment is null.
 */
package com.dorrodor.virtumedix.presenters;

import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.ConsultationPatientFetcher;
import com.dorrodor.virtumedix.callbacks.ConsultationCallback;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;

import retrofit.RetrofitError;

public class DiagnosisReadyPresenter implements ConsultationCallback {
    private BaseFragment fragment;
    private ConsultationPatientFetcher diagnosisService;

    public DiagnosisReadyPresenter(BaseFragment frag) {
        diagnosisService = new ConsultationPatientFetcher();
        this.fragment = frag;
    }

    public void loadDiagnosis(String consultationId) {
        if(fragment != null) {
            fragment.showProgress(ApiOperation.GET_CONSULTATION);
        }
        diagnosisService.fetchConsultationPatient(consultationId,this);
    }

    @Override
    public void onDiagnosisReady(ApiOperation operation, String clinicianName, String clinicianImage) {
        if(fragment != null) {
            fragment.hideProgress(operation.GET_CONSULTATION);
            fragment.showDiagnosisReadyNotification(clinicianImage, clinicianName);
        }
    }

    @Override
    public void onDiagnosisError(ApiOperation operation, RetrofitError error) {
        // A 400 whose body names an expired token or invalid session sends the user to login
        // without hiding progress; any other error, including one without a response, hides
        // progress and shows a fixed dialog.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 &&
                (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                        || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))){
            if (fragment != null) {
                fragment.openLogin();
            }
        } else {
            if (fragment != null) {
                fragment.hideProgress(ApiOperation.GET_CONSULTATION);
                fragment.showErrorDialog2("Diagnosis Ready", "Could not get diagnosis ready information");
            }
        }
    }
}
