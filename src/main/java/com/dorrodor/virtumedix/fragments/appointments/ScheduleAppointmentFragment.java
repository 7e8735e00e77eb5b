/*
 * Shows a paged list of clinicians matching a search, a right-hand drawer of a clinician's open
 * time slots, and a confirmation step that books the chosen slot. onViewCreated takes the filters
 * from the fragment arguments or from VMApplication statics, fills the header labels and requests
 * page 0 from the presenter; later pages go through loadNextPage. Other public methods refresh the
 * doctor list from the shared VMApplication.availableClinicians, fill the drawer from
 * VMApplication.clinicianSlots, and hand the appointment built on a slot click to the presenter.
 * clinicianAccountId, clinicianName, selectedAppointment and lastSlotDate carry state between
 * these steps.
 */
package com.dorrodor.virtumedix.fragments.appointments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.AppointmentSlotAdapter;
import com.dorrodor.virtumedix.adapters.ClinicianSearchAdapter;
import com.dorrodor.virtumedix.callbacks.OnCallDoctorsScrollListener;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Appointment;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Slot;
import com.dorrodor.virtumedix.presenters.appointment.ScheduleAppointmentPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleAppointmentFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.lvDoctors)
    ListView lvDoctors;
    @Bind(R.id.tv_no_results)
    TextView tvNoResults;
    @Bind(R.id.btnModifySearch)
    Button btnModifySearch;
    @Bind(R.id.pbPickAPatientLoading)
    ProgressBar pbPickAPatientLoading;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.lv_slots)
    ListView lvSlots;
    @Bind(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @Bind(R.id.tv_speciality)
    TextView tvSpeciality;
    @Bind(R.id.tv_state)
    TextView tvState;
    /**
     * Built with this fragment at construction, before any view exists.
     */
    ScheduleAppointmentPresenter presenter = new ScheduleAppointmentPresenter(this);
    private ClinicianSearchAdapter clinicianAdapter;
    private String searchText;
    private String locationText;
    private String specialityText;
    private AppointmentSlotAdapter slotAdapter;
    /**
     * The starting value never equals a yyyy-MM-dd string, so the first slot ever shown is marked
     * as the start of a day. The field is not reset between showSlots calls, so it carries over
     * from the previous list.
     */
    private String lastSlotDate = "date";
    /**
     * Written by showClinician and read when a slot is clicked, so a slot click uses the clinician
     * whose slots were last shown.
     */
    private String clinicianAccountId;

    private OnCallDoctorsScrollListener scrollListener = new OnCallDoctorsScrollListener(this);
    private Appointment selectedAppointment;
    /**
     * Only onPageLoaded increments this, and it is compared against
     * VMApplication.totalCount.
     */
    int loadedPageCount = 0;
    public String clinicianName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_bookappointment, container, false);
    }

    /**
     * Fetches another page only while the reported total exceeds the clinicians already loaded,
     * and tells the scroll listener whether more can come. availableClinicianCount must hold an integer,
     * or parseInt throws NumberFormatException. Only page is passed on.
     */
    public void loadNextPage(int page, int totalItemCount, String sectionType) {
        int availableCount = Integer.parseInt(VMApplication.availableClinicianCount);
        if (availableCount > VMApplication.availableClinicians.size()) {
            scrollListener.setCanLoadSchedule(true);
            // Reuses the filters stored in onViewCreated, so locationText is already cleared there
            // when the country branch ran.
            presenter.loadClinicians(searchText, locationText, specialityText, page);
        } else {
            scrollListener.setCanLoadSchedule(false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the activity's tab container while this screen is shown.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        // Must come before any bound field is used below.
        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchText = arguments.getString("bundle_search");
            locationText = arguments.getString("bundle_location");
            specialityText = arguments.getString("bundle_speciality");
        } else {
            searchText = VMApplication.doctorSearchName;
            locationText = VMApplication.doctorSearchLocation;
            // "All" becomes null so that no speciality filter is sent. doctorSearchSpeciality must be
            // non-null here.
            specialityText = VMApplication.doctorSearchSpeciality.equals("All") ? null : VMApplication.doctorSearchSpeciality;

        }
        // The list is emptied before the first request because loadNextPage compares its size with
        // the available count, and leftover entries from an earlier search would skew that
        // comparison.
        if (VMApplication.availableClinicians != null)
            VMApplication.availableClinicians.clear();

        if (searchText != null)
            tvDoctorName.setText("Doctor Name: " + searchText);
        // Three cases: a chosen speciality with a custom key gives "key: value", a custom key
        // alone gives "key: All", and no custom key gives "Speciality: All" even if a speciality
        // was chosen.
        if (specialityText != null && VMApplication.customFieldKey != null) {
            tvSpeciality.setText(VMApplication.customFieldKey + ": " + specialityText);
        } else if (VMApplication.customFieldKey != null) {
            tvSpeciality.setText(VMApplication.customFieldKey + ": All");
        }
        else {
            tvSpeciality.setText("Speciality: All");
        }
        // videodoc builds search by country, so the location is not sent with the query
        if ("videodocGBR".contains("videodoc")) {
            tvState.setText("Country: " + locationText);
            locationText = null;
        } else if (locationText != null) {
            tvState.setText("State: " + locationText);
        }

        presenter.loadClinicians(searchText, locationText, specialityText, 0);
        // MULTIPLY tints the button's existing background with the app's interactive colour
        // instead of replacing it.
        btnModifySearch.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        setupListeners();
    }

    private void setupListeners() {
        btnModifySearch.setOnClickListener(this);
        lvDoctors.setOnScrollListener(scrollListener);
        lvSlots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The appointment stores the slot's raw schedule string, not the local display
                // time, together with the clinician id set in showClinician.
                Slot slot = (Slot) parent.getAdapter().getItem(position);
                selectedAppointment = new Appointment();
                selectedAppointment.clinician = clinicianAccountId;
                selectedAppointment.start = slot.schedule;
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Load Confirmation Appointment dialog
                showBookingConfirmation();

            }
        });

    }

    /**
     * The display name adds degrees only when they are non-empty. Slots come from clinicianSlots
     * keyed by account id, and nothing opens when there is no entry.
     */
    public void showClinician(Clinician model) {
        // A joined degrees string such as "MD" makes the name "first last, MD"; a null or empty
        // join leaves just "first last".
        String degreesString = StringJoinUtils.joinWithSeparator(model.degrees);
        if (degreesString != null && !degreesString.equalsIgnoreCase("")) {
            clinicianName = model.first_name + " " + model.last_name + ", " + degreesString;
        } else {
            clinicianName = model.first_name + " " + model.last_name;
        }

        clinicianAccountId = model.account_id;
        if (VMApplication.clinicianSlots.get(clinicianAccountId) != null) {
            showSlots(VMApplication.clinicianSlots.get(clinicianAccountId));
        }
    }

    public void showSlots(ArrayList<String> slots) {
        Calendar.getInstance().getTimeZone();
        // An empty list only shows a toast, and the drawer stays closed.
        if (slots.size() > 0) {
            drawerLayout.openDrawer(Gravity.RIGHT);
            ArrayList<Slot> slotList = new ArrayList<>();
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = new Slot();
                String slotTime = slots.get(i);
                SimpleDateFormat time;
                if ("videodocGBR".contains("videodoc")) {
                    // These formatters are rebuilt for every slot; only formatWithZone's zone
                    // changes between uses.
                    time = new SimpleDateFormat("HH:mm");
                } else {
                    time = new SimpleDateFormat("hh:mm aa");
                }
                SimpleDateFormat formatWithZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                formatWithZone.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat dayDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd,yyyy");
                try {
                    // The schedule string is read as UTC, then reformatted and reparsed in the
                    // default zone, which keeps the same instant. For example, 14:30:00 UTC
                    // displays as 15:30 where the default zone is one hour ahead.
                    Date weekDates = formatWithZone.parse(slotTime);
                    formatWithZone.setTimeZone(TimeZone.getDefault());
                    Date localTime = formatWithZone.parse(formatWithZone.format(weekDates));
                    String timeString = time.format(localTime);
                    slot.date = timeString;
                    slot.slotDate = sdf.format(localTime);
                    slot.schedule = slotTime;
                    // isWeek is true only for the first slot of each local day in list order, and
                    // later slots on the same day get false.
                    if (lastSlotDate.equalsIgnoreCase(dayDate.format(localTime))) {
                        slot.isWeek = false;
                    } else {
                        slot.isWeek = true;
                        lastSlotDate = dayDate.format(localTime);
                    }

                } catch (ParseException e) {
                    // A slot whose string fails to parse is still added, with its date, slotDate
                    // and schedule left unset.
                    e.printStackTrace();
                }
                slotList.add(slot);

            }
            // clinicianName must already be set by showClinician so the adapter gets the right
            // label.
            slotAdapter = new AppointmentSlotAdapter(getActivity(), slotList, this, clinicianName);
            lvSlots.setAdapter(slotAdapter);
        } else {
            Toast.makeText(getActivity(), " No Available appointments", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleNetworkReconnect() {
        // The adapter is created on the first call and only refreshed after that;
        // availableClinicians must be non-null here.
        if (clinicianAdapter == null) {
            clinicianAdapter = new ClinicianSearchAdapter(getActivity(), pbPickAPatientLoading, VMApplication.availableClinicians, this);
            lvDoctors.setAdapter(clinicianAdapter);
        } else {
            clinicianAdapter.setClinicians(VMApplication.availableClinicians);
        }
        // Either the list or the no-results text is shown, never both.
        if (VMApplication.availableClinicians.size() > 0) {
            lvDoctors.setVisibility(View.VISIBLE);
            tvNoResults.setVisibility(View.GONE);
        } else {
            lvDoctors.setVisibility(View.GONE);
            tvNoResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View item) {
        if (item.equals(btnModifySearch)) {
            openDoctorsSearch();
        }
    }

    /**
     * A slot click calls this after selectedAppointment is built; the dialog cannot be dismissed
     * by back or outside taps, and it gets this fragment as its target.
     */
    public void showBookingConfirmation() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_title", "Schedule Appointment");
        bundle.putString("is_from", "ScheduleAppointmentFragment");
        bundle.putString("bundle_description", "Schedule and pay for your appointment now ?");

        ApptMessageDialogFragment fragment = new ApptMessageDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "ApptMessageDialogFragment");
        fragment.setCancelable(false);
        fragment.setTargetFragment(this);
    }

    public void onPageLoaded() {
        loadedPageCount++;
        // Only the page whose count matches totalCount triggers a refresh, pushed 500 ms
        // later.
        if (clinicianAdapter != null && loadedPageCount == VMApplication.totalCount) {
            // The Handler is tied to the calling thread's looper, so the refresh runs on that
            // thread once the delay passes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clinicianAdapter.setClinicians(VMApplication.availableClinicians);
                }

            }, 500L);

        }
    }

    /**
     * selectedAppointment is null until a slot has been clicked.
     */
    public void bookAppointment() {
        presenter.bookAppointment(selectedAppointment);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the superclass tears the view down, so no field keeps a
        // destroyed view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

}
