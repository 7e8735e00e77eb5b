/*
 * Full-screen patient picker. onViewCreated binds the views, starts the profile load through
 * PickAPatientPresenter when an account id is current, resets the consultation flags and hides the
 * activity's tab container. showPatients turns the list it receives into rows with an add-child
 * entry, and shows an error dialog when the list is empty. handleNetworkReconnect tears the
 * session down and returns to login.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.adapters.PatientPickerAdapter;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.dorrodor.virtumedix.presenters3.PickAPatientPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.List;

public class PickAPatientFragment extends BaseFragment {

    @Bind(R.id.lvPatients)
    ListView lvPatients;

    @Bind(R.id.tvWho)
    TextView tvWho;

    @Bind(R.id.pbPickAPatientLoading)
    ProgressBar pbPickAPatientLoading;

    /**
     * The presenter is given this fragment at construction, before any view is bound.
     */
    private PickAPatientPresenter presenter = new PickAPatientPresenter(this);
    @Bind(R.id.llSlider)
    LinearLayout llSlider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false, so the view comes back detached and the fragment manager attaches
        // it to container.
        return inflater.inflate(R.layout.fragment_pick_a_patient, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before loadPatientProfile and the tab lookup, so the bound fields are set
        // for anything those calls trigger.
        ButterKnife.bind(this, view);
        // Without a current account id, no profile is requested and an error dialog is shown. The
        // session flags are reset only on the load path.
        if (VMApplication.currentAccountId != null) {
            presenter.loadPatientProfile();
            VMApplication.chiefComplaint = "";
            VMApplication.isVideoActive = false;
            VMApplication.isPatientListReady = false;
            VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
        } else {
            showErrorDialog2("Pick A Patient", "Could not get patient profile");
        }

        // The tab container is hidden on both paths. The view returned by getActivity() must contain
        // tab_fragment_container as a FrameLayout.
        FrameLayout tabLayout = (FrameLayout) getActivity().findViewById(R.id.tab_fragment_container);
        tabLayout.setVisibility(View.GONE);
    }

    public void showPatients(List<PickAPatient> patients) {
        try {
            if (patients != null && !patients.isEmpty()) {
                // The second row offers adding a child
                String addText = getString(R.string.add_child);
                // The list must be non-empty and mutable. Index 1 places the add-child row right
                // after the first entry, so [holder, d1] becomes [holder, add-child, d1].
                patients.add(1, new PickAPatient(addText, "add", "patientid"));
                // The BaseFragment progress indicator is shown here and hidden again within this
                // same call, around the adapter setup.
                showProgress(ApiOperation.GET_PATIENT);
                if (getActivity() != null) {
                    PatientPickerAdapter adapter = new PatientPickerAdapter(getActivity(), patients, pbPickAPatientLoading, getActivity());
                    lvPatients.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                hideProgress(ApiOperation.GET_PATIENT);
                tvWho.setVisibility(View.VISIBLE);
            } else {
                // A null list and an empty list are treated the same: an error dialog appears and
                // the prompt is hidden.
                showErrorDialog2("Patient Home", "No patients found");
                tvWho.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error displaying patients: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    public void handleNetworkReconnect() {
        // The session is killed and the web socket is disconnected before login opens.
        TCSMainActivity.killSession();
        TCSMainActivity.disconnectWebSocket();
        openLogin();
    }
}
