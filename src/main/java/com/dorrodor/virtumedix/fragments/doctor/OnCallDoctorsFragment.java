/*
 * Shows a single ListView of on-call doctors and switches its contents between primary, secondary
 * and tertiary sections when one of three tab labels is tapped. The doctor lists and their server
 * totals live in static fields of VMApplication. The public callbacks onDoctorsUpdated and
 * onPageLoaded refresh the list and tab labels, and decide whether more pages remain. One
 * DoctorAdapter is shared by all tabs and has its data swapped with setDoctors, while
 * selectedSection and the scroll listener's section type record which tab is shown. Every method
 * reads the bound views, so onViewCreated must bind them first.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.DoctorAdapter;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.OnCallDoctorsScrollListener;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenter.doctor.OnCallDoctorsPresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 * Lists on-call doctors, switching between the primary, secondary and tertiary lists with tabs.
 */
public class OnCallDoctorsFragment extends BaseFragment implements View.OnClickListener {

    // Presenters
    private OnCallDoctorsPresenter pageLoader = new OnCallDoctorsPresenter(this);

    // UI
    @Bind(R.id.lvDoctors) ListView lvDoctors;
    @Bind(R.id.pbPickAPatientLoading) ProgressBar pbPickAPatientLoading;
    @Bind(R.id.tvPrimary) TextView tvPrimary;
    @Bind(R.id.tvSecondary) TextView tvSecondary;
    @Bind(R.id.vPrimary) View vPrimary;
    @Bind(R.id.vSecondary) View vSecondary;
    @Bind(R.id.tvTertiary) TextView tvTertiary;
    @Bind(R.id.vTertiary) View vTertiary;
    /**
     * Shared by all three tabs. It is created the first time any list must be shown, and after
     * that only its doctor list is replaced.
     */
    private DoctorAdapter doctorAdapter;
    /**
     * Given the fragment itself and told the current section on each tab change, so its load-more
     * state follows the visible tab.
     */
    private OnCallDoctorsScrollListener scrollListener = new OnCallDoctorsScrollListener(this);
    /**
     * Starts false, so secondary and tertiary results in onDoctorsUpdated are ignored until an
     * onPageLoaded call or a secondary or tertiary tab tap sets it. Nothing in this class sets it
     * back to false.
     */
    private boolean listReady = false;
    /**
     * The section of the tab that is currently selected.
     */
    private String selectedSection = "primary";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery, not here.
        View view = inflater.inflate(R.layout.fragment_on_call_doctors, container, false);

        return view;
    }

    /**
     * Called when a page has been loaded and it's time to set some things, like canloadmore in the scroll listener.
     * @param pageNumber the page number passed on to the presenter
     * @param recordCount the record count
     * @param sectionType the section of the list
     */
    public void onPageLoaded(int pageNumber, int recordCount, String sectionType){
        // Marks that a page has arrived, which opens the gate for secondary and tertiary updates
        // in onDoctorsUpdated.
        listReady = true;
        // Both counts stay 0 for an unrecognised sectionType, so the comparison below is false and
        // loading is switched off for that name.
        int totalSections = 0;
        int listSection = 0;
        // See if there's more to load and notify the listener
        if(sectionType.equalsIgnoreCase("primary")){
            // The server total is held as a String, so a null or non-numeric count ends this call
            // with NumberFormatException before the scroll listener is touched.
            totalSections = Integer.parseInt(VMApplication.availableClinicianCount);
            listSection = VMApplication.availableClinicians.size();
        }else if(sectionType.equalsIgnoreCase("secondary")){
            totalSections = Integer.parseInt(VMApplication.secondaryDoctorCount);
            listSection = VMApplication.secondaryDoctors.size();
        }else if(sectionType.equalsIgnoreCase("tertiary")){
            totalSections = Integer.parseInt(VMApplication.tertiaryDoctorCount);
            listSection = VMApplication.tertiaryDoctors.size();
        }

        // Check to see if the list is full
        if(totalSections > listSection){
            // For example, with a total of "25" and 10 doctors held, 25 > 10, so loading stays on
            // and the page given by pageNumber is requested at once instead of waiting for a
            // scroll.
            scrollListener.setCanLoad(true, sectionType);
            pageLoader.loadOnCallDoctors(sectionType, pageNumber);
        }else{
            // Once the held list reaches the total (for example 25 of 25), scroll-driven loading
            // for this section stops.
            scrollListener.setCanLoad(false, sectionType);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the annotated fields from this view. Every step below reads them, so this call
        // must stay ahead of them.
        ButterKnife.bind(this, view);
        // A new view needs its own adapter, attached to its list and progress bar.
        this.doctorAdapter = null;

        // Start loading data
        pageLoader.loadOnCallDoctors("primary", 1);
        // Every section is requested at page 1 so that all three tab labels can be filled. Only
        // primary results reach the list at first, because selectedSection starts as primary.
        pageLoader.loadOnCallDoctors("secondary", 1);
        pageLoader.loadOnCallDoctors("tertiary", 1);
        // The listener and selectedSection are reset to primary to match the freshly inflated
        // layout.
        scrollListener.setSectionType("primary");
        selectedSection = "primary";
        // Attached only after its section is set, so the first scroll already loads for primary.
        lvDoctors.setOnScrollListener(scrollListener);
        // Registers this fragment as the click listener of the three tab labels, which routes taps
        // to onClick.
        handleNetworkReconnect();

        VMApplication.sessionActive = true;
        VMApplication.openedFromListPage = false;

        // Runs the Glide call on a background thread
        new Thread(new Runnable() {
            // Glide's disk cache must be cleared off the main thread, so it runs on its own
            // thread; the in-memory cache is left as it is.
            @Override
            public void run() {
                Glide.get(getHostContext()).clearDiskCache();
            }
        }).start();
    }

    /**
     * Called when the list is changed
     * @param operation the operation that changed it
     */
    public void onDoctorsUpdated(ApiOperation operation){
        // Any exception while updating is logged under the api tag, and the rest of the update,
        // including the tab labels, is skipped.
        try{
            // A primary result always replaces the shared list, even while another tab is showing.
            // Secondary and tertiary results do so only once listReady is true and their tab is
            // selected.
            if(operation == ApiOperation.ON_CALL_DOCTORS_PRIMARY){
                // The first data to arrive for any tab creates the shared adapter and attaches it;
                // later data only swaps the list inside it.
                if(this.doctorAdapter == null){
                    this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.availableClinicians);
                    lvDoctors.setAdapter(doctorAdapter);
                }else{
                    this.doctorAdapter.setDoctors(VMApplication.availableClinicians);
                }
            }else if(operation== ApiOperation.ON_CALL_DOCTORS_SECONDARY && listReady && "secondary".equals(selectedSection)){
                // Set the list
                if(this.doctorAdapter == null){
                    this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.secondaryDoctors);
                    lvDoctors.setAdapter(doctorAdapter);
                }else{
                    this.doctorAdapter.setDoctors(VMApplication.secondaryDoctors);
                }
            }else if(operation== ApiOperation.ON_CALL_DOCTORS_TERTIARY && listReady && "tertiary".equals(selectedSection)){
                // Set the list
                if(this.doctorAdapter == null){
                    this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.tertiaryDoctors);
                    lvDoctors.setAdapter(doctorAdapter);
                }else{
                    this.doctorAdapter.setDoctors(VMApplication.tertiaryDoctors);
                }
            }
            // Labels show the server total from the count string, not the rows loaded. For
            // example, 10 rows held against a count of "25" reads "Primary (25)". Each label is
            // set only when its list is non-null.
            if(VMApplication.availableClinicians != null)tvPrimary.setText("Primary (" + VMApplication.availableClinicianCount + ")");
            if(VMApplication.secondaryDoctors != null)tvSecondary.setText("Secondary (" + VMApplication.secondaryDoctorCount + ")");
            if(VMApplication.tertiaryDoctors != null)tvTertiary.setText("Tertiary (" + VMApplication.tertiaryDoctorCount + ")");
        }
        catch(Exception e){
            // A null exception message is logged as an empty string rather than "null".
            AppLog.logError("api", "Error updating in session list: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Each branch styles the tapped tab as selected and the other two as unselected, and shows
     * only its underline. It then points the shared adapter at that section's list and reloads
     * page 1 if the list is empty. Last, it updates the scroll listener and selectedSection.
     */
    @Override
    public void onClick(View view) {
        // View does not override equals, so this is an identity check. Only the three bound labels
        // match, and any other view does nothing.
        if(view.equals(tvPrimary)){

            // Change the UI
            tvPrimary.setTextColor(getResourcesSafe().getColor(R.color.primary_dark_color));
            tvSecondary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            tvTertiary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            vPrimary.setVisibility(View.VISIBLE);
            vSecondary.setVisibility(View.GONE);
            vTertiary.setVisibility(View.GONE);

            // Set the list
            if(this.doctorAdapter == null){
                this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.availableClinicians);
                lvDoctors.setAdapter(doctorAdapter);
            }else{
                this.doctorAdapter.setDoctors(VMApplication.availableClinicians);
            }
            // Page 1 is requested only when the list exists but is empty; a null list triggers no
            // reload here.
            if(VMApplication.availableClinicians != null && VMApplication.availableClinicians.size() == 0){
                pageLoader.loadOnCallDoctors("primary", 1);
            }
            // The listener switches section only after the adapter swap, so its next load targets
            // the tab now shown.
            scrollListener.setSectionType("primary");
            this.selectedSection = "primary";

        }else if(view.equals(tvSecondary)){
            // Change the UI
            tvPrimary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            tvSecondary.setTextColor(getResourcesSafe().getColor(R.color.primary_dark_color));
            tvTertiary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            vPrimary.setVisibility(View.GONE);
            vSecondary.setVisibility(View.VISIBLE);
            vTertiary.setVisibility(View.GONE);

            // Set the list
            if(this.doctorAdapter == null){
                this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.secondaryDoctors);
                lvDoctors.setAdapter(doctorAdapter);
            }else{
                this.doctorAdapter.setDoctors(VMApplication.secondaryDoctors);
            }
            if(VMApplication.secondaryDoctors != null && VMApplication.secondaryDoctors.size() == 0){
                pageLoader.loadOnCallDoctors("secondary", 1);
            }
            // Opens the listReady gate so secondary results arriving after this tap reach the
            // adapter even if no page had loaded yet. The primary branch has no such step because
            // primary updates are never gated.
            this.listReady = true;
            scrollListener.setSectionType("secondary");
            this.selectedSection = "secondary";
        }else if(view.equals(tvTertiary)){
            // Change the UI
            tvPrimary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            tvSecondary.setTextColor(getResourcesSafe().getColor(R.color.interactive_color));
            tvTertiary.setTextColor(getResourcesSafe().getColor(R.color.primary_dark_color));
            vPrimary.setVisibility(View.GONE);
            vSecondary.setVisibility(View.GONE);
            vTertiary.setVisibility(View.VISIBLE);

            // Set the list
            if(this.doctorAdapter == null){
                this.doctorAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.tertiaryDoctors);
                lvDoctors.setAdapter(doctorAdapter);
            }else{
                this.doctorAdapter.setDoctors(VMApplication.tertiaryDoctors);
            }
            if(VMApplication.tertiaryDoctors != null && VMApplication.tertiaryDoctors.size() == 0){
                pageLoader.loadOnCallDoctors("tertiary", 1);
            }
            // Same gate as in the secondary branch, needed for tertiary results to be applied.
            this.listReady = true;
            scrollListener.setSectionType("tertiary");
            this.selectedSection = "tertiary";
        }
    }


    // Registers the tab click listeners
    private void handleNetworkReconnect(){
        // All three tabs share this fragment as listener, so onClick must tell them apart by the
        // view passed in.
        tvPrimary.setOnClickListener(this);
        tvSecondary.setOnClickListener(this);
        tvTertiary.setOnClickListener(this);
    }
}
