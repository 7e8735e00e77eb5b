/*
 * Lets the user pick a location, a speciality and a doctor name, then opens a
 * ScheduleAppointmentFragment with those choices as arguments. onViewCreated binds views, asks the
 * presenter for specialities, refills the name and labels from VMApplication statics, and fills
 * the location spinner. The presenter calls setSpecialities to fill the speciality spinner. The
 * last choices live in the static fields doctorSearchLocation, doctorSearchSpeciality and
 * doctorSearchName: onClick writes them, and the setup methods read them back to restore
 * selections. The search button checks the location before switching fragments, and the cancel
 * button leaves through openAppointments.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.appointment.DoctorsSearchPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class DoctorsSearchFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.btnSearch)
    Button btnSearch;

    @Bind(R.id.btnCancel)
    Button btnCancel;

    @Bind(R.id.spSpeciality)
    Spinner spSpeciality;

    @Bind(R.id.spState)
    Spinner spState;

    @Bind(R.id.etDoctorName)
    EditText etDoctorName;

    @Bind(R.id.tv_ptname)
    TextView tvPatientName;

    @Bind(R.id.tvSpeciality)
    TextView tvSpeciality;

    /**
     * Each adapter is rebuilt every time its spinner is set up. specialityAdapter stays null until
     * setSpecialities has run.
     */
    private ArrayAdapter<String> stateAdapter, specialityAdapter;

    public DoctorsSearchPresenter presenter = new DoctorsSearchPresenter(this);


    /**
     * Replaces the content of fragment_container in the host with the given fragment under tag. A
     * null manager, fragment or transaction, or an empty tag, makes it return without doing
     * anything, and any exception is only logged.
     */
    private void replaceFragment(BaseFragment fragment, String tag) {

        AppLog.logDebug("api", "Launching fragment from tab bar: " + tag);

        try {
            FragmentManager manager = this.getFragmentManager();

            if (manager == null ||
                    fragment == null ||
                    tag == null || tag.isEmpty()) {
                return;
            }

            FragmentTransaction transaction = manager.beginTransaction();

            if (transaction == null) {
                return;
            }

            // The transaction is not added to the back stack. It is committed with plain commit,
            // so calling this after the host has saved its state throws, and the exception lands
            // in the catch.
            transaction.replace(R.id.fragment_container, fragment, tag);

            transaction.commit();

        } catch (Exception e) {
            AppLog.logError("api", "Error switching fragment: " + ((e.getMessage() != null ? e.getMessage() : "")));
        }
    }


    private void setupButtons() {
        this.btnSearch.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
    }


    /**
     * Fills spState from a copy of VMApplication.stateSuggestions, tints its background with
     * primary_color, then picks the selection. Any exception, such as one from a null list or a
     * null saved location, is logged, and the spinner keeps whatever state it had reached.
     */
    private void setupStateSpinner() {
        try {
            // Copies stateSuggestions into a fresh list, so the adapter does not hold the shared
            // application list.
            ArrayList<String> items = new ArrayList<String>();

            for (int i = 0; i < VMApplication.stateSuggestions.size(); i++) {
                items.add(VMApplication.stateSuggestions.get(i));
            }

            this.stateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, items);
            this.stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spState.setAdapter(this.stateAdapter);

            // The literal contains both "clinicapp" and "GBR", so this selects the position of
            // "GB". getPosition gives -1 when the list has no "GB".
            if ("clinicappGBR".contains("clinicapp")) {
                if ("clinicappGBR".contains("GBR")) {
                    int tempPosition = stateAdapter.getPosition("GB");
                    this.spState.setSelection(tempPosition);
                } else if ("clinicappGBR".contains("IRL")) {
                    int tempPosition = stateAdapter.getPosition("IE");
                    this.spState.setSelection(tempPosition);
                } else if ("clinicappGBR".contains("HMO")) {
                    int tempPosition = stateAdapter.getPosition("IE");
                    this.spState.setSelection(tempPosition);
                }

            }

            this.spState.getBackground().setColorFilter(this.getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            String entryName = VMApplication.detectedStateCode;

            // Restore the previously chosen location, else fall back to the build's default country
            int tempSelection = 0;
            // A saved location other than "--" wins; for example, a saved "Not Listed" is restored
            // as it is. Otherwise the same literal test selects "GB" again.
            if (!VMApplication.doctorSearchLocation.equals("--")) {
                tempSelection = this.stateAdapter.getPosition(VMApplication.doctorSearchLocation);
            } else if ("clinicappGBR".contains("clinicapp")) {
                if ("clinicappGBR".contains("GBR")) {
                    tempSelection = stateAdapter.getPosition("GB");
                } else if ("clinicappGBR".contains("IRL")) {
                    tempSelection = stateAdapter.getPosition("IE");
                } else if ("clinicappGBR".contains("HMO")) {
                    tempSelection = stateAdapter.getPosition("IE");
                    this.spState.setSelection(tempSelection);
                }

            } else if (items.contains(entryName)) {
                tempSelection = this.stateAdapter.getPosition(entryName);
            }

            // This final call overrides the earlier selection, so the restored or default position
            // is the one the user sees.
            this.spState.setSelection(tempSelection);

        } catch (Exception e) {

            AppLog.logError("api", "Error init state spinner: " + ((e.getMessage() != null ? e.getMessage() : "")));
        }
    }

    /**
     * Inserts "All" at index 0 of the passed list itself, so that list gains one entry on every
     * call. The saved speciality is then reselected unless it is "All", which already sits at
     * position 0.
     */
    private void setupSpecialitySpinner(ArrayList<String> items) {
        try {

            items.add(0, "All");
            this.specialityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, items);
            this.specialityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            this.spSpeciality.setAdapter(this.specialityAdapter);

            if (!VMApplication.doctorSearchSpeciality.equals("All")) {
                int tempPosition = this.specialityAdapter.getPosition(VMApplication.doctorSearchSpeciality);
                this.spSpeciality.setSelection(tempPosition);
            }


        } catch (Exception e) {

            AppLog.logError("api", "Error init state spinner: " + ((e.getMessage() != null ? e.getMessage() : "")));
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_doctorsearch, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        ButterKnife.bind(this, view);

        // The speciality spinner is only filled when the presenter calls setSpecialities. Until
        // then spSpeciality has no selected item, which onClick checks for.
        this.presenter.loadSpecialities();

        // MULTIPLY tints the button backgrounds with the app-wide colors while keeping their
        // shading.
        this.btnSearch.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        this.btnCancel.getBackground().setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);

        // doctorSearchName holds the last search text written in onClick, so the name field is
        // refilled.
        if (VMApplication.doctorSearchName != null)
        {
            this.etDoctorName.setText(VMApplication.doctorSearchName);
        }

        // When set, customFieldKey replaces the speciality label text; when null, the layout text
        // stays.
        if (VMApplication.customFieldKey != null) {

            this.tvSpeciality.setText(VMApplication.customFieldKey);
        }

        if(VMApplication.selectedPatient != null) {

            String temp = VMApplication.selectedPatient.first_name + " " + VMApplication.selectedPatient.last_name;

            this.tvPatientName.setText("Patient: " + temp);
        }

        // Listeners and the state spinner are set up only after binding above, because both use
        // the bound fields.
        setupButtons();
        setupStateSpinner();
    }


    /**
     * This is the entry point for the presenter's speciality list. setupSpecialitySpinner changes
     * the list it is given.
     */
    public void setSpecialities(ArrayList<String> specialities) {
        setupSpecialitySpinner(specialities);
    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {

        // Selections are copied into the statics first, so they are kept for the next visit even
        // when the checks below reject the search.
        if (v.equals(this.btnSearch)) {

            if (this.spState.getSelectedItem() != null) {
                VMApplication.doctorSearchLocation = this.spState.getSelectedItem().toString();
            }

            if (this.spSpeciality.getSelectedItem() != null) {
                VMApplication.doctorSearchSpeciality = this.spSpeciality.getSelectedItem().toString();
            }

            Bundle bundle = new Bundle();

            // Speciality and location go into the arguments only for a real choice. For "All",
            // "--" or a speciality list not yet loaded the receiver sees no key at all.
            if (!VMApplication.doctorSearchSpeciality.equalsIgnoreCase("All") && this.spSpeciality.getSelectedItem() != null)
                bundle.putString("bundle_speciality", VMApplication.doctorSearchSpeciality);

            if (!VMApplication.doctorSearchLocation.equalsIgnoreCase("--"))
                bundle.putString("bundle_location", VMApplication.doctorSearchLocation);

            // The name key is always present, possibly as an empty string, and the same text is
            // saved for the refill in onViewCreated.
            VMApplication.doctorSearchName = this.etDoctorName.getText().toString();
            bundle.putString("bundle_search", this.etDoctorName.getText().toString());

            ScheduleAppointmentFragment scheduleAppointmentFragment = new ScheduleAppointmentFragment();
            scheduleAppointmentFragment.setArguments(bundle);

            // "--" shows the location prompt, "Not Listed" shows the no-service message, and any
            // other value, such as "GB", opens the schedule screen. On the two error paths the
            // prepared fragment is discarded.
            if (VMApplication.doctorSearchLocation.equalsIgnoreCase("--")) {
                showErrorDialog2("Invalid Fields / Required", "Confirm patient location for appointment.");
            } else if (VMApplication.doctorSearchLocation.equalsIgnoreCase("Not Listed")) {
                showErrorDialog2("Invalid Fields / Required", "Service not available in your area.");
            } else {
                replaceFragment(scheduleAppointmentFragment, ScheduleAppointmentFragment.class.getSimpleName());
            }
        }

        // This is checked separately from search; the cancel button hands off to the inherited
        // openAppointments.
        if (v.equals(this.btnCancel)) {
            openAppointments();
        }
    }
}
