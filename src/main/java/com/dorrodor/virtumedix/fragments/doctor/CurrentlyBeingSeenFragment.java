/*
 * Shows the doctor's in-session consultations as a list under a counted title. onViewCreated binds
 * the views, asks the presenter to load the "in_session" list and marks the session active on
 * VMApplication, which changes where back leads from case details. updateInSessionBoards rebuilds
 * the list from VMApplication.inSessionConsultations, and the static refreshInSessionList rebuilds
 * the shared adapter without needing a fragment instance.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.ConsultationAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenter.doctor.CurrentlyBeingSeenPresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 *
 * CBS or In Session Tracking board
 *
 */

public class CurrentlyBeingSeenFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CurrentlyBeingSeenPresenter presenter = new CurrentlyBeingSeenPresenter(this);
    /**
     * Static, so it is shared by every instance and outlives any single view; both refresh methods
     * replace it with a new adapter rather than updating the old one.
     */
    private static ConsultationAdapter inSessionAdapter;
    @Bind(R.id.tvBack) TextView tvBack;
    @Bind(R.id.tvTitle) TextView tvTitle;
    @Bind(R.id.lvInSessionConsultations) ListView lvInSessionConsultations;

    /**
     * Builds a new adapter over VMApplication.inSessionConsultations with the given context.
     * Failures are logged rather than thrown.
     */
    public static void refreshInSessionList(Context context) {
        try {
            // This only replaces the static field and gives no ListView the new adapter, so the
            // list on screen changes only when updateInSessionBoards sets one.
            inSessionAdapter = new ConsultationAdapter(context, VMApplication.inSessionConsultations);
            inSessionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logError("api", "Error updating in session list: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void updateInSessionBoards() {
        try {
            inSessionAdapter = new ConsultationAdapter(getContext(), VMApplication.inSessionConsultations);
            lvInSessionConsultations.setAdapter(inSessionAdapter);
            inSessionAdapter.notifyDataSetChanged();
            // update title with consultation count
            String title = "CURRENTLY BEING SEEN (" + VMApplication.inSessionConsultations.size() + ")";
            tvTitle.setText(title);
        } catch (Exception e) {
            // A null exception message is logged as an empty suffix rather than the word null.
            AppLog.logError("api", "Error updating in session list: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_doctor_currently_being_seen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before any listener is set. The flag writes further down run on every
        // view creation, so returning to this screen sets them again.
        super.onViewCreated(view, savedInstanceState);
        // bind the view
        ButterKnife.bind(this, view);
        // add click listeners for back
        tvBack.setOnClickListener(this);
        // load the in session consultations
        presenter.loadInSessionList("in_session");
        // click listeners
        lvInSessionConsultations.setOnItemClickListener(this);
        // change the session active status
        VMApplication.sessionActive = true;
        // Together with sessionActive, this makes back in CaseDetailsFragment open
        // openTrackingBoard() from now on, on phones.
        VMApplication.openedFromListPage = false;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tvBack)) {
            // Unlike case details, back here goes to the tracking board on tablets and phones
            // alike.
            openTrackingBoard();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
