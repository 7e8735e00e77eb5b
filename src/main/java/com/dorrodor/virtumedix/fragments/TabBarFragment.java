/*
 * Drives the header and tab strip of the main screens and puts content fragments into
 * fragment_container. onCreateView picks a tablet or phone layout. onViewCreated then binds the
 * views, attaches click handlers, fills the patient header, hides tabs by account type and
 * schedule flag, and applies the starting tab from the "tab" argument. Taps go to onClick, which
 * recolours the tabs and calls one of the show methods. Each show method hands a new fragment
 * instance and its tag to launchFragment. Shared state comes from static VMApplication fields
 * (currentAccountType, selectedPatient, isScheduleEnabled, interactiveColor, isTablet), and
 * currentAccountType must be non-null wherever equals is called on it.
 */
package com.dorrodor.virtumedix.fragments;

import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacilitatorFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment;
import com.dorrodor.virtumedix.fragments.history.HistoryFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.presenters.LogoutPresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 * Header and tab strip for the main screens. Each tab tap highlights itself (primary dark text,
 * visible bottom bar), resets the other tabs to the interactive colour with hidden bars, and swaps
 * the content below. Most choices branch on whether currentAccountType equals "facilitator".
 */
public class TabBarFragment extends Fragment implements View.OnClickListener {
  public static String TAG = "TabBarFragment";

  /**
   * These fields stay null until ButterKnife.bind runs in onViewCreated, so any method that
   * touches them, including the public updateProfileHeader, must run after that point.
   */
  @Bind(R.id.hsvTab) HorizontalScrollView hsvTab;
  @Bind(R.id.ll_appointments) LinearLayout llAppointments;
  @Bind(R.id.tvSeeADoctor) TextView tvSeeADoctor;
  @Bind(R.id.tvPatientInfo) TextView tvPatientInfo;
  @Bind(R.id.tvConsultReport) TextView tvConsultReport;
  @Bind(R.id.tvAppointments) TextView tvAppointments;
  @Bind(R.id.vSeeADoctorBar) View vSeeADoctorBar;
  @Bind(R.id.vConsultReportBar) View vConsultReportBar;
  @Bind(R.id.vPatientInfoBar) View vPatientInfoBar;
  @Bind(R.id.vAppointmentsBar) View vAppointmentsBar;
  @Bind(R.id.llOptions) LinearLayout llOptions;
  @Bind(R.id.ivUser) ImageView ivUser;
  @Bind(R.id.tvWelcome) TextView tvWelcome;
  @Bind(R.id.titleBar) RelativeLayout rlTitleBar;
  @Bind(R.id.pbPhoto) ProgressBar pbPhoto;
  @Bind(R.id.ivProfileImage) ImageView ivProfileImage;

  /* Private Variables */
  private LogoutPresenter sessionController = new LogoutPresenter(this);

  /* Private Methods */

  private void launchFragment(BaseFragment frag, String fragName) {
    AppLog.logDebug("api", "Launching fragment from tab bar: " + fragName);

    try {
      FragmentManager fragMan = getFragmentManager();
      // A missing FragmentManager or a null or empty argument makes this return silently, and
      // nothing is shown or logged apart from the debug line above.
      if (fragMan == null || frag == null || fragName == null || fragName.isEmpty()) { return; }

      FragmentTransaction fragTrans = fragMan.beginTransaction();

      if (fragTrans != null) {
        fragTrans.replace(R.id.fragment_container, frag, fragName);
        // Any failure while committing, such as a commit after the host saved its state, is caught
        // below and only logged. By then the caller has already changed the tab highlight.
        fragTrans.commit();
      }
    } catch (Exception e) {
      // The fallback keeps a message-less exception from printing the word "null" in the log.
      String error = "";
      if (e.getMessage() != null) {
        error = e.getMessage();
      }

      AppLog.logError("api", "Error switching fragment: " + error);
    }
  }

  /**
   * All six views report to this fragment's onClick, which tells them apart by identity. Calling
   * this before binding would throw a NullPointerException.
   */
  private void setupClickListeners() {
    tvSeeADoctor.setOnClickListener(this);
    tvPatientInfo.setOnClickListener(this);
    tvConsultReport.setOnClickListener(this);
    tvAppointments.setOnClickListener(this);
    llOptions.setOnClickListener(this);
    ivUser.setOnClickListener(this);
  }

  /* Public Methods */

  public void showCheckIn() {
    launchFragment(new CheckInFragment(), "CheckInFragment");
  }

  public void showEditFacilitator() {
    launchFragment(new EditFacilitatorFragment(), "EditFacilitatorFragment");
  }

  public void showHistory() {
    launchFragment(new HistoryFragment(), "HistoryFragment");
  }

  public void showProfile() {
    launchFragment(new ProfileFragment(), "ProfileFragment");
  }

  /* Fragment Methods */

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    View view;
    // Both layouts must contain every id the binder requires, because one missing view fails the
    // whole bind.
    if (VMApplication.isTablet) {
      view = inflater.inflate(R.layout.fragment_tab_bar_tablet, container, false);
    } else {
      view = inflater.inflate(R.layout.fragment_tab_bar, container, false);
    }
    return view;
  }

  public void updateProfileHeader() {
    try {
      AppLog.logDebug("api", "setting profile image in tab bar");
      // With no selected patient, nothing here runs, and the name and image keep whatever they
      // showed before.
      if (VMApplication.selectedPatient != null) {
        // For example, first_name "A" and last_name "B" give "A B". A null name part is written
        // out as the text "null".
        String welcomeText =
            VMApplication.selectedPatient.first_name + " " + VMApplication.selectedPatient.last_name;

        // The default image replaces the previous picture at once, before any thumbnail load
        // starts, so a different patient's photo is not left showing.
        ivProfileImage.setBackground(
            new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_user)));

        tvWelcome.setText(welcomeText);

        // The thumbnail loads only for a non-empty URL and when getActivity() is non-null. Otherwise the
        // default image stays.
        if (VMApplication.selectedPatient.profile_thumbnail_url != null
            && !VMApplication.selectedPatient.profile_thumbnail_url.isEmpty()
            && getActivity() != null) {
          ImageLoader.loadImage(getActivity(), null, ivProfileImage,
              VMApplication.selectedPatient.profile_thumbnail_url);
        } else {
          ivProfileImage.setBackground(
              new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_user)));
        }
      }
    } catch (Exception e) {
      // A failure part way through is only logged, for example getResources() on a fragment that
      // is no longer attached. The header can then be left half updated.
      AppLog.logError("api", "Error setting welcome bar values: " + e.getMessage());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before the two calls below, because both dereference bound fields.
    ButterKnife.bind(this, view);

    setupClickListeners();
    updateProfileHeader();

    /* Tint the option and user icons */
    getActivity().findViewById(R.id.ivOptions)
        .getBackground()
        .setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    // Both icons are found through the activity rather than through this fragment's view, so each
    // lookup resolves to the first view with that id anywhere in the activity.
    getActivity().findViewById(R.id.ivUser)
        .getBackground()
        .setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    /* Get arguments passed to fragment to determine which tab is on top */
    Bundle args = getArguments();

    // Facilitators never see the consult report or appointments tabs. For others, the appointments
    // tab shows only while isScheduleEnabled is set.
    if (VMApplication.currentAccountType.equals("facilitator")) {
      // Facilitators lose both the consult report label and its bar, as well as the whole
      // appointments container and its bar.
      vConsultReportBar.setVisibility(View.GONE);
      tvConsultReport.setVisibility(View.GONE);
      vAppointmentsBar.setVisibility(View.GONE);
      llAppointments.setVisibility(View.GONE);
    } else {
      // Only the appointments container is toggled here. The consult report tab keeps the
      // visibility it has in the layout.
      if (VMApplication.isScheduleEnabled) {
        llAppointments.setVisibility(View.VISIBLE);
      } else {
        llAppointments.setVisibility(View.GONE);
      }
    }

    try {
      // A missing "tab" key gives 0, which matches none of the branches, so the layout's default
      // highlight stays. A null Bundle throws here, and the catch below ends up with the same
      // result. The values are 1 for consult report, 2 for patient info and 3 for appointments.
      // These branches only recolour and scroll; no fragment is launched.
      int tab = args.getInt("tab");

      // Consult report tab was selected
      if (tab == 1) {
        // The scroll is posted with a 50 ms delay and reads the widths only when it runs, because
        // getWidth returns 0 before the strip has been laid out.
        hsvTab.postDelayed(new Runnable() {
          @Override public void run() {
            // The target is the end of the first tab minus half the consult tab. For example,
            // widths of 300 and 200 give 300 - 100 = 200.
            hsvTab.smoothScrollTo(tvSeeADoctor.getWidth() - (tvConsultReport.getWidth() / 2), 0);
          }
        }, 50);

        // Text Color
        tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
        tvConsultReport.setTextColor(getResources().getColor(R.color.primary_dark_color));
        tvPatientInfo.setTextColor(getResources().getColor(R.color.interactive_color));
        tvAppointments.setTextColor(getResources().getColor(R.color.interactive_color));

        // Bottom bars
        vAppointmentsBar.setVisibility(View.GONE);
        vSeeADoctorBar.setVisibility(View.GONE);
        vConsultReportBar.setVisibility(View.VISIBLE);
        vPatientInfoBar.setVisibility(View.GONE);
      }

      // Patient info tab was selected
      if (tab == 2) {
        hsvTab.postDelayed(new Runnable() {
          @Override public void run() {
            // Scrolls to the far right end of the strip instead of computing an offset from
            // widths.
            hsvTab.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
          }
        }, 50);

        // Text Color
        tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
        tvConsultReport.setTextColor(getResources().getColor(R.color.interactive_color));
        tvPatientInfo.setTextColor(getResources().getColor(R.color.primary_dark_color));
        tvAppointments.setTextColor(getResources().getColor(R.color.interactive_color));

        // Bottom bars
        vAppointmentsBar.setVisibility(View.GONE);
        vSeeADoctorBar.setVisibility(View.GONE);
        vConsultReportBar.setVisibility(View.GONE);
        vPatientInfoBar.setVisibility(View.VISIBLE);
      }

      // Appointments tab was selected
      if (tab == 3) {
        hsvTab.postDelayed(new Runnable() {
          @Override public void run() {
            // Scrolls back to the start of the strip.
            hsvTab.fullScroll(HorizontalScrollView.FOCUS_LEFT);
          }
        }, 50);

        // Text Color
        tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
        tvConsultReport.setTextColor(getResources().getColor(R.color.interactive_color));
        tvPatientInfo.setTextColor(getResources().getColor(R.color.interactive_color));
        tvAppointments.setTextColor(getResources().getColor(R.color.primary_dark_color));

        // Bottom bars
        vAppointmentsBar.setVisibility(View.VISIBLE);
        vSeeADoctorBar.setVisibility(View.GONE);
        vConsultReportBar.setVisibility(View.GONE);
        vPatientInfoBar.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // no tab argument: keep the default tab
    }
  }

  public void showFacpatProfile() {
    launchFragment(new FacpatProfileFragment(), "FacpatProfileFragment");
  }

  public void showPickAPatient() {
    launchFragment(new PickAPatientFragment(), "PickAPatientFragment");
  }

  public void showFacilitatorDashboard() {
    launchFragment(new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
  }

  public void showAppointments() {
    launchFragment(new AppointmentsFragment(), "AppointmentsFragment");
  }

  public void showAccount() {
    launchFragment(new AccountFragment(), "AccountFragment");
  }

  public void showLogin() {
    launchFragment(new LoginFragment(), "LoginFragment");
  }

  @Override public void onClick(View view) {
    // Views are matched by identity. Each tab branch sets all four text colours and all four bars
    // before it launches content, so exactly one tab looks selected afterwards. A view not listed
    // here is ignored.
    if (view.equals(tvSeeADoctor)) {
      // The first tab scrolls to the left edge, x = 0.
      hsvTab.smoothScrollTo(0, 0);

      // Text Color
      tvSeeADoctor.setTextColor(getResources().getColor(R.color.primary_dark_color));
      tvConsultReport.setTextColor(getResources().getColor(R.color.interactive_color));
      tvPatientInfo.setTextColor(getResources().getColor(R.color.interactive_color));
      tvAppointments.setTextColor(getResources().getColor(R.color.interactive_color));

      // Bottom bars
      vSeeADoctorBar.setVisibility(View.VISIBLE);
      vConsultReportBar.setVisibility(View.GONE);
      vPatientInfoBar.setVisibility(View.GONE);
      vAppointmentsBar.setVisibility(View.GONE);

      showCheckIn();
    } else if (view.equals(tvConsultReport)) {
      // This is the same offset as the starting tab 1. Widths of 300 and 200 give x = 200.
      hsvTab.smoothScrollTo(tvSeeADoctor.getWidth() - (tvConsultReport.getWidth() / 2), 0);
      // Text Color
      tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
      tvConsultReport.setTextColor(getResources().getColor(R.color.primary_dark_color));
      tvPatientInfo.setTextColor(getResources().getColor(R.color.interactive_color));
      tvAppointments.setTextColor(getResources().getColor(R.color.interactive_color));

      // Bottom bars
      vSeeADoctorBar.setVisibility(View.GONE);
      vConsultReportBar.setVisibility(View.VISIBLE);
      vPatientInfoBar.setVisibility(View.GONE);
      vAppointmentsBar.setVisibility(View.GONE);

      showHistory();
    } else if (view.equals(tvAppointments)) {
      // This uses the same pattern with the appointments width, so 300 - 120/2 = 240.
      hsvTab.smoothScrollTo(tvSeeADoctor.getWidth() - (tvAppointments.getWidth() / 2), 0);
      // Text color
      tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
      tvConsultReport.setTextColor(getResources().getColor(R.color.interactive_color));
      tvPatientInfo.setTextColor(getResources().getColor(R.color.interactive_color));
      tvAppointments.setTextColor(getResources().getColor(R.color.primary_dark_color));

      // Bottom bars
      vSeeADoctorBar.setVisibility(View.GONE);
      vConsultReportBar.setVisibility(View.GONE);
      vPatientInfoBar.setVisibility(View.GONE);
      vAppointmentsBar.setVisibility(View.VISIBLE);

      showAppointments();
    } else if (view.equals(tvPatientInfo)) {
      // This skips the first two tabs and then backs up half of this one: 300 + 200 - 180/2 = 410.
      // smoothScrollTo clamps to the scrollable range, so an offset past the end stops at the
      // right edge.
      hsvTab.smoothScrollTo(
          tvSeeADoctor.getWidth() + tvConsultReport.getWidth() - (tvPatientInfo.getWidth() / 2),
          0);

      // Text color
      tvSeeADoctor.setTextColor(getResources().getColor(R.color.interactive_color));
      tvConsultReport.setTextColor(getResources().getColor(R.color.interactive_color));
      tvPatientInfo.setTextColor(getResources().getColor(R.color.primary_dark_color));
      tvAppointments.setTextColor(getResources().getColor(R.color.interactive_color));

      // Bottom bars
      vSeeADoctorBar.setVisibility(View.GONE);
      vConsultReportBar.setVisibility(View.GONE);
      vPatientInfoBar.setVisibility(View.VISIBLE);
      vAppointmentsBar.setVisibility(View.GONE);

      // The same tab opens a different profile screen for facilitators than for everyone else.
      if (!VMApplication.currentAccountType.equals("facilitator")) {
        showProfile();
      } else {
        showFacpatProfile();
      }
    } else if (view.equals(llOptions)) {
      // The popup is anchored to the options row, and its menu resource depends on the account
      // type.
      PopupMenu popup = new PopupMenu(getActivity(), llOptions);

      if (!VMApplication.currentAccountType.equals("facilitator")) {
        popup.getMenuInflater().inflate(R.menu.options, popup.getMenu());
      } else {
        popup.getMenuInflater().inflate(R.menu.options_facpat, popup.getMenu());
      }

      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override public boolean onMenuItemClick(MenuItem item) {
          // Items are matched by their visible title. Any item whose title is not exactly
          // "Account" logs out, and that path casts the host to TCSMainActivity, which throws for
          // any other host.
          if (item.getTitle().equals("Account")) {
            if (!VMApplication.currentAccountType.equals("facilitator")) {
              showAccount();
            } else {
              showEditFacilitator();
            }
          } else {
            // Log out
            ((TCSMainActivity) getActivity()).logout();
          }
          // Returning true marks the menu click as handled, whichever branch ran.
          return true;
        }
      });
      popup.show();
    } else if (view.equals(ivUser)) {
      // The user icon opens a different screen by account type: patient picking for
      // non-facilitators, the dashboard for facilitators. The tab highlight is left unchanged.
      if (!VMApplication.currentAccountType.equals("facilitator")) {
        showPickAPatient();
      } else {
        showFacilitatorDashboard();
      }
    }
  }
}
