/*
 * Drives the clinician's tablet tracking board: the average wait and clinician counts from live
 * stats, the queued and in-session consultation lists, a welcome line and a spinner for the
 * clinician's own state. onViewCreated binds the views, fills the stats and asks the presenter to
 * load the clinician and both lists. The list, label and welcome methods read consultations and
 * the signed-in clinician from static VMApplication fields, so those fields must be filled before
 * these methods run. A spinner change goes back through the presenter, and a tap on a queued entry
 * opens its case details.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.adapters.ConsultationAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.presenter.doctor.TrackingBoardTabletPresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 * One instance serves as the click listener for the options row and as the item listener for both
 * consultation lists.
 */
public class TrackingBoardTabletFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Built with this fragment, and used for the clinician load, both list loads and clinician
     * state updates.
     */
    private TrackingBoardTabletPresenter controller = new TrackingBoardTabletPresenter(this);
    @Bind(R.id.llOptions) LinearLayout llOptions;
    @Bind(R.id.tvPrimaryDoctors) TextView tvPrimaryDoctors;
    @Bind(R.id.tvSecondaryDoctors) TextView tvSecondaryDoctors;
    @Bind(R.id.tvTertiaryDoctors) TextView tvTertiaryDoctors;
    @Bind(R.id.tvWait) TextView tvWait;
    @Bind(R.id.tvWelcome) TextView tvWelcome;
    @Bind(R.id.ivWaitTime) ImageView ivWaitTime;
    @Bind(R.id.ivDoctors) ImageView ivDoctors;
    @Bind(R.id.lvInSessionConsultations) ListView lvInSessionConsultations;
    @Bind(R.id.lvInQueueConsultations) ListView lvInQueueConsultations;
    @Bind(R.id.spCallStatus) Spinner spCallStatus;
    @Bind(R.id.tvInQueueLabel) TextView tvInQueueLabel;
    @Bind(R.id.tvCurrentlyBeingSeenLabel) TextView tvCurrentlyBeingSeenLabel;

    /**
     * Text of the spinner item most recently chosen.
     */
    private String selectedStatus;
    /**
     * Stays false until the first selection callback after handleNetworkReconnect sets up the
     * spinner, so that callback sends no update.
     */
    private boolean spinnerReady;
    /**
     * Static, so every instance and the static update methods share one adapter per list; each
     * refresh builds a new adapter rather than changing the old one.
     */
    private static ConsultationAdapter queueAdapter;
    private static ConsultationAdapter sessionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the activity's tab container each time this view is created.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_doctor_tracking_board_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before updateStats and the listener setup below, which all use the bound
        // views.
        ButterKnife.bind(this, view);

        // Fills the board at once from the last stats held in VMApplication.liveStats.
        updateStats(VMApplication.liveStats);

        // As on the phone board: the clinician's own id is the account id that updates and the
        // profile photo upload send.
        VMApplication.selectedAccountId = VMApplication.currentAccountId;

        // Sets the selected account to the clinician's own account, as on the phone board, then
        // loads that clinician.
        controller.loadClinician(VMApplication.currentAccountId);

        // Both lists are requested with the same presenter method, told apart only by the key
        // string.
        controller.loadQueueOrSession("in_queue");
        controller.loadQueueOrSession("in_session");

        lvInSessionConsultations.setOnItemClickListener(this);
        lvInQueueConsultations.setOnItemClickListener(this);

        llOptions.setOnClickListener(this);

        // Tints both icons with the app's primary colour; SRC_ATOP keeps the icon shape and
        // replaces its colour.
        ivWaitTime.setColorFilter(VMApplication.primaryColor, PorterDuff.Mode.SRC_ATOP);
        ivDoctors.setColorFilter(VMApplication.primaryColor, PorterDuff.Mode.SRC_ATOP);

    }

    public void updateStats(Stats stats) {

        int waitTime = stats.avg_wait_time;
        // Whole minutes of the raw seconds, hours included: 3700 seconds gives 61, which later
        // turns the text red.
        int minutes = waitTime / 60;
        String displayTime;

        if(waitTime == 0) {
            // A zero average is shown as "10 min." and not as an empty string, which is what
            // formatWaitTime would return for zero.
            displayTime = "10 min.";
        } else {
            displayTime = formatWaitTime(waitTime);
        }

        try {
            tvWait.setText(displayTime);
            // More than ten minutes turns the text to the error colour: 660 seconds gives 11
            // minutes and red text, while 600 gives 10 and black.
            if (minutes > 10) {
                tvWait.setTextColor(getResources().getColor(R.color.error_color));
            } else {
                tvWait.setTextColor(getResources().getColor(android.R.color.black));
            }
            // Builds the label from the count and the doctor string plus "s", so a count of 3
            // reads as "3 Primary " followed by that string and "s".
            tvPrimaryDoctors.setText(stats.primary + " Primary " + getResources().getString(R.string.doctor) + "s");
            tvSecondaryDoctors.setText(stats.secondary + " Secondary " + getResources().getString(R.string.doctor) + "s");
            tvTertiaryDoctors.setText(stats.tertiary + " Tertiary " + getResources().getString(R.string.doctor) + "s");
        } catch(Exception e) {
            AppLog.logError("api", "Error setting tracking board stats: " + (e.getMessage() != null ? e.getMessage() : ""));
        }

    }

    /*
    ================ Tracking Boards updates ================
     */

    private String formatWaitTime(int waitTime) {
        String formatted;
        // Splits seconds into units: 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01 hr
        // 02 min "; 3605 gives "01 hr 05 sec ".
        int hours = waitTime / 3600;
        int mins = (waitTime % 3600) / 60;
        int secs = waitTime % 60;
        // Seconds are shown only when hours or minutes are zero
        if(hours != 0 && mins != 0) {
            formatted = formatUnit(hours, true, false, false) + formatUnit(mins, false, true, false);
        } else {
            formatted = formatUnit(hours, true, false, false) + formatUnit(mins, false, true, false) + formatUnit(secs, false, false, true);
        }
        return formatted;
    }

    private String formatUnit(int unit, boolean hours, boolean mins, boolean secs) {
        String formatted = "";
        // A zero unit adds nothing, so 45 seconds becomes just "45 sec ".
        if(unit != 0) {
            // True for units 1 to 9, which get a leading zero, as in "05 sec ".
            if((unit / 10) == 0) {
                if(hours) {
                    formatted = "0" + unit + " hr ";
                } else if(mins) {
                    formatted = "0" + unit + " min ";
                } else if(secs) {
                    formatted = "0" + unit + " sec ";
                } else {
                    formatted = String.valueOf(unit);
                }
            } else {
                if(hours) {
                    formatted = unit + " hr ";
                } else if(mins) {
                    formatted = unit + " min ";
                } else if(secs) {
                    formatted = unit + " sec ";
                } else {
                    formatted = String.valueOf(unit);
                }
            }
        }
        return formatted;
    }

    /**
     * Rebinds the queue list to a new adapter over VMApplication.queuedConsultations and
     * refreshes the count label, e.g. "Queue (3)". A failure is logged without the exception text.
     */
    @Override
    public void updateTrackingBoards() {
        try {
            queueAdapter = new ConsultationAdapter(getActivity(), VMApplication.queuedConsultations);
            lvInQueueConsultations.setAdapter(queueAdapter);
            queueAdapter.notifyDataSetChanged();
            String queueLabel = "Queue (" + VMApplication.queuedConsultations.size() + ")";
            tvInQueueLabel.setText(queueLabel);
        } catch(Exception e) {
            AppLog.logError("api", "Error in queue consultation adapter");
        }
    }

    /**
     * Same as the queue board, but over inSessionConsultations, with a label such as "Currently
     * Being Seen (2)".
     */
    @Override
    public void updateInSessionBoards() {
        try {
            sessionAdapter = new ConsultationAdapter(getActivity(), VMApplication.inSessionConsultations);
            lvInSessionConsultations.setAdapter(sessionAdapter);
            sessionAdapter.notifyDataSetChanged();
            String sessionLabel = "Currently Being Seen (" + VMApplication.inSessionConsultations.size() + ")";
            tvCurrentlyBeingSeenLabel.setText(sessionLabel);
        } catch(Exception e) {
            AppLog.logError("api", "Error in session consultation adapter");
        }
    }

    /**
     * Static so it can run without a fragment instance: it swaps the shared queue adapter for one
     * built on the given context and leaves the list views alone.
     */
    public static void updateQueueAdapter(Context context) {
        try {
            queueAdapter = new ConsultationAdapter(context, VMApplication.queuedConsultations);
            queueAdapter.notifyDataSetChanged();
        } catch(Exception e) {
            AppLog.logError("api", "Error in queue consultation adapter");
        }
    }

    /**
     * Same as updateQueueAdapter, but for the in-session adapter and list.
     */
    public static void updateSessionAdapter(Context context) {
        try {
            sessionAdapter = new ConsultationAdapter(context, VMApplication.inSessionConsultations);
            sessionAdapter.notifyDataSetChanged();
        } catch(Exception e) {
            AppLog.logError("api", "Error in session consultation adapter");
        }
    }

    public void handleNetworkReconnect() {
        // Clinician spinner and welcome text
        try {
            // With no clinician, or with either name missing, the text stays "Welcome ".
            String welcomeText = "Welcome ";
            if(VMApplication.signedInClinician != null && VMApplication.signedInClinician.first_name != null && VMApplication.signedInClinician.last_name != null) {
                welcomeText += VMApplication.signedInClinician.first_name + " " + VMApplication.signedInClinician.last_name;
            }
            tvWelcome.setText(welcomeText);
            // Spinner entries come from R.array.doctor_types; the positions chosen below assume
            // the order inactive, primary, secondary, tertiary.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.doctor_types, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCallStatus.setAdapter(adapter);
            spCallStatus.setOnItemSelectedListener(callStatusListener);
            Drawable callStatusBackground = spCallStatus.getBackground();
            callStatusBackground.setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            // Cleared before setSelection so the callback that setSelection triggers is treated as
            // setup and sends nothing back.
            spinnerReady = false;

            // A null clinician or null state makes this switch throw; the catch below logs it and
            // the spinner keeps its default position. An unknown state selects position 0.
            switch(VMApplication.signedInClinician.state) {
                case "inactive":
                    spCallStatus.setSelection(0);
                    break;
                case "primary":
                    spCallStatus.setSelection(1);
                    break;
                case "secondary":
                    spCallStatus.setSelection(2);
                    break;
                case "tertiary":
                    spCallStatus.setSelection(3);
                    break;
                default:
                    spCallStatus.setSelection(0);
                    break;
            }
        } catch(Exception e) {
            AppLog.logError("api", "Could not init tracking board spinners: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    private AdapterView.OnItemSelectedListener callStatusListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedStatus = parent.getItemAtPosition(position).toString();
            // The first selection comes from setup, not from the user
            if(spinnerReady) {
                // Sends the item text lowercased, so an entry must lowercase to the state string
                // this switch matches for the next reconnect to select it again.
                controller.updateClinicianState(selectedStatus.toLowerCase());
            }
            spinnerReady = true;
            // Child 0 is the spinner's visible selected view; it is set in bold on each selection.
            if(parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public void resetAndRefresh() {
        // Ends the session and closes the socket before going to login, so the login screen starts
        // with no live connection.
        TCSMainActivity.killSession();
        TCSMainActivity.disconnectWebSocket();
        this.openLogin();
    }

    /*
    ================ Click listeners ================
    */
    @Override
    public void onClick(View view) {
        if (view.equals(llOptions)) {
            // Anchors the popup to the options row itself.
            PopupMenu popupMenu = new PopupMenu(getActivity(), llOptions);
            popupMenu.getMenuInflater().inflate(R.menu.options_doctor, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are told apart by title text, so any item whose title is not exactly
                    // "My Profile" logs out.
                    if (item.getTitle().equals("My Profile")) {
                        openEditDoctor();
                    } else {
                        logoutPresenter.logout();
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Open case details
        if(parent.getId() != R.id.lvInSessionConsultations && parent.getId() == R.id.lvInQueueConsultations
                && VMApplication.queuedConsultations != null) {
            // position indexes queuedConsultations directly, so the queue list must still show
            // an adapter built from that same list. Taps on the in-session list do nothing.
            VMApplication.currentPatient = VMApplication.queuedConsultations.get(position).patient;
            // Both globals are set before openCaseDetails runs, so they hold the entry that was
            // tapped.
            VMApplication.currentConsultation = VMApplication.queuedConsultations.get(position);
            openCaseDetails();
        }
    }
}
