/*
 * Runs the doctor's home tab bar. It inflates a phone or tablet layout, binds its views and styles
 * the Tracking Board tab as selected. It then asks a presenter for the clinician and for the
 * primary, secondary and tertiary on-call lists. Tab clicks all reach the single onClick, which
 * restyles the three tabs and swaps the content fragment through replaceFragment; the options view
 * opens a popup menu and the status label opens a spinner. The spinner and the spinnerReady flag
 * work as a pair so that only a user's pick is sent to the presenter as the new call state.
 * updateTrackingStats, updateDoctorCounts and handleNetworkReconnect are public entry points that
 * refresh the labels from a Stats object or from static fields on VMApplication.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.presenter.doctor.DoctorHomeTabBarPresenter;
import com.dorrodor.virtumedix.presenters.LogoutPresenter;
import com.dorrodor.virtumedix.ui.RoundedImageView;
import com.virtumedix.videodoc.gbr.R;

public class DoctorHomeTabBarFragment extends BaseFragment implements View.OnClickListener {
	public static String TAG = DoctorHomeTabBarFragment.class.getSimpleName();
	@Bind(R.id.tvTrackingBoard) TextView tvTrackingBoard;
	@Bind(R.id.tvOnCallDoctors) TextView tvOnCallDoctors;
	@Bind(R.id.vTrackingBoard) View vTrackingBoard;
	@Bind(R.id.vOnCallDoctors) View vOnCallDoctors;
	@Bind(R.id.tvAppointments) TextView tvAppointments;
	@Bind(R.id.vAppointments) View vAppointments;
	@Bind(R.id.llOptions) LinearLayout llOptions;
	@Bind(R.id.hsvTab) HorizontalScrollView hsvTab;
	@Bind(R.id.spCallStatus) Spinner spCallStatus;
	@Bind(R.id.tvWelcome) TextView tvWelcome;
	@Bind(R.id.ivOnCallDoctors) ImageView ivOnCallDoctors;
	@Bind(R.id.ivFacOptions) ImageView ivFacOptions;
	@Bind(R.id.tvPrimaryDoctors) TextView tvPrimaryDoctors;
	@Bind(R.id.tvSecondaryDoctors) TextView tvSecondaryDoctors;
	@Bind(R.id.tvTertiaryDoctors) TextView tvTertiaryDoctors;
	@Bind(R.id.tv_call_status) TextView tv_call_status;
	@Bind(R.id.ivDoctors) RoundedImageView ivDoctors;
	@Bind(R.id.ll_appointments) LinearLayout llAppointments;

	private LogoutPresenter menuHandler;
	// false until the selection made during setup has passed, so only user choices update the state
	private boolean spinnerReady;
	private String selectedStatus;

	DoctorHomeTabBarPresenter callStatusPresenter;

	/**
	 * Both presenters are created with this fragment before any view exists, so they are ready by
	 * the time onViewCreated calls into them.
	 */
	public DoctorHomeTabBarFragment () {
		menuHandler = new LogoutPresenter(this);
		callStatusPresenter = new DoctorHomeTabBarPresenter(this);
	}

	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view;
		// Both layouts must carry every id the binder requires, because binding fails on any id
		// that is missing.
		if (VMApplication.isTablet) {
			view = inflater.inflate(R.layout.fragment_doctor_tab_bar_tablet, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_doctor_tab_bar, container, false);
		}
		return view;
	}

	@Override public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Setup butterknife injection
		ButterKnife.bind(this, view);

		setTabListeners();
		setupStatusSpinner();

		this.tvTrackingBoard.setTextColor(this.getResources().getColor(R.color.primary_dark_color));
		this.tvOnCallDoctors.setTextColor(this.getResources().getColor(R.color.interactive_color));
		this.vTrackingBoard.setVisibility(View.VISIBLE);
		this.vOnCallDoctors.setVisibility(View.GONE);
		// The clinician request and the three tier requests below go to the presenter only after
		// the views are bound. Each tier is requested with the same second argument.
		callStatusPresenter.loadClinician(VMApplication.currentAccountId);
		// The appointments row is shown only while VMApplication.isScheduleEnabled is true. This class
		// checks it nowhere else.
		if (VMApplication.isScheduleEnabled == true) {
			this.llAppointments.setVisibility(View.VISIBLE);
		} else {
			this.llAppointments.setVisibility(View.GONE);
		}
		callStatusPresenter.loadOnCallDoctors("primary", 1);
		callStatusPresenter.loadOnCallDoctors("secondary", 1);
		callStatusPresenter.loadOnCallDoctors("tertiary", 1);

		tvTrackingBoard.setTypeface(null, Typeface.BOLD);
		tvOnCallDoctors.setTypeface(null, Typeface.NORMAL);

		Drawable dOnCall = ivOnCallDoctors.getBackground();
		Drawable dFacOptions = ivFacOptions.getBackground();
		Drawable dDoctors = ivDoctors.getBackground();

		// Only the options and doctor backgrounds are tinted here. SRC_ATOP recolors the
		// drawable's opaque pixels and keeps its shape, and a view with no background is skipped.
		if (dFacOptions != null) {
			dFacOptions.setColorFilter(VMApplication.interactiveColor,
					PorterDuff.Mode.SRC_ATOP);
		}

		if (dDoctors != null) {
			dDoctors.setColorFilter(VMApplication.primaryDarkColor,
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * Builds each label from the count, the tier word and the doctor string plus "s". With
	 * s.primary at 3 and a doctor string of Doctor, the first label reads "3 Primary Doctors". A
	 * null s, or a fragment that is no longer attached, throws inside the try and is only logged,
	 * so the old labels stay.
	 */
	public void updateTrackingStats (Stats s) {
		try {
			String primary = s.primary + " Primary " + this.getResources().getString(R.string.doctor) + "s";
			tvPrimaryDoctors.setText(primary);
			String secondary = s.secondary + " Secondary " + this.getResources().getString(R.string.doctor) + "s";
			tvSecondaryDoctors.setText(secondary);
			String tertiary = s.tertiary + " Tertiary " + this.getResources().getString(R.string.doctor) + "s";
			tvTertiaryDoctors.setText(tertiary);
		} catch (Exception ex) {
			AppLog.logError("api", "Error setting tracking board stats: " + (ex.getMessage() != null ? ex
					.getMessage() : ""));
		}
	}

	/**
	 * Refreshes what depends on server state. Rebuilding the spinner resets spinnerReady, so its
	 * restored selection is not sent back as a change. updateDoctorCounts runs last, so its
	 * VMApplication counts overwrite the labels just written from liveStats.
	 */
	public void handleNetworkReconnect () {
		updateTrackingStats(VMApplication.liveStats);
		setupStatusSpinner();
		String name = "Welcome";
		// The greeting stays "Welcome" unless both names are present; a single missing name keeps
		// the fallback.
		if (VMApplication.signedInClinician != null && VMApplication.signedInClinician.first_name != null && VMApplication.signedInClinician.last_name != null) {
			name = VMApplication.signedInClinician.first_name + " " + VMApplication.signedInClinician.last_name;
		}

		// The thumbnail is loaded uncached only for a non-empty URL; otherwise ivDoctors keeps its
		// current image.
		if (VMApplication.signedInClinician != null && VMApplication.signedInClinician.profile_thumbnail_url != null && !VMApplication.signedInClinician.profile_thumbnail_url.isEmpty()) {
			ImageLoader.loadImageUncached(getActivity(), this.progressBar, ivDoctors,VMApplication.signedInClinician.profile_thumbnail_url, true);
		}

		tvWelcome.setText(name);
		updateDoctorCounts();
	}

	public void showOnCallDoctors () {
		if (VMApplication.isTablet) {
			// Both variants share one tag, so a lookup by that tag finds whichever was shown.
			replaceFragment(new OnCallDoctorsTabletFragment(), "OnCallDoctorsFragment");
		} else {
			replaceFragment(new OnCallDoctorsFragment(), "OnCallDoctorsFragment");
		}
	}

	public void updateDoctorCounts () {
		// re-applies the stored primary, secondary and tertiary doctor counts
		try {
			// The primary label reads availableClinicianCount, while the other two labels read
			// counts named after their own tier.
			String primary = VMApplication.availableClinicianCount + " Primary " + this.getResources().getString(R.string.doctor) + "s";
			tvPrimaryDoctors.setText(primary);
			String secondary = VMApplication.secondaryDoctorCount + " Secondary " + this.getResources().getString(R.string.doctor) + "s";
			tvSecondaryDoctors.setText(secondary);
			String tertiary = VMApplication.tertiaryDoctorCount + " Tertiary " + this.getResources().getString(R.string.doctor) + "s";
			tvTertiaryDoctors.setText(tertiary);
		} catch (Exception ex) {
			AppLog.logError("api", "Error setting tracking board stats: " + (ex.getMessage() != null ? ex
					.getMessage() : ""));
		}
	}

	/**
	 * The fragment itself is the one click listener for all five views, so onClick has to tell the
	 * sources apart by reference.
	 */
	private void setTabListeners () {
		this.tvTrackingBoard.setOnClickListener(this);
		this.tvAppointments.setOnClickListener(this);
		this.tvOnCallDoctors.setOnClickListener(this);
		this.tv_call_status.setOnClickListener(this);
		this.llOptions.setOnClickListener(this);
	}

	/**
	 * Each tab branch sets the color, underline and weight of all three tabs, so exactly one tab
	 * looks selected whatever was selected before. The appointments branch leaves the scroll
	 * position as it was.
	 */
	@Override public void onClick (View view) {
		if (view.equals(this.tvTrackingBoard)) {
			hsvTab.smoothScrollTo(0, 0);
			this.tvTrackingBoard.setTextColor(this.getResources().getColor(R.color.primary_dark_color));
			this.tvOnCallDoctors.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.tvAppointments.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.vTrackingBoard.setVisibility(View.VISIBLE);
			this.vOnCallDoctors.setVisibility(View.GONE);
			this.vAppointments.setVisibility(View.GONE);
			tvTrackingBoard.setTypeface(null, Typeface.BOLD);
			tvOnCallDoctors.setTypeface(null, Typeface.NORMAL);
			tvAppointments.setTypeface(null, Typeface.NORMAL);
			if (VMApplication.isTablet) {
				openTrackingBoardTablet();
			} else {
				openTrackingBoard();
			}
		} else if (view.equals(this.tvAppointments)) {
			this.tvTrackingBoard.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.tvOnCallDoctors.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.vTrackingBoard.setVisibility(View.GONE);
			this.vOnCallDoctors.setVisibility(View.GONE);
			this.tvAppointments.setTextColor(this.getResources().getColor(R.color.primary_dark_color));
			this.vAppointments.setVisibility(View.VISIBLE);
			tvTrackingBoard.setTypeface(null, Typeface.NORMAL);
			tvOnCallDoctors.setTypeface(null, Typeface.NORMAL);
			tvAppointments.setTypeface(null, Typeface.BOLD);
			openDoctorAppointments();
		} else if (view.equals(this.tvOnCallDoctors)) {
			// Scrolls by the tracking tab's width less half the on-call tab's width. With tabs 300
			// px and 200 px wide, the bar scrolls to x = 300 - 100 = 200.
			hsvTab.smoothScrollTo(this.tvTrackingBoard.getWidth() - (this.tvOnCallDoctors.getWidth() / 2), 0);
			this.tvTrackingBoard.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.tvOnCallDoctors.setTextColor(this.getResources().getColor(R.color.primary_dark_color));
			this.tvAppointments.setTextColor(this.getResources().getColor(R.color.interactive_color));
			this.vTrackingBoard.setVisibility(View.GONE);
			this.vOnCallDoctors.setVisibility(View.VISIBLE);
			this.vAppointments.setVisibility(View.GONE);
			this.tvTrackingBoard.setTypeface(null,Typeface.NORMAL);
			this.tvOnCallDoctors.setTypeface(null, Typeface.BOLD);
			this.tvAppointments.setTypeface(null, Typeface.NORMAL);
			showOnCallDoctors();
		} else if (view.equals(this.llOptions)) {
			PopupMenu popup = new PopupMenu(this.getActivity(), llOptions);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.options_doctor, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override public boolean onMenuItemClick (MenuItem item) {
					// Items are matched by their exact title text, so any item other than My
					// Profile and Account, including a new or retitled one, logs the user out.
					if (item.getTitle().equals("My Profile")) {
						openEditDoctor();
					}else if(item.getTitle().equals("Account")) {
						openAccount();
					} else {
						menuHandler.logout();
					}
					return true;
				}
			});
			popup.show();
		} else if (view.equals(this.tv_call_status)) {
			// The spinner's dropdown opens 50 ms after the label tap, by posting performClick
			// through a Handler bound to the calling thread's looper.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run () {
					spCallStatus.performClick();
				}
			}, 50);
		}
	}

	/**
	 * The first call after each setup finds spinnerReady false, so it skips updateState and then
	 * arms the flag. Every later call sends the item's text. For example, if setup selects
	 * position 2, that callback only sets the label; a later pick of position 1 sends that item's
	 * text in lower case.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
			selectedStatus = parent.getItemAtPosition(position).toString();
			if(spinnerReady) {
				// Item text is lower-cased before it is sent, so the lower-cased entries of the
				// array are what the presenter receives as state names.
				callStatusPresenter.updateState(selectedStatus.toLowerCase());
			}
			spinnerReady = true;
			if ( selectedStatus != null ) {
				tv_call_status.setText(selectedStatus + "");
			}
			// The closed spinner shows its selected item as child 0, a TextView from
			// simple_spinner_item, which is restyled here to bold, 14 sp, left-aligned and
			// top_bar_bg color. When that child is null, the styling is skipped.
			if (parent.getChildAt(0) != null) {
				((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
				((TextView) parent.getChildAt(0)).setTextSize(14);
				((TextView) parent.getChildAt(0)).setGravity(Gravity.LEFT);
				((TextView) parent.getChildAt(0))
						.setTextColor(getResources().getColor(R.color.top_bar_bg));
			}
		}

		@Override public void onNothingSelected (AdapterView<?> parent) {
		}
	};

	/**
	 * Item positions in R.array.doctor_types must follow the mapping below: 0 inactive, 1 primary,
	 * 2 secondary, 3 tertiary. A null signedInClinician or null state throws inside the try and is
	 * only logged, leaving the adapter set but no stored state applied.
	 */
	private void setupStatusSpinner () {
		// A new adapter and listener are installed on each call, so this method is also how
		// handleNetworkReconnect restores the spinner.
		try {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.doctor_types,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spCallStatus.setAdapter(adapter);
			spCallStatus.setOnItemSelectedListener(spinnerListener);

			Drawable background = spCallStatus.getBackground();
			background.setColorFilter(this.getResources().getColor(R.color.interactive_color), PorterDuff.Mode.SRC_ATOP);
			// The flag is cleared before setSelection below, so the callback that selection
			// triggers is not sent to the presenter. A null spinner background throws above this
			// line and skips both steps.
			spinnerReady = false;

			// Any state string other than the four listed leaves state at -1, and the default case
			// then selects position 0, the same as inactive. For example, "secondary" maps to 2
			// and selects position 2.
			int state = -1;
			switch(VMApplication.signedInClinician.state) {
				case "inactive":
					state = 0;
					break;
				case "primary":
					state = 1;
					break;
				case "secondary":
					state = 2;
					break;
				case "tertiary":
					state = 3;
					break;
			}
			switch(state) {
				case 0:
					spCallStatus.setSelection(0);
					break;
				case 1:
					spCallStatus.setSelection(1);
					break;
				case 2:
					spCallStatus.setSelection(2);
					break;
				case 3:
					spCallStatus.setSelection(3);
					break;
				default:
					spCallStatus.setSelection(0);
					break;
			}
			// The label shows the raw state string, such as "secondary", until a selection
			// callback replaces it with the item's display text.
			if(VMApplication.signedInClinician.state != null) {
				tv_call_status.setText(VMApplication.signedInClinician.state + "");
			}

		} catch (Exception e) {
			AppLog.logError("api",
					"Error init UI: " + (e.getMessage() != null ? e.getMessage() : ""));
		}
	}

	/**
	 * Replaces the contents of fragment_container in the manager returned by getFragmentManager. A
	 * missing manager, a null fragment, or a null or empty tag returns after only the debug log.
	 * commit does not apply the change at once, and a commit after state is saved throws
	 * IllegalStateException, which the catch only logs.
	 */
	private void replaceFragment (BaseFragment fg, final String tag) {
		AppLog.logDebug("api", "Launching fragment from tab bar: " + tag);

		try {
			FragmentManager fm = this.getFragmentManager();

			if (fm == null || fg == null || tag == null || tag.isEmpty()) {
				return;
			}

			FragmentTransaction ft = fm.beginTransaction();
			if (ft != null) {
				ft.replace(R.id.fragment_container, fg, tag);
				ft.commit();
			}
		} catch (Exception ex) {
			AppLog
					.logError("api", "Error switching fragment: " + (ex.getMessage() != null ? ex.getMessage() : ""));
		}
	}
}
