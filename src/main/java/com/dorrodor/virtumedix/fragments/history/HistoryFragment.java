/*
 * Shows a paged list of consultation records. Pages are requested from a HealthRecordsPresenter
 * that is given this fragment. showConsultations appends each delivered page to a list the
 * fragment keeps, then rebinds the ListView to the whole list. The page counter starts at 1 and
 * rises only through the More button. The list outlives the view, so a recreated view reuses the
 * kept records instead of fetching again.
 */
package com.dorrodor.virtumedix.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.adapters.HealthRecordAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.presenters.history.HealthRecordsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.lvHealthRecords)
    ListView lvHealthRecords;

    @Bind(R.id.tvNoReports)
    TextView tvNoReports;

    @Bind(R.id.btnMore)
    Button btnMore;

    private HealthRecordsPresenter presenter;
    private ArrayList<Consultation> consultations;
    private int page;

    /**
     * Starts with an empty list and page 1; the presenter is built once per fragment instance and
     * receives this fragment.
     */
    public HistoryFragment() {
        presenter = new HealthRecordsPresenter(this);
        consultations = new ArrayList<>();
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the activity's tab container visible each time this view is created.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Requests the current page once the views are bound, or shows the records already held;
        // btnMore stays hidden until enough records have arrived.
        if (consultations.isEmpty()) {
            presenter.loadHealthRecords(page);
        } else {
            lvHealthRecords.setAdapter(new HealthRecordAdapter(getActivity(), consultations, getActivity()));
            tvNoReports.setVisibility(View.GONE);
            // Ten records is the threshold for offering More: 10 kept records show the button, and
            // 9 do not.
            if (consultations.size() >= 10) {
                btnMore.setVisibility(View.VISIBLE);
            }
        }
        btnMore.setOnClickListener(this);
    }

    // PAGE UP DATE METHODS --------------------------------------------------------------------------------------------
    public void showConsultations(ArrayList<Consultation> consultations) {
        try {
            if (consultations != null && !consultations.isEmpty()) {

                // Add new consultations in the back
                for (Consultation m : consultations) {
                    this.consultations.add(m);
                }

                AppLog.logDebug("api", "Num consultations: " + this.consultations.size());

                if (this.consultations.size() >= 10) {
                    btnMore.setVisibility(View.VISIBLE);
                }

                tvNoReports.setVisibility(View.GONE);

                HealthRecordAdapter adapter = new HealthRecordAdapter(getActivity(), this.consultations, getActivity());
                lvHealthRecords.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                tvNoReports.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception in the update, such as a view field that is still null, is logged and
            // swallowed; records already appended stay in the list.
            AppLog.logError("api", "Error updating health record list on history page: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onClick(View v) {
        // The page number is raised before the request, so each click asks for the next page, e.g.
        // 1 becomes 2 on the first click. It is never lowered, even when that page comes back
        // empty.
        if (v.equals(btnMore)) {
            page++;
            presenter.loadHealthRecords(page);
        }
    }
}
