/*
 * Rebuilds VMApplication.pickAFacconList from VMApplication.consultationList for the selected
 * facility and tells the BaseFragment to redraw its queue. fetchFaccons starts the poll, and the
 * poller answers through onRequestComplete or onStringListError. Both of those clear
 * VMApplication.isQueuePollPending.
 */
package com.dorrodor.virtumedix.presenters.polling;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.api.requests.FacilityConsultationsPoller;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.util.PickAFaccon;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Builds the pick list from the consultations polled for the selected facility.
 */
public class PickAFacconLoader implements RequestCallback {

    private BaseFragment fragment;
    private FacilityConsultationsPoller facconApi;

    public PickAFacconLoader(BaseFragment fragment)
    {
        facconApi = new FacilityConsultationsPoller();
        this.fragment = fragment;
    }

    public void fetchFaccons() {
        // The facility id is read from shared state when the call is made; it is not passed in.
        facconApi.pollFacilityConsultations(VMApplication.selectedFacilityId, this);
    }

    @Override
    public void onRequestComplete(ApiOperation op)
    {
        if(op == ApiOperation.GET_FACCONS)
        {
            // The list is cleared before it is rebuilt, so a null or empty consultationList leaves
            // it empty instead of stale.
            VMApplication.pickAFacconList.clear();

            if(VMApplication.consultationList != null && !VMApplication.consultationList.isEmpty())
            {
                // The shared list is copied element by element into a local list before it is
                // read.
                ArrayList<Consultation> consultations = new ArrayList<Consultation>();

                for(int i =0; i<VMApplication.consultationList.size();i++ ) {
                    consultations.add(VMApplication.consultationList.get(i));
                }

                String name = "";
                String id = "";
                String state = "";
                String complaint = "";

                for(int i =0; i<consultations.size();i++ ) {
                    if(consultations.get(i) != null) {

                        // Each non-null consultation must have a non-null patient. A null first or
                        // last name is concatenated as "null", so first name "Ana" with a null
                        // last name gives "Ana null".
                        name = consultations.get(i).patient.first_name + " " + consultations.get(i).patient.last_name;
                        // The three fields are reset on every pass, so one consultation's null
                        // value cannot carry over the previous entry's text; nulls become empty
                        // strings.
                        id = "";
                        state = "";
                        complaint = "";

                        if(consultations.get(i).consultation_id != null)
                            id = consultations.get(i).consultation_id;

                        if(consultations.get(i).state != null)
                            state = consultations.get(i).state;

                        if(consultations.get(i).chief_complaint != null)
                            complaint = consultations.get(i).chief_complaint;

                        VMApplication.pickAFacconList.add(new PickAFaccon(name, id, state, complaint));
                    }
                }
            }
            // isQueuePollPending is set to false after both a successful and a failed request.
            VMApplication.isQueuePollPending = false;
            // The queue is redrawn even when the new list is empty.
            fragment.updateFacilitatorQueue();
        }
    }

    @Override
    public void onStringListError(ApiOperation op, RetrofitError error)
    {
        // On failure the flag is cleared, but the list and the queue display stay as they were.
        VMApplication.isQueuePollPending = false;
    }
}
