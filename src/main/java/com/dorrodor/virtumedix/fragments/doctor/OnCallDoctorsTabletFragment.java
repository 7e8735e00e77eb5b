/*
 * Shows primary, secondary and tertiary on-call doctors side by side in three ListViews. Each list
 * has its own DoctorAdapter and a scroll listener fixed to its section. Data lives in static lists
 * and count strings on VMApplication. onViewCreated binds the views and requests page 1 of every
 * section. onDoctorsUpdated then fills or refreshes the list named by the operation, and
 * onPageLoaded decides per section whether more pages remain. No section is hidden or gated, so
 * every update is applied to its own list.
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
import com.dorrodor.virtumedix.callbacks.OnCallDoctorsTabletScrollListener;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenter.doctor.OnCallDoctorsTabletPresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 * Tablet layout that shows the primary, secondary and tertiary on-call doctors in separate lists.
 */
public class OnCallDoctorsTabletFragment extends BaseFragment {

    // Presenters
    private OnCallDoctorsTabletPresenter pageLoader = new OnCallDoctorsTabletPresenter(this);

    // UI
    @Bind(R.id.lvDoctors) ListView lvDoctors;
    @Bind(R.id.lvSecondary) ListView lvSecondaryDoctors;
    @Bind(R.id.lvTertiary) ListView lvTertiary;
    @Bind(R.id.pbPickAPatientLoading) ProgressBar pbPickAPatientLoading;
    @Bind(R.id.tvPrimary) TextView tvPrimary;
    @Bind(R.id.tvSecondary) TextView tvSecondary;
    @Bind(R.id.vPrimary) View vPrimary;
    @Bind(R.id.vSecondary) View vSecondary;
    @Bind(R.id.tvTertiary) TextView tvTertiary;
    @Bind(R.id.vTertiary) View vTertiary;
    /**
     * One adapter per list. A null field, or a ListView with no adapter, makes onDoctorsUpdated
     * build a new one.
     */
    private DoctorAdapter primaryAdapter;
    private DoctorAdapter secondaryAdapter;
    private DoctorAdapter tertiaryAdapter;

    /**
     * Each listener is tied to one section at construction, so load-more flags are kept per list
     * and never need switching.
     */
    private OnCallDoctorsTabletScrollListener primaryScrollListener = new OnCallDoctorsTabletScrollListener(this, "primary");
    private OnCallDoctorsTabletScrollListener secondaryScrollListener = new OnCallDoctorsTabletScrollListener(this, "secondary");
    private OnCallDoctorsTabletScrollListener tertiaryScrollListener = new OnCallDoctorsTabletScrollListener(this, "tertiary");
    /**
     * Overwritten by every onPageLoaded call whatever the section, so it reflects only the most
     * recent load.
     */
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery.
        View view = inflater.inflate(R.layout.fragment_on_call_doctors_tab, container, false);

        return view;
    }

    /**
     * Called when a page has been loaded and it's time to set some things, like canloadmore in the scroll listener.
     * @param pageNumber the page number passed on to the presenter
     * @param recordCount stored as the current page
     * @param sectionType the section of the list
     */
    public void onPageLoaded(int pageNumber, int recordCount, String sectionType){
        // Stores recordCount, not pageNumber.
        this.currentPage = recordCount;
        // An unrecognised sectionType matches no branch, so no listener changes and no page is
        // requested.
        if(sectionType.equalsIgnoreCase("primary")){
            // Check to see if the list is full
            if(Integer.parseInt(VMApplication.availableClinicianCount) > VMApplication.availableClinicians.size()){
                // Only the primary listener is changed, so the other lists keep their own
                // load-more state.
                this.primaryScrollListener.setCanLoad(true, sectionType);
                pageLoader.loadOnCallDoctors(sectionType, pageNumber);
            }else{
                this.primaryScrollListener.setCanLoad(false, sectionType);
            }
        }else if(sectionType.equalsIgnoreCase("secondary")){
            // Check to see if the list is full
            if(Integer.parseInt(VMApplication.secondaryDoctorCount) > VMApplication.secondaryDoctors.size()){
                // For example, a count of "8" with 8 doctors held gives 8 > 8, which is false, so
                // this list stops loading. With 5 held, the page given by pageNumber is requested
                // at once.
                this.secondaryScrollListener.setCanLoad(true, sectionType);
                pageLoader.loadOnCallDoctors(sectionType, pageNumber);
            }else{
                this.secondaryScrollListener.setCanLoad(false, sectionType);
            }
        }else if(sectionType.equalsIgnoreCase("tertiary")){
            // Check to see if the list is full
            if(Integer.parseInt(VMApplication.tertiaryDoctorCount) > VMApplication.tertiaryDoctors.size()){
                this.tertiaryScrollListener.setCanLoad(true, sectionType);
                pageLoader.loadOnCallDoctors(sectionType, pageNumber);
            }else{
                this.tertiaryScrollListener.setCanLoad(false, sectionType);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the annotated fields; the adapter and listener steps below read them, so this must
        // stay first.
        ButterKnife.bind(this, view);

        // All three sections are requested together since all three lists are visible at once.
        pageLoader.loadOnCallDoctors("primary", 1);
        pageLoader.loadOnCallDoctors("secondary", 1);
        pageLoader.loadOnCallDoctors("tertiary", 1);


        VMApplication.sessionActive = true;
        VMApplication.openedFromListPage = false;
        // Each list gets the listener built for its own section.
        lvDoctors.setOnScrollListener(primaryScrollListener);
        lvSecondaryDoctors.setOnScrollListener(secondaryScrollListener);
        lvTertiary.setOnScrollListener(tertiaryScrollListener);

        // Runs the Glide call on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide's disk cache must be cleared off the main thread, hence the separate
                // thread.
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
        // including the labels, is skipped.
        try{
            if(operation == ApiOperation.ON_CALL_DOCTORS_PRIMARY){
                // The adapter is also rebuilt when the ListView has none. This covers a recreated
                // view whose new ListView starts empty while the adapter field survived.
                if(this.primaryAdapter == null || lvDoctors.getAdapter() == null){
                    this.primaryAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.availableClinicians);
                    lvDoctors.setAdapter(primaryAdapter);
                }else{
                    this.primaryAdapter.setDoctors(VMApplication.availableClinicians);
                }
            }else if(operation== ApiOperation.ON_CALL_DOCTORS_SECONDARY){
                // Set the list
                if(this.secondaryAdapter == null || lvSecondaryDoctors.getAdapter() == null){
                    this.secondaryAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.secondaryDoctors);
                    lvSecondaryDoctors.setAdapter(secondaryAdapter);
                }else{
                    this.secondaryAdapter.setDoctors(VMApplication.secondaryDoctors);
                }
            }else if(operation== ApiOperation.ON_CALL_DOCTORS_TERTIARY){
                // Set the list
                if(this.tertiaryAdapter == null || lvTertiary.getAdapter() == null){
                    this.tertiaryAdapter = new DoctorAdapter(this.getHostContext(), pbPickAPatientLoading, VMApplication.tertiaryDoctors);
                    lvTertiary.setAdapter(tertiaryAdapter);
                }else{
                    this.tertiaryAdapter.setDoctors(VMApplication.tertiaryDoctors);
                }
            }
            // Labels show the server total from the count string, not the rows loaded. For
            // example, 10 rows held against "25" reads "Primary (25)". Each label is set only when
            // its list is non-null.
            if(VMApplication.availableClinicians != null)tvPrimary.setText("Primary (" + VMApplication.availableClinicianCount + ")");
            if(VMApplication.secondaryDoctors != null)tvSecondary.setText("Secondary (" + VMApplication.secondaryDoctorCount + ")");
            if(VMApplication.tertiaryDoctors != null)tvTertiary.setText("Tertiary (" + VMApplication.tertiaryDoctorCount + ")");
        }
        catch(Exception e){
            // A null exception message is logged as an empty string.
            AppLog.logError("api", "Error updating in session list: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
}
