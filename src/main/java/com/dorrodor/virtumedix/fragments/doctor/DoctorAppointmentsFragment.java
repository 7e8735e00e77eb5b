/*
 * Shows a doctor's appointments and the tracking-board stats. onViewCreated binds the views,
 * resets session flags in VMApplication, starts loading page 1 through DoctorAppointmentsPresenter
 * and renders VMApplication.liveStats. New data arrives through updateQueueList, which refills the
 * list behind the adapter. onQueueChanged requests the next page while the reported total exceeds
 * what is loaded, and sets the scroll listener's load flag to match. Tapping a row stores its
 * consultation and patient in VMApplication before the case details open. The options view opens a
 * popup offering the profile or logout.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.DoctorAppointmentsAdapter;
import com.dorrodor.virtumedix.callbacks.OnCallDoctorsScrollListener;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.presenter.doctor.AppointmentsTabPresenter;
import com.dorrodor.virtumedix.presenter.doctor.DoctorAppointmentsPresenter;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

/**
 * Doctor-side screen listing appointments and tracking-board stats. The list mirrors
 * VMApplication.appointmentList, and the header count comes from
 * VMApplication.consultationCountText.
 */
public class DoctorAppointmentsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    @Bind(R.id.ivWaitTime)
    ImageView ivWaitTime;

    @Bind(R.id.llOptions)
    LinearLayout llOptions;

    @Bind(R.id.lvInqueueConsultations)
    ListView lvInqueueConsultations;

    @Bind(R.id.spCallStatus)
    Spinner spCallStatus;

    @Bind(R.id.tvInQueueLabel)
    TextView tvInQueueLabel;

    @Bind(R.id.tvPrimaryDoctors)
    TextView tvPrimaryDoctors;

    @Bind(R.id.tvSecondaryDoctors)
    TextView tvSecondaryDoctors;

    @Bind(R.id.tvTertiaryDoctors)
    TextView tvTertiaryDoctors;

    @Bind(R.id.tvWait)
    TextView tvWait;

    @Bind(R.id.tvWelcome)
    TextView tvWelcome;

    private static boolean busy = false;
    private boolean selectionLocked;
    private DoctorAppointmentsAdapter adapter;
    /**
     * Both presenters are handed this fragment at construction, so they exist before any view is
     * bound.
     */
    DoctorAppointmentsPresenter appointmentsPresenter = new DoctorAppointmentsPresenter(this);
    AppointmentsTabPresenter statsController = new AppointmentsTabPresenter(this);
    /**
     * Backing list for the adapter; it is cleared and refilled in place, so the adapter keeps
     * receiving the same list object.
     */
    private ArrayList<Consultation> consultations = new ArrayList<>();
    private OnCallDoctorsScrollListener scrollListener;
    /**
     * Holds stats.in_session from the most recent successful showStats call.
     */
    private int sessionCount;

    // Formats a single time unit, zero-padded below 10, with its unit suffix
    private String formatTime(int time, boolean hour, boolean min, boolean sec)
    {
        String timeText = "";

        // Zero yields an empty string, so a unit of zero is left out of the combined text
        // entirely. A single digit gets a leading "0": for example, 5 minutes becomes "05 min ".
        if (time == 0)
            timeText = "";
        else if (time / 10 == 0)
            if(hour)
                return "0" + time + " hr ";
            else if(min)
                return "0" + time + " min ";
            else if(sec)
                return "0" + time + " sec ";
            else
                timeText += time;
        else
            if(hour)
                return time + " hr ";
            else if(min)
                return time + " min ";
            else if(sec)
                return time + " sec ";
            else
                timeText += time;

        return timeText;
    }

    private String formatWaitTime(int time)
    {
        int hour = time / 3600;
        // The remainder is taken before dividing: 3725 seconds gives 3725 % 3600 = 125, then 125 /
        // 60 = 2 minutes.
        int min = time % 3600 / 60;
        int secs = time % 60;

        // Seconds are shown only when hours or minutes are zero. For example, 125 gives "02 min 05
        // sec ", 3605 gives "01 hr 05 sec ", and 3725 drops the seconds to give "01 hr 02 min ".
        if(hour == 0 || min == 0)
        {
            return  formatTime(hour,true,false,false) +
                    formatTime(min,false,true,false) +
                    formatTime(secs,false,false,true);
        }

        return  formatTime(hour,true,false,false) +
                formatTime(min,false,true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes the activity's tab container visible each time this view is created.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_doctor_appointments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listener lines and before handleNetworkReconnect, which all
        // dereference bound fields that are null until now.
        ButterKnife.bind(this,view);

        tvInQueueLabel.setOnClickListener(this);
        lvInqueueConsultations.setOnItemClickListener(this);
        llOptions.setOnClickListener(this);

        VMApplication.sessionActive = false;
        VMApplication.openedFromListPage = true;

        ivWaitTime.setColorFilter(VMApplication.primaryColor, PorterDuff.Mode.SRC_ATOP);
        VMApplication.selectedAccountId = VMApplication.currentAccountId;
        handleNetworkReconnect();
        showStats(VMApplication.liveStats);
    }

    // Keeps paging while the server reports more appointments than are loaded
    public void onQueueChanged(int page, int total, String totalText)
    {
        // Integer.parseInt throws NumberFormatException if consultationCountText is not a plain
        // integer, and nothing here catches it. Example: a count of "25" with 20 loaded keeps
        // paging, while 20 with 20 loaded stops.
        if(Integer.parseInt(VMApplication.consultationCountText) > VMApplication.appointmentList.size())
        {
            scrollListener.setCanLoadSchedule(true);
            appointmentsPresenter.loadAppointments(page);
        }
        else
        {
            scrollListener.setCanLoadSchedule(false);
        }
    }

    public void showStats(Stats stats)
    {
        String text = "";

        try
        {
            // A null stats throws here, and the catch below logs it and leaves the text views
            // unchanged.
            sessionCount = stats.in_session;

            text = stats.primary + " Primary " + getResources().getString(R.string.doctor) + "s";
            tvPrimaryDoctors.setText(text);

            text = stats.secondary + " Secondary " + getResources().getString(R.string.doctor) + "s";
            tvSecondaryDoctors.setText(text);

            text = stats.tertiary +  " Tertiary " + getResources().getString(R.string.doctor) + "s";
            tvTertiaryDoctors.setText(text);

            int avgWait = stats.avg_wait_time;

            AppLog.logError("api", "avgWait:" + avgWait);

            // avgWait is in seconds: 660 gives 11 minutes, which turns the text red, while 600
            // gives 10 and stays black.
            int minutes = avgWait / 60;

            // An average of zero shows the fixed text "10 min." rather than the empty string
            // formatWaitTime would return.
            text = avgWait == 0 ? "10 min." : formatWaitTime(avgWait);

            tvWait.setText(text);

            if (minutes > 10)
                tvWait.setTextColor(getResources().getColor(R.color.error_color));
            else
                tvWait.setTextColor(getResources().getColor(android.R.color.black));
        }
        catch (Exception ex)
        {
            AppLog.logError("api", "Error setting tracking board stats: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    public void handleNetworkReconnect()
    {
        // Dropping the adapter makes the next updateQueueList build a fresh one and attach it to
        // the list view.
        adapter = null;

        // A new scroll listener replaces the old one, so its load flag starts over, and then the
        // reload restarts from page 1.
        scrollListener = new OnCallDoctorsScrollListener(this);
        lvInqueueConsultations.setOnScrollListener(scrollListener);
        appointmentsPresenter.loadAppointments(1);
    }

    public void updateQueueList(int queueSize)
    {
        try
        {
            // Copies from VMApplication.appointmentList, so row positions here match that list at
            // the time of the copy.
            consultations.clear();
            consultations.addAll(VMApplication.appointmentList);

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            else
            {
                adapter = new DoctorAppointmentsAdapter(getActivity(), consultations, this);
                lvInqueueConsultations.setAdapter(adapter);
            }

            // The header shows the server-reported count, which can exceed the number of rows
            // loaded so far.
            tvInQueueLabel.setText("MY APPOINTMENTS " + "(" + VMApplication.consultationCountText + ")");
        }
        catch (Exception ex)
        {
            AppLog.logError("api", "Error in queue consultation adapter");
        }
    }

    public void onCallStatus(String s)
    {
        // Passes the string straight to the presenter's cancelAppointment; nothing else happens
        // here.
        appointmentsPresenter.cancelAppointment(s);
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(llOptions))
        {
            PopupMenu popup = new PopupMenu(getActivity(), llOptions);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.options_doctor, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Matches on the displayed title text, so any other menu item, or a retitled
                    // profile item, triggers logout.
                    if(item.getTitle().equals("My Profile"))
                        openEditDoctor();
                    else
                        logoutPresenter.logout();
                    return true;
                }
            });
            popup.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps are ignored while selection is locked or while VMApplication.queuedConsultations is
        // null.
        if (selectionLocked || VMApplication.queuedConsultations == null) return;
        // The position indexes consultations, the same list the adapter was built over, so it maps
        // to the tapped row. Both globals are set before the details screen is opened.
        VMApplication.currentPatient = consultations.get(position).patient;
        VMApplication.currentConsultation = consultations.get(position);

        openDoctorApptCaseDetails();
    }
}
