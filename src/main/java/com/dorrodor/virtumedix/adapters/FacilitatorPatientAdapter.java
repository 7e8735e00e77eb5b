/*
 * Lists patients found by a facilitator search and decides, when a row is tapped, whether check-in
 * may start for that patient. The tap handler resolves the patient by account id and stores it in
 * VMApplication's static fields. It then stores that patient's first matching consultation the
 * same way. Finally it either opens check-in through the fragment in the activity's fragment
 * container or shows an error dialog there. Rows are inflated fresh on every bind, with no view
 * recycling.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.ListedPatientLookup;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.virtumedix.videodoc.gbr.R;

import java.util.List;

/**
 * FacilitatorPatientAdapter supplies the list of patients found by a facilitator search.
 * It obtains a collection of PickAPatient data types as the basis for its list items.
 */
public class FacilitatorPatientAdapter extends ArrayAdapter<PickAPatient> {
    private final Context context;
    private final List<PickAPatient> patients;
    private final android.support.v4.app.FragmentActivity fragmentManager;

    /**
     * Instantiate a FacilitatorPatientAdapter, providing it enough data to populate the ListView.
     * @param context   Context in which the data will appear.
     * @param patients  Collection of patients to be listed
     * @param fm        Used to look up the fragment that handles item clicks.
     */
    public FacilitatorPatientAdapter(Context context, List<PickAPatient> patients, android.support.v4.app.FragmentActivity fm){
        // getView is overridden and inflates its own layout, so the resource id given to the
        // superclass is not used for list rows.
        super(context, -1, patients);
        this.context = context;
        this.patients = patients;
        this.fragmentManager = fm;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored and a new row is inflated each time, so nothing carries over
        // between bindings.
        View rowView = inflater.inflate(R.layout.list_item_facpat_found, parent, false);

        // A null or empty list, or a null item, leaves the row unlabelled and without a click
        // handler.
        if(patients != null && !patients.isEmpty() && patients.get(position) != null) {

            TextView patientName = (TextView)rowView.findViewById(R.id.tvFoundFacpat);

            patientName.setText(patients.get(position).name);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the selection is acted on.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String accountId = patients.get(position).patientId;
                    // Nothing happens unless the global patient list exists and the row's account
                    // id resolves to a listed patient.
                    if (VMApplication.patientList != null && accountId != null) {
                        Patient patient = ListedPatientLookup.findListedPatientByAccountId(accountId);

                        if (patient != null) {
                            VMApplication.currentPatient = patient;
                            VMApplication.selectedAccountId = patient.account_id;

                            // Both stay empty when no consultation matches the patient. An empty
                            // consultAccountId then sends the facilitator straight to check-in
                            // below.
                            String consultAccountId = "";
                            String state = "";
                            // VMApplication.consultationList must be non-null here. The first
                            // consultation whose patient matches wins, because of the break.
                            for (int i = 0; i < VMApplication.consultationList.size(); i++) {
                                Consultation c = VMApplication.consultationList.get(i);
                                if (c.patient != null) {
                                    if (c.patient.account_id != null) {
                                        if (c.patient.account_id.equals(patient.account_id))
                                        {
                                            state = c.state;
                                            VMApplication.currentConsultation = c;
                                            VMApplication.currentConsultationId = c.consultation_id;
                                            if (c.facilitator != null) {
                                                if (c.facilitator.account_id != null) {
                                                    consultAccountId = c.facilitator.account_id;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            FragmentManager transactionManager = fragmentManager.getSupportFragmentManager();
                            if (transactionManager == null) {
                                return;
                            }
                            final BaseFragment fragment = (BaseFragment) transactionManager.findFragmentById(R.id.fragment_container);
                            if (fragment == null) {
                                return;
                            }

                            // Check-in opens if there is no facilitator, no current account, or no
                            // facilitator on the consultation. A consultation owned by another
                            // facilitator account is refused; for example, current account "A"
                            // against consultation facilitator "B" gives the access error.
                            // Otherwise the consultation's state decides.
                            if (VMApplication.facilitator == null || VMApplication.currentAccountId == null || consultAccountId.isEmpty()) {
                                fragment.openCheckIn();
                            } else if (!VMApplication.currentAccountId.equals(consultAccountId)) {
                                fragment.showErrorDialog2("Facilitator", "You do not have access to this consultation");
                            } else {
                                // A patient with an active consultation cannot be checked in again
                                switch (state) {
                                    case "pre_queue":
                                    case "in_session":
                                    case "in_queue":
                                    case "awaiting_patient":
                                        fragment.showErrorDialog2("Select Patient", "The Patient already started a consultation");
                                        return;
                                    // Any state not listed above lets the facilitator check the
                                    // patient in again.
                                    default:
                                        fragment.openCheckIn();
                                        return;
                                }
                            }
                        }
                    }
                }
            });
        }

        return rowView;
    }
}
