/*
 * Drives the facilitator dashboard: a consultation queue, a facility spinner and a patient search
 * panel that replaces the dashboard header while it is open. In onViewCreated the views are bound
 * first, per-session globals in VMApplication are reset, and the presenter is asked to load the
 * facilitator. handleNetworkReconnect fills the header and rebuilds the spinner, and picking a
 * facility stores it in VMApplication and reloads consultations. Public methods such as
 * showConsultations and showFoundPatients display results, reading and writing shared
 * VMApplication state. openPatientSearch and closePatientSearch toggle the same views in opposite
 * directions.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.adapters.FacconQueueAdapter;
import com.dorrodor.virtumedix.adapters.FacilitatorPatientAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.models.util.PickAFaccon;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.dorrodor.virtumedix.presenter.facilitator.FacilitatorDashboardPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the facilitator's dashboard screen
 */
public class FacilitatorDashboardFragment extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener {

	@Bind(R.id.lvConsultations) ListView lvConsultations;
	@Bind(R.id.lvFacpatsFound) ListView lvFacpatsFound;
	@Bind(R.id.vFacpatPlaceholder) View vFacpatPlaceholder;
	@Bind(R.id.rlDashboardBanner) RelativeLayout rlDashboardBanner;
	@Bind(R.id.spFacilityName) Spinner spFacilityName;
	@Bind(R.id.tvFactorName) TextView tvFactorName;
	@Bind(R.id.ivProfileImage) ImageView ivProfileImage;
	@Bind(R.id.llOptions) LinearLayout llOptions;
	
	@Bind(R.id.llDashboardIconBar) LinearLayout llDashboardIconBar;
	@Bind(R.id.llDashboardSubheader) LinearLayout llDashboardSubheader;
	@Bind(R.id.rlDashboardPage) RelativeLayout rlDashboardPage;
	
	@Bind(R.id.tilFindPatient) TextInputLayout tilFindPatient;
	@Bind(R.id.etFindPatient) EditText etFindPatient;
	@Bind(R.id.tvFindPatientPlaceholder) TextView tvFindPatientPlaceholder;
	@Bind(R.id.llFacpatSearchPlaceholder) LinearLayout llFacpatSearchPlaceholder;
	@Bind(R.id.llFacpatSearchOpen) LinearLayout llFacpatSearchOpen;
	@Bind(R.id.llFacpatsFound) LinearLayout llFacpatsFound;
	@Bind(R.id.llTypeAName) LinearLayout llTypeAName;
	@Bind(R.id.llClearSearch) LinearLayout llClearSearch;
	@Bind(R.id.ivSearch) ImageView ivSearch;
	@Bind(R.id.tvAddNewPatient) TextView tvAddNewPatient;
	@Bind(R.id.ivAddNewPatient) ImageView ivAddNewPatient;
	
	/**
	 * Static so that refreshConsultationQueue can reach it without an instance. It holds whichever
	 * adapter the most recent showConsultations call built, whichever fragment instance made that
	 * call.
	 */
	private static FacconQueueAdapter consultationAdapter;
	private ArrayAdapter<String> facilityAdapter;
	
	private FacilitatorDashboardPresenter presenter;
	
	/**
	 * Tells the current queue adapter that its data changed. Until showConsultations has run, the
	 * field is null; the resulting exception is caught and logged instead of being thrown to the
	 * caller.
	 */
	public static void refreshConsultationQueue() {
        try {
	        consultationAdapter.notifyDataSetChanged();
        } catch(Exception e) {
        	AppLog.logError("api", "Error in queue consultation adapter");
        }
	}
	
	/**
	 * The presenter is built around this fragment in the constructor, so it is ready before
	 * onViewCreated calls loadFacilitator.
	 */
	public FacilitatorDashboardFragment() {
		presenter = new FacilitatorDashboardPresenter(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {				
		super.onCreate(savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_facilitator_dashboard, container, false);
	}
	
	@Override 
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because every later step here, from tinting ivProfileImage to
        // attaching listeners, dereferences bound fields.
        ButterKnife.bind(this, view);
        
        /* Reset variables */
        VMApplication.sessionNote = "";
        VMApplication.connectionNotified = false;
        VMApplication.sessionActive = false;
        VMApplication.activeSession = null;
        VMApplication.patientList = null;
        VMApplication.sessionLabel = "";
        VMApplication.sessionStatus = "";
        VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
        VMApplication.patientSearchOpen = false;        
        VMApplication.sessionStarted = false;
        
		/* Fetch and display facilitator data */
		presenter.loadFacilitator();
		
		// The doctor-ready badge, the options icon and the tab container belong to the host
		// activity's layout, so they are found through getActivity(). The badge stays hidden until
		// showConsultations finds an awaiting entry.
		ImageView ivDoctorReady = (ImageView) getActivity().findViewById(R.id.ivFacDoctorReady);
		VMApplication.isDoctorReadyShown = false;
		ivDoctorReady.setVisibility(View.GONE);
		
		View icon = getActivity().findViewById(R.id.ivFacOptions);
		icon.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
		ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
		
		FrameLayout topBar = (FrameLayout) getActivity().findViewById(R.id.tab_fragment_container);
		topBar.setVisibility(View.GONE);
		
		// Listeners are attached last, after all bound views exist and the globals they read have
		// been reset.
		bindClickListeners();
	}

	private void bindClickListeners() {
		/* Add Elements For Pick a Fac Pat Screen */
		spFacilityName.setOnItemSelectedListener(facilityItemSelectedListener);
		rlDashboardPage.setOnClickListener(this);
		tvFindPatientPlaceholder.setOnClickListener(this);
		etFindPatient.setOnEditorActionListener(this);
		llOptions.setOnClickListener(this);
		tvAddNewPatient.setOnClickListener(this);
		ivAddNewPatient.setOnClickListener(this);
		llClearSearch.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}
		
	/**
	 * Changes the screen only for a non-null, non-empty list while the fragment is attached;
	 * otherwise the current results are left as they are. Each call builds a new adapter, swaps
	 * the placeholder for the list and hides the keyboard.
	 */
	public void showFoundPatients(List<PickAPatient> patients) {
		try {
			if(patients != null && !patients.isEmpty() && getActivity() != null) {
				FacilitatorPatientAdapter facpatAdaptor = new FacilitatorPatientAdapter(getActivity(), patients, getActivity());
	            lvFacpatsFound.setAdapter(facpatAdaptor);
	            facpatAdaptor.notifyDataSetChanged();
	            
	            llFacpatsFound.setVisibility(View.VISIBLE);
	            lvFacpatsFound.setVisibility(View.VISIBLE);
	            vFacpatPlaceholder.setVisibility(View.GONE);
	            llTypeAName.setVisibility(View.GONE);
	            
	            /* Hide keyboard */
	            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(rlDashboardPage.getWindowToken(), 0);
			}
		} catch (Exception e) {
			AppLog.logError("api", "Error adding found facpats to list: "+(e.getMessage()!=null? e.getMessage() : ""));
		}
	}
	
	public void showConsultations() {
		try {
	        // The adapter is kept in the static field so refreshConsultationQueue can later notify
	        // this same adapter when the queue changes.
	        consultationAdapter = new FacconQueueAdapter(getActivity(), VMApplication.pickAFacconList, getActivity(), this);
	        lvConsultations.setAdapter(consultationAdapter);
	        consultationAdapter.notifyDataSetChanged();
	        
	        VMApplication.consultationsShown = true;
	        
	        ImageView ivDoctorReady = (ImageView) getActivity().findViewById(R.id.ivFacDoctorReady);
			// The badge is cleared first, then set if any queue entry has state
			// "awaiting_patient". Null entries and entries with no state are skipped, and one
			// match is enough. For example, [null, "awaiting_patient"] gives isDoctorReadyShown true and
			// a visible badge.
			VMApplication.isDoctorReadyShown = false;
			ivDoctorReady.setVisibility(View.GONE);
			if(VMApplication.pickAFacconList != null) {
				for (int index=0; index<VMApplication.pickAFacconList.size(); index++) {
					PickAFaccon pickAFaccon = VMApplication.pickAFacconList.get(index);
					if (pickAFaccon!=null && pickAFaccon.state!=null && pickAFaccon.state.equals("awaiting_patient")) {
						VMApplication.isDoctorReadyShown = true; 
						ivDoctorReady.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			AppLog.logError("api", "Error displaying patients: "+(e.getMessage()!=null? e.getMessage() : ""));
		}
	}
	
	/**
	 * Spinner entries are the names of VMApplication.enabledFacilities in order, so spinner
	 * position i matches enabledFacilities index i, which onItemSelected relies on. With no
	 * enabled facilities, an error dialog is shown and the spinner is left untouched.
	 */
	private void initFacilitySpinner() {
		try {
			ArrayList<String> facilities = new ArrayList<String>();
			
			if(VMApplication.enabledFacilities != null && VMApplication.enabledFacilities.size() > 0) {
	            for (int index=0; index < VMApplication.enabledFacilities.size(); index++) {
	            	facilities.add(VMApplication.enabledFacilities.get(index).name);
	            }
	            
	            /* Create an ArrayAdapter from List */
	            facilityAdapter = new ArrayAdapter<String> (getActivity(), R.layout.spinner_item_facility, facilities);
	                        
	            /* Drop down layout style */
	            facilityAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown_facility);
	            
	             /* Data set to spinner */
	            spFacilityName.setAdapter(facilityAdapter);
	            
	            int accentColor = getResources().getColor(R.color.primary_color);
                spFacilityName.getBackground().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                
                // A non-empty name means a facility was already chosen earlier in the session, so
                // its queue is loaded straight away.
                if(!VMApplication.selectedFacilityName.isEmpty()) {
                	presenter.loadConsultations(); 
                }
               
        		// The default comes from facilityList but is matched by name against the enabled
        		// list. Example: enabled [A, B], selected "A", default "B". Consultations load for
        		// A above; then selecting position 1 fires onItemSelected with "B", which differs
        		// from "A", so consultations reload for B and updateDefaultFacility is called.
        		if(VMApplication.facilityList != null && VMApplication.facilityList.size() > VMApplication.defaultFacilityIndex) {
        			String defaultFacility = VMApplication.facilityList.get(VMApplication.defaultFacilityIndex).name;
        			int spinnerPosition = facilityAdapter.getPosition(defaultFacility);
                	spFacilityName.setSelection(spinnerPosition);
        		}
			} else {
				showErrorDialog2("Facilitator", "No enabled facilities found!");
			}
		} catch (Exception e) {
			AppLog.logError("api", "Error init state spinner: " + (e.getMessage()!=null? e.getMessage() : ""));
		}
	}
	
	/**
	 * Sets VMApplication.patientSearchOpen, focuses the search field and asks for the keyboard.
	 * closePatientSearch reverses every visibility change made here.
	 */
	private void openPatientSearch() {
		VMApplication.patientSearchOpen = true;
		etFindPatient.requestFocus();
		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		
		rlDashboardBanner.setVisibility(View.GONE);
		llDashboardIconBar.setVisibility(View.GONE);
		llDashboardSubheader.setVisibility(View.GONE);
		
		tilFindPatient.setVisibility(View.VISIBLE);
				
		llFacpatSearchPlaceholder.setVisibility(View.GONE);
		llFacpatSearchOpen.setVisibility(View.VISIBLE);
		llTypeAName.setVisibility(View.VISIBLE);
		lvConsultations.setVisibility(View.GONE);
	}	
	
	/**
	 * Despite its name, this ends the current session and the web socket connection and then opens
	 * the login screen.
	 */
	public void resetToDashboard() {
		TCSMainActivity.killSession();
    	TCSMainActivity.disconnectWebSocket();
		openLogin();
	}
	
	private AdapterView.OnItemSelectedListener facilityItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        // Also runs when initFacilitySpinner calls setSelection. The selection is stored only when
        // the chosen name differs from the stored one, a facilitator is loaded and the position is
        // a valid, non-null index into enabledFacilities. Re-selecting the current facility
        // therefore neither reloads the queue nor updates the default.
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        	/* Do nothing if facility is already selected */
        	if(!VMApplication.selectedFacilityName.equals(adapterView.getItemAtPosition(position).toString()) && 
        			VMApplication.facilitator != null && position < VMApplication.enabledFacilities.size() && VMApplication.enabledFacilities.get(position) != null) {
        		VMApplication.selectedFacilityName = adapterView.getItemAtPosition(position).toString();
            	VMApplication.selectedFacilityId = VMApplication.enabledFacilities.get(position).facility_id;
            	VMApplication.selectedPosition = position;
            	// The price is stored as text, built by string concatenation.
            	VMApplication.selectedFacilityFee = ""+VMApplication.enabledFacilities.get(position).price;
            	
        		presenter.loadConsultations();
        		presenter.updateDefaultFacility();
            } 
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    
    @Override
	public void onClick(View view) {
		// Views are matched by identity. The placeholder text and the search icon both open the
		// search panel, and the add-patient text and icon both open patient creation.
		if(view.equals(tvFindPatientPlaceholder)) {
			openPatientSearch();
		} else if(view.equals(ivSearch)) {
			openPatientSearch();
		} else if(view.equals(llOptions)) {
			PopupMenu popup = new PopupMenu(getActivity(), llOptions);
	        popup.getMenuInflater().inflate(R.menu.options_factor, popup.getMenu());
	        
	        //adding click listener
	        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	        	@Override
	            public boolean onMenuItemClick(MenuItem item) {
	        		// Items are told apart by their displayed titles, so these strings must match
	        		// the titles in options_factor. Any other title does nothing, but the click is
	        		// still reported as handled.
	        		if(item.getTitle().equals("Profile")) {
	        			openEditFacilitator();
	        		}
	        		
		            if(item.getTitle().equals("Account")) {
		            	openAccount();
		            } else if(item.getTitle().equals("Logout")) {
		        		logoutPresenter.logout(); 
		            }
		            
	                return true;
	            }
	        });        
	        popup.show(); //showing popup menu		
		} else if(view.equals(tvAddNewPatient)) {
			openCreateFacpat();
		} else if(view.equals(ivAddNewPatient)) {
			openCreateFacpat();
		} else if(view.equals(llClearSearch)) {
			// Empties the field and hides the results and the add-patient controls, but leaves the
			// search panel open.
			etFindPatient.setText("");
			llFacpatsFound.setVisibility(View.GONE);
			tvAddNewPatient.setVisibility(View.GONE);
			ivAddNewPatient.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the results container visible but shows the placeholder view instead of the list, the
	 * opposite of showFoundPatients.
	 */
	public void hideFoundPatients() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rlDashboardPage.getWindowToken(), 0);
        
        llFacpatsFound.setVisibility(View.VISIBLE);
        lvFacpatsFound.setVisibility(View.GONE);
        vFacpatPlaceholder.setVisibility(View.VISIBLE);
        llTypeAName.setVisibility(View.GONE);
	}
	
	public void closePatientSearch() {
		// Each step here undoes one in openPatientSearch, and the field text is cleared so a
		// reopened search starts empty.
		VMApplication.patientSearchOpen = false;
		llFacpatSearchOpen.setVisibility(View.GONE);
        etFindPatient.clearFocus();
        
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rlDashboardPage.getWindowToken(), 0);
        
        rlDashboardBanner.setVisibility(View.VISIBLE);
        llDashboardIconBar.setVisibility(View.VISIBLE);
        llDashboardSubheader.setVisibility(View.VISIBLE);
        
        tilFindPatient.setVisibility(View.GONE);
        etFindPatient.setText("");
                       
        llFacpatSearchPlaceholder.setVisibility(View.VISIBLE);
        llTypeAName.setVisibility(View.GONE);
        llFacpatsFound.setVisibility(View.GONE);
        lvConsultations.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The picked consultation is in no state a facilitator can join, so the choice is dropped.
	 */
	public void onConsultationUnavailable() {
		VMApplication.selectedConsultation = null;
		VMApplication.currentConsultationId = "";
		showErrorDialog("Facilitator Home", "Consultation is no longer available");
	}

	public void loadConsultation(String consultationId) {    
        presenter.loadConsultation(consultationId);
    }
	
	/**
	 * Refills the header with the facilitator's first and last name joined by a space and reloads
	 * the thumbnail, then rebuilds the facility spinner, which may also reload consultations. The
	 * thumbnail loads only when its URL is non-empty and the fragment is attached. With no
	 * facilitator, the header is left as it is but the spinner is still rebuilt.
	 */
	public void handleNetworkReconnect() {
		try {
			if(VMApplication.facilitator != null) {
				String facilitatorName = VMApplication.facilitator.first_name +" " + 
							VMApplication.facilitator.last_name;
				tvFactorName.setText(facilitatorName);
				if(VMApplication.facilitator.profile_thumbnail_url != null && !VMApplication.facilitator.profile_thumbnail_url.isEmpty() && getActivity() != null) {
					ImageLoader.loadImage(getActivity(), null, ivProfileImage, VMApplication.facilitator.profile_thumbnail_url);
	    		}
			}
			
	    	initFacilitySpinner();			
		} catch (Exception e) {
			AppLog.logError("api", "Error init Pick A Facpat: "+e.getMessage());
		}
	}
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	// Only the keyboard's search action is consumed; any other action returns false and is
    	// left to the system. An empty query, or an empty list of enabled facilities, is consumed
    	// without running a search. The add-patient controls appear once a search is sent.
    	boolean handled = false;
    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    		String searchKey = v.getText().toString();
    		if(!searchKey.isEmpty() && !VMApplication.enabledFacilities.isEmpty()) {
    			presenter.loadFacilityPatients(searchKey);    			
    			tvAddNewPatient.setVisibility(View.VISIBLE);
    			ivAddNewPatient.setVisibility(View.VISIBLE);
    		}
        	handled = true;
    	}
    	return handled;
    }
}
