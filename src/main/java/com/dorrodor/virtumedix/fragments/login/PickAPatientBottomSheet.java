/*
 * Shows the signed-in account holder and their dependents as rows to pick from in a bottom-sheet
 * dialog. setupDialog inflates the layout and passes it to initView. initView binds the views,
 * resets the session flags when an account is current, selects the account holder by default and
 * builds one row per person. showPatients then inserts the add-child row and attaches the adapter.
 * All input and output goes through static fields on VMApplication, so what appears depends on
 * what was set before the sheet opened.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.PatientPickerAdapter;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet patient picker that shares fragment_pick_a_patient with PickAPatientFragment. It
 * builds its rows itself from VMApplication.signedInPatient.
 */
public class PickAPatientBottomSheet extends BottomSheetDialogFragment {

    /**
     * PickAPatientBottomSheet$$ViewBinder assigns these package-private fields directly; they stay
     * null until initView binds them.
     */
    @Bind(R.id.lvPatients)
    ListView lvPatients;

    @Bind(R.id.tvWho)
    TextView tvWho;

    @Bind(R.id.pbPickAPatientLoading)
    ProgressBar pbPickAPatientLoading;
    @Bind(R.id.llSlider)
    LinearLayout llSlider;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view is inflated without a parent and filled by initView before setContentView, so
        // the rows are already in place when the dialog first shows.
        View view = View.inflate(getContext(), R.layout.fragment_pick_a_patient, null);
        initView(view);
        dialog.setContentView(view);
    }

    public void showPatients(List<PickAPatient> patients) {
        try {
            if (patients != null && !patients.isEmpty()) {
                // The second row offers adding a child
                String addText = getString(R.string.add_child);
                // Index 1 is in range because the list is non-empty, and the insert changes the
                // caller's list, which must therefore be mutable. With a holder and two
                // dependents, [holder, d1, d2] becomes [holder, add-child, d1, d2]. The new row
                // has "add" in the thumbnail slot and "patientid" in the id slot.
                patients.add(1, new PickAPatient(addText, "add", "patientid"));
                // The adapter is set only when getActivity() is non-null, but the prompt is made visible
                // either way.
                if (getActivity() != null) {
                    PatientPickerAdapter adapter = new PatientPickerAdapter(getActivity(), patients, pbPickAPatientLoading, getActivity());
                    lvPatients.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                tvWho.setVisibility(View.VISIBLE);
            } else {
                tvWho.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception is only logged, for example getString failing while the fragment is
            // detached. The list and the prompt keep whatever state they had reached.
            AppLog.logError("api", "Error displaying patients: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    public void initView(View view) {

        // Binding has to come first because showPatients, called at the end of this method, uses
        // lvPatients and tvWho.
        ButterKnife.bind(this, view);
        // The global session flags are reset only when a current account id exists.
        if (VMApplication.currentAccountId != null) {
            VMApplication.chiefComplaint = "";
            VMApplication.isVideoActive = false;
            VMApplication.isPatientListReady = false;
            VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
        }
        AppLog.logDebug("api", "Displaying patients");
        // When signedInPatient is null, showPatients is never called, so the list and prompt stay
        // as inflated.
        if (VMApplication.signedInPatient != null) {
            // The account holder is selected, and its account_id is stored as selectedAccountId before any
            // row is tapped.
            VMApplication.selectedPatient = VMApplication.signedInPatient;
            VMApplication.selectedAccountId = VMApplication.selectedPatient.account_id;
            List<PickAPatient> patients = new ArrayList<PickAPatient>();
            String dependent = VMApplication.signedInPatient.first_name + " " + VMApplication.signedInPatient.last_name;

            AppLog.logDebug("api", dependent);
            // The holder's thumbnail URL is passed unchanged. A dependent's null URL is replaced
            // with an empty string below.
            patients.add(new PickAPatient(dependent, VMApplication.signedInPatient.profile_thumbnail_url, VMApplication.signedInPatient.account_id));
            if (VMApplication.signedInPatient.dependents != null) {
                ArrayList<Patient> dependentsPatients = VMApplication.signedInPatient.dependents;
                for (int i = 0; i < dependentsPatients.size(); i++) {
                    String dependent2 = dependentsPatients.get(i).first_name + " " + dependentsPatients.get(i).last_name;
                    AppLog.logDebug("api", dependent2);
                    if (dependentsPatients.get(i).profile_thumbnail_url != null) {
                        patients.add(new PickAPatient(dependent2, dependentsPatients.get(i).profile_thumbnail_url, dependentsPatients.get(i).account_id));
                    } else {
                        patients.add(new PickAPatient(dependent2, "", dependentsPatients.get(i).account_id));
                    }
                }
            }
            showPatients(patients);
        }
    }
}
