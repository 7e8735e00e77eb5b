/*
 * Shows a clinician's tracking board: doctor counts, average wait, a spinner for the clinician's
 * own status, and one list that switches between queued and in-session consultations.
 * TrackingBoardPresenter receives the fragment and is driven from it. onViewCreated loads the
 * clinician, handleNetworkReconnect reloads both lists, and spinner choices are sent back as state
 * changes. Data comes from static VMApplication fields, and the list adapter sits in a static
 * field that refreshQueueAdapter can replace without an instance. sessionTabSelected, flipped by
 * the two tab labels, decides which list the update methods may put on screen.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.dorrodor.virtumedix.adapters.ConsultationAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenter.doctor.TrackingBoardPresenter;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.virtumedix.videodoc.gbr.R;

public class TrackingBoardFragment extends BaseFragment implements View.OnClickListener,
                                                                  AdapterView.OnItemClickListener
{
    @Bind(R.id.llOptions)                  LinearLayout llOptions;
    @Bind(R.id.tvPrimaryDoctors)           TextView     tvPrimaryDoctors;
    @Bind(R.id.tvSecondaryDoctors)         TextView     tvSecondaryDoctors;
    @Bind(R.id.tvTertiaryDoctors)          TextView     tvTertiaryDoctors;
    @Bind(R.id.tvWait)                     TextView     tvWait;
    @Bind(R.id.tvWelcome)                  TextView     tvWelcome;
    @Bind(R.id.tvCurrentlyBeingSeenLabel)  TextView     tvCurrentlyBeingSeenLabel;
    @Bind(R.id.vCurrentlyBeingSeenLabel)   View         vCurrentlyBeingSeenLabel;
    @Bind(R.id.ivWaitTime)                 ImageView    ivWaitTime;
    @Bind(R.id.lvInqueueConsultations)     ListView     lvInqueueConsultations;
    @Bind(R.id.spCallStatus)               Spinner      spCallStatus;
    @Bind(R.id.tvInQueueLabel)             public TextView     tvInQueueLabel;
    @Bind(R.id.vInQueueLabel)              View         vInQueueLabel;

    public  boolean sessionTabSelected;          // indicates if in session tab is selected
    private String  selectedStatus;              // current status selected in spinner
    private int     inSessionCount;              // number of consultations in session
    private boolean spinnerReady;                // flag to indicate if spinner is ready

    /**
     * The presenter is handed this fragment as soon as the fragment is constructed, before any
     * view has been bound.
     */
    TrackingBoardPresenter presenter = new TrackingBoardPresenter(this); //handles presentation logic

    // adapter for consultations queue listview
    private static ConsultationAdapter consultationAdapter;

    // indicates which tab is currently active
    private static boolean sessionTabActive = false;

    // listener for when a new value is selected from status spinner
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        // The chosen label text is kept in selectedStatus and, lowercased, becomes the clinician
        // state passed to the presenter.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            selectedStatus = parent.getItemAtPosition(position).toString();

            // Skipped while spinnerReady is false. That is the first selection after
            // initCallStatus, so showing the stored state is not sent back as a change.
            if(spinnerReady)
                presenter.updateClinicianState(selectedStatus.toLowerCase());

            spinnerReady = true;

            // Child 0 is the view that displays the current choice. It may not exist before
            // layout, hence the null check, and it is made bold on every selection.
            if (parent.getChildAt(0) != null)
                ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    // returns a string for given time value, passing a flag for each desired unit
    private String formatTimePart(int value, boolean hours, boolean minutes, boolean seconds)
    {
        // Zero gives an empty string, so a zero unit drops out of the joined wait text.
        if(value == 0)
            return "";
        else
        {
            // Integer division by 10 is zero for single digits, which get a leading zero: 5 with
            // minutes set gives "05 min ", while 12 gives "12 min ". Every unit part ends in a
            // space.
            if(value / 10 == 0)
            {
                if (hours)
                    return "0" + value + " hr ";
                else if (minutes)
                    return "0" + value + " min ";
                else if (seconds)
                    return "0" + value + " sec ";
            }
            else {
                if (hours)
                    return value + " hr ";
                else if (minutes)
                    return value + " min ";
                else if (seconds)
                    return value + " sec ";
            }
        }

        // Reached only when the value is non-zero and no unit flag is true; the number is then
        // returned bare.
        return "" + value;
    }

    // sets up spinner to show available statuses
    private void initCallStatus()
    {
        // A null signedInClinician, or a null state reaching the string switch, throws here. The
        // exception is only logged, and the steps that already ran stay in effect.
        try
        {
            ArrayAdapter<CharSequence>adapter = ArrayAdapter.createFromResource(getActivity(), R.array.doctor_types,
                                                                                android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCallStatus.setAdapter(adapter);
            spCallStatus.setOnItemSelectedListener(spinnerListener);
            // Tints the spinner background with primary_color; SRC_ATOP keeps the drawable's shape
            // and replaces its colour.
            spCallStatus.getBackground().setColorFilter(getResources().getColor(R.color.primary_color),
                                                        PorterDuff.Mode.SRC_ATOP);

            // Cleared before setSelection so that the onItemSelected this selection triggers only
            // records the status. It does not call updateClinicianState with the value just
            // loaded.
            spinnerReady = false;
            int type = 0;

            // "primary", "secondary" and "tertiary" map to spinner positions 1, 2 and 3. Any other
            // state string leaves type 0, the first entry.
            switch(VMApplication.signedInClinician.state)
            {
                case "primary"   : type = 1; break;
                case "secondary" : type = 2; break;
                case "tertiary"  : type = 3; break;
            }

            switch(type)
            {
                case 0: spCallStatus.setSelection(0); break;
                case 1: spCallStatus.setSelection(1); break;
                case 2: spCallStatus.setSelection(2); break;
                case 3: spCallStatus.setSelection(3); break;
                default: spCallStatus.setSelection(0); break;
            }
        }
        catch (Exception e) {
            AppLog.logError("api", "Error init UI: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Static so it can be called with only a Context. The list keeps whatever adapter it already
     * has until updateTrackingBoards, updateInSessionBoards or a tab click sets one.
     */
    public static void refreshQueueAdapter(Context context)
    {
        try
        {
            // Builds a fresh adapter over queuedConsultations; no ListView is given it here.
            consultationAdapter = new ConsultationAdapter(context, VMApplication.queuedConsultations);
            consultationAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error in queue consultation adapter");
        }
    }

    // formats a duration in seconds; seconds are left out when both hours and minutes are present
    private String formatWaitTime(int seconds)
    {
        // Splits a duration into parts: 3725 s gives hours 1, minutes 2, secs 5.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;

        String time;

        // 3605 s gives "01 hr 05 sec " and 125 s gives "02 min 05 sec ", while 3725 s takes the
        // else branch and gives "01 hr 02 min ". A total of 0 s gives an empty string.
        if(hours == 0 || minutes == 0)
        {
            time = formatTimePart(hours, true, false, false) +
                   formatTimePart(minutes, false, true, false) +
                   formatTimePart(secs, false, false, true);
        }
        else
        {
            time = formatTimePart(hours, true, false, false) +
                    formatTimePart(minutes, false, true, false);
        }

        return time;
    }

    @Override
    public void updateTrackingBoards()
    {
        try
        {
            // Sets the "Queue (n)" header from queuedConsultations whatever tab is shown; the
            // list shows the queue only while its tab is selected.
            consultationAdapter = new ConsultationAdapter(getActivity(), VMApplication.queuedConsultations);
            if(!sessionTabSelected)
                lvInqueueConsultations.setAdapter(consultationAdapter);
            consultationAdapter.notifyDataSetChanged();

            // The header counts the whole queue list. A null queuedConsultations fails at size()
            // at the latest, and the catch only logs it.
            String header = "Queue (" + VMApplication.queuedConsultations.size() + ")";
            tvInQueueLabel.setText(header);
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error in queue consultation adapter");
        }
    }

    @Override
    public void updateInSessionBoards()
    {
        try
        {
            // The in-session list replaces the view only while its tab is selected.
            if(sessionTabSelected) // only load adapter if user is in appropriate tab
            {
                consultationAdapter = new ConsultationAdapter(getActivity(), VMApplication.inSessionConsultations);
                lvInqueueConsultations.setAdapter(consultationAdapter);
                consultationAdapter.notifyDataSetChanged();

                // While the session tab is shown, this count comes from inSessionConsultations and
                // overwrites the stats-based count that showStats writes into the same label.
                String header = "Currently Being Seen (" + VMApplication.inSessionConsultations.size() + ")";
                tvCurrentlyBeingSeenLabel.setText(header);
            }
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error in session consultation adapter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes the activity's tab_fragment_container visible each time the fragment's view is
        // created.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_doctor_tracking_board, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the listener setup below, since every @Bind field is null until the
        // binder fills it.
        ButterKnife.bind(this, view);

        tvCurrentlyBeingSeenLabel.setOnClickListener(this);
        tvInQueueLabel.setOnClickListener(this);
        lvInqueueConsultations.setOnItemClickListener(this);
        llOptions.setOnClickListener(this);

        VMApplication.sessionActive = false;
        VMApplication.openedFromListPage = true;

        ivWaitTime.setColorFilter(VMApplication.primaryColor, PorterDuff.Mode.SRC_ATOP);

        // The selected account is reset to the current one, and the clinician is then loaded for
        // that same id.
        VMApplication.selectedAccountId = VMApplication.currentAccountId;

        presenter.loadClinician(VMApplication.currentAccountId);
    }

    public void showStats(Stats stats)
    {
        try
        {
            // Every label is rebuilt from the stats object. A null stats, such as an unset
            // liveStats, throws and is only logged.
            inSessionCount = stats.in_session;
            String inSession = "Currently Being Seen (" + inSessionCount + ")";
            tvCurrentlyBeingSeenLabel.setText(inSession);

            String primary = stats.primary + " Primary " + getResources().getString(R.string.doctor) + "s";
            tvPrimaryDoctors.setText(primary);

            String secondary = stats.secondary + " Secondary " + getResources().getString(R.string.doctor) + "s";
            tvSecondaryDoctors.setText(secondary);

            String tertiary = stats.tertiary + " Tertiary " + getResources().getString(R.string.doctor) + "s";
            tvTertiaryDoctors.setText(tertiary);

            // WAIT TIME LOGIC
            int avgWaitSeconds = stats.avg_wait_time;

            AppLog.logDebug("api", "avgWait:" + avgWaitSeconds);

            // Whole minutes decide the colour below: 659 s gives 10 and black text, while 660 s
            // gives 11 and error_color.
            int avgWait = avgWaitSeconds/60;

            // A zero average shows the fixed text "10 min." instead of formatWaitTime's empty
            // string. The colour check then sees 0 and uses black.
            String wait = avgWaitSeconds == 0 ? "10 min." : formatWaitTime(avgWaitSeconds);
            tvWait.setText(wait);

            if(avgWait > 10)
                tvWait.setTextColor(getResources().getColor(R.color.error_color));
            else
                tvWait.setTextColor(getResources().getColor(android.R.color.black));
        }
        catch (Exception e) {
            AppLog.logError("api", "Error setting tracking board stats: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void handleNetworkReconnect()
    {
        try
        {
            // showStats catches its own exceptions, so a failure there does not stop the list
            // reloads and spinner setup that follow.
            showStats(VMApplication.liveStats);

            // Only the static sessionTabActive is reset here. sessionTabSelected, which the update
            // methods consult, keeps the tab last chosen.
            sessionTabActive = false;
            presenter.loadQueueOrSession("in_queue");
            presenter.loadQueueOrSession("in_session");

            // SPINNER LOGIC
            initCallStatus();

            // If the clinician or either name part is null, the greeting falls back to the plain
            // "Welcome " text.
            String name = (VMApplication.signedInClinician == null || VMApplication.signedInClinician.first_name == null ||
                    VMApplication.signedInClinician.last_name == null) ?
                    "Welcome " : "Welcome " + VMApplication.signedInClinician.first_name + " " + VMApplication.signedInClinician.last_name;

            tvWelcome.setText(name);
        }
        catch (Exception e) {
            AppLog.logError("api", "Error init UI: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onClick(View view)
    {
        // The branch is chosen by comparing against the bound fields, and clicks from any other
        // view fall through every branch.
        if(view.equals(tvInQueueLabel))
        {
            // The chosen tab's label gets primary_dark_color and the other gets interactive_color.
            // Only the chosen tab's underline view stays visible.
            tvInQueueLabel.setTextColor(getResources().getColor(R.color.primary_dark_color));
            tvCurrentlyBeingSeenLabel.setTextColor(getResources().getColor(R.color.interactive_color));

            vInQueueLabel.setVisibility(View.VISIBLE);
            vCurrentlyBeingSeenLabel.setVisibility(View.GONE);

            // A new adapter over the queue replaces the list content at once, without waiting for
            // the update methods.
            consultationAdapter = new ConsultationAdapter(getActivity(), VMApplication.queuedConsultations);
            lvInqueueConsultations.setAdapter(consultationAdapter);
            consultationAdapter.notifyDataSetChanged();

            sessionTabSelected = false;
        }
        else if(view.equals(tvCurrentlyBeingSeenLabel))
        {
            tvCurrentlyBeingSeenLabel.setTextColor(getResources().getColor(R.color.primary_dark_color));
            tvInQueueLabel.setTextColor(getResources().getColor(R.color.interactive_color));

            vCurrentlyBeingSeenLabel.setVisibility(View.VISIBLE);
            vInQueueLabel.setVisibility(View.GONE);

            consultationAdapter = new ConsultationAdapter(getActivity(), VMApplication.inSessionConsultations);
            lvInqueueConsultations.setAdapter(consultationAdapter);
            consultationAdapter.notifyDataSetChanged();

            // Both flags are set here, while the queue branch clears only sessionTabSelected.
            sessionTabActive = true;
            sessionTabSelected = true; // whether in session tab is currently being selected
        }
        else if(view.equals(llOptions))
        {
            PopupMenu popupMenu = new PopupMenu(getActivity(), llOptions);
            popupMenu.getMenuInflater().inflate(R.menu.options_doctor, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Items are matched by their displayed title, so only an item titled "My
                    // Profile" opens the profile and every other item calls logout.
                    if(item.getTitle().equals("My Profile"))
                        openEditDoctor();
                    else
                        logoutPresenter.logout();

                    // Returning true marks the menu click as handled.
                    return true;
                }
            });

            popupMenu.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Rows map to queuedConsultations only while the queue tab is selected; in-session
        // clicks do nothing.
        if(!sessionTabSelected && VMApplication.queuedConsultations != null) // ensures list isn't null
        {
            // The consultation and its patient are stored in VMApplication before openCaseDetails,
            // which takes no arguments.
            VMApplication.currentPatient = VMApplication.queuedConsultations.get(position).patient;

            VMApplication.currentConsultation = VMApplication.queuedConsultations.get(position);

            openCaseDetails();
        }
    }
}
