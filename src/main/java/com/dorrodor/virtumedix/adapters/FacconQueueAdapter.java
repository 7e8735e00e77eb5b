/*
 * Feeds the facilitator's queue list, one row per PickAFaccon. Each row is drawn from the live
 * consultation that ConsultationLookup returns for the item's id, not from the item itself.
 * getView resets the row, then sets text, colours and a tinted icon from the consultation's state.
 * Elapsed minutes are measured from the created, seen or joined time, parsed either by the
 * dashboard fragment or by this adapter's parseDate. A row click finds the dashboard fragment in
 * the activity's fragment container, stores the chosen consultation and its id in VMApplication's
 * static fields, and asks that fragment to load it.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ConsultationLookup;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.util.PickAFaccon;
import com.virtumedix.videodoc.gbr.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * FacconQueueAdapter supplies the queue items shown to the facilitator.
 * It obtains a collection of PickAFaccon data type as the basis for its items.
 */
public class FacconQueueAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. getCount, getView and the click handlers read it when they run, so
     * changes to the caller's list show on the next rebind.
     */
    private ArrayList<PickAFaccon> faccons;
    /**
     * Despite its name, this holds the hosting activity; its support fragment manager is used at
     * bind time to find the dashboard fragment.
     */
    private android.support.v4.app.FragmentActivity fragmentManager;
    /**
     * Used to parse the created and joined timestamps into dates.
     */
    private FacilitatorDashboardFragment dashboard;
    private LayoutInflater inflater;

    /**
     * Instantiate a FacconQueueAdapter, providing it enough info to populate the ListView.
     * @param context   Context in which the data will appear.
     * @param faccons   Collection of queue items to be listed.
     * @param fm        Used to look up the dashboard fragment that handles item clicks.
     * @param dashboard Backref to the dashboard fragment.
     */
    public FacconQueueAdapter(Context context, ArrayList<PickAFaccon> faccons, android.support.v4.app.FragmentActivity fm, FacilitatorDashboardFragment dashboard){
        this.context = context;
        this.faccons = faccons;
        this.fragmentManager = fm;
        this.dashboard = dashboard;
    }

    /**
     * Obtain a queue item from the collection of items provided by the PickAFaccon data model.
     * @param position  Index of the item to obtain.
     * @return          PickAFaccon object at the given index, or null if out of range
     */
    public PickAFaccon getFaccon(int position){
        // A position at or past the end yields null instead of an exception, and getItem passes
        // that null on.
        if (position >= faccons.size()) {
            return null;
        }
        return faccons.get(position);
    }

    /**
     * Convert a date from ISO-8601 format (UTC) to a Date object.
     * @param strDate   ISO-8601 dateTime string to be parsed.
     * @return          Java Date object produced from parsed string, or null if parsing fails.
     */
    public Date parseDate(String strDate){
        // The pattern stops at seconds, and DateFormat.parse ignores trailing text, so
        // "2021-03-05T09:15:00.000Z" still parses, read as UTC. Any failure, including a null
        // string, is logged and yields null.
        DateFormat df_iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        df_iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date convertedDate = null;
        try {
            convertedDate = df_iso.parse(strDate);
        }catch (Exception e){
            AppLog.logError("dob", "Error converting date");
        }
        return convertedDate;
    }


    @Override
    public int getCount() {
        return faccons.size();
    }

    @Override
    public Object getItem(int position) {
        return getFaccon(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    class QueueViewHolder {
        TextView name;
        TextView chiefComplaint;
        TextView stateTime;
        TextView enqueuedTime;
        TextView status;
        ImageView statusIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched again on every bind and kept in the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        QueueViewHolder holder;
        // New rows get a holder stored in their tag; recycled rows take it back from there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_faccon, null);
            holder = new QueueViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.chiefComplaint = (TextView) convertView.findViewById(R.id.tvChiefComplaint);
            holder.stateTime = (TextView) convertView.findViewById(R.id.tvStateTime);
            holder.enqueuedTime = (TextView) convertView.findViewById(R.id.tvEnqueuedTime);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);
            convertView.setTag(holder);
        }
        else{
            holder = (QueueViewHolder)convertView.getTag();
        }

        // The row is drawn from the current consultation found by id, not from the PickAFaccon
        // itself. An id with no match leaves the row's views blank.
        holder.name.setText("");
        holder.chiefComplaint.setText("");
        holder.stateTime.setText("");
        holder.enqueuedTime.setText("");
        holder.status.setText("");
        // Resource 0 removes any icon left over from the row's previous binding.
        holder.statusIcon.setBackgroundResource(0);
        // The id is read at bind time. A null result skips everything below and leaves the row
        // reset but still clickable.
        Consultation consultation = ConsultationLookup.findConsultationById(faccons.get(position).id);

        if(consultation != null) {
            if(consultation.patient != null) {
                String fullName = consultation.patient.first_name + " " + consultation.patient.last_name;

                holder.name.setText(fullName);
                String complaint = consultation.chief_complaint;
                holder.chiefComplaint.setText(complaint);

                Date now = new Date();
                long nowMillis = now.getTime();

                String checkInDate = "";
                if(consultation.created != null) {
                    Date cDate = dashboard.parseIsoDate(consultation.created);
                    // Formatting uses the device's default time zone, whereas parseDate parses as
                    // UTC.
                    SimpleDateFormat sdf_standard = "videodocGBR".contains("videodoc") ?
                            new SimpleDateFormat("dd/MM/yyyy, hh:mm aa") :
                            new SimpleDateFormat("MM/dd/yyyy, hh:mm aa");
                    checkInDate = sdf_standard.format(cDate);
                    // Drops the hour's leading zero: "05/03/2021, 09:15 AM" becomes "05/03/2021,
                    // 9:15 AM".
                    if (checkInDate.contains(", 0")) {
                        checkInDate = checkInDate.replace(", 0",", ");
                    }
                }

                // Reset to visible because the awaiting_patient case may have hidden this view in
                // a recycled row.
                holder.stateTime.setVisibility(View.VISIBLE);

                String stateTime = "";
                String enqueuedString = "";
                String statusString = "";
                // These defaults stay in force for any state the switch does not set, so such rows
                // show empty text drawn in colour 0.
                int stateTimeColor = 0;
                int statusColor = 0;
                int iconId = 0;
                if(consultation.state != null) {
                    switch (consultation.state) {
                        case "pre_queue":
                            stateTimeColor = context.getResources().getColor(R.color.gray);
                            enqueuedString = "" + "Pre-Check In: INCOMPLETE";

                            statusString = "CLICK TO COMPLETE CHECK IN";
                            iconId = R.drawable.icon_precheckin;
                            statusColor = context.getResources().getColor(R.color.list_item_red);
                            break;
                        case "in_queue":
                            if(consultation.created != null) {
                                Date createdDate = dashboard.parseIsoDate(consultation.created);
                                long createdTime = createdDate.getTime();
                                // Elapsed time is truncated to whole minutes: 150,000 ms since
                                // creation gives 150 s and then 2 mins.
                                long totalInQueue = nowMillis - createdTime;
                                totalInQueue /= 1000;
                                totalInQueue /= 60;
                                stateTime = "In-Queue: " + totalInQueue + " mins";
                                stateTimeColor = context.getResources().getColor(R.color.gray);

                                enqueuedString = "Check In: " + checkInDate;
                                int avg_wait_mins = 0;
                                if(VMApplication.liveStats != null) {
                                    // Integer division by 60 turns 330 into 5 and 59 into 0.
                                    // Missing stats or a non-positive value also give 0.
                                    avg_wait_mins = VMApplication.liveStats.avg_wait_time > 0 ? VMApplication.liveStats.avg_wait_time / 60 : 0;
                                }
                                statusString = context.getResources().getString(R.string.doctor_upper) + " WILL BE READY IN " + avg_wait_mins + " MINUTES OR LESS";
                                iconId = R.drawable.icon_patientwaiting;
                                statusColor = context.getResources().getColor(R.color.black_transparent);
                                break;
                            }
                        default:
                            // Without a creation time an in-queue item keeps the empty defaults
                            break;
                        case "awaiting_patient":
                            // Unlike the created and joined times, the seen time goes through this
                            // adapter's parseDate rather than the dashboard's parser.
                            Date seenDate = parseDate(consultation.seen);
                            long seenTime = seenDate.getTime();
                            long mins = nowMillis - seenTime;
                            mins /= 1000;
                            mins /= 60;

                            // Under one minute the waiting time is hidden, so a doctor who just
                            // became ready shows only the status line.
                            if(mins >= 1){
                                stateTime = context.getResources().getString(R.string.doctor) +" waiting: " + mins + " mins";
                                stateTimeColor = context.getResources().getColor(R.color.list_item_red);
                                holder.stateTime.setVisibility(View.VISIBLE);
                            }
                            else{
                                stateTime = "";
                                stateTimeColor = context.getResources().getColor(R.color.gray);
                                holder.stateTime.setVisibility(View.GONE);
                            }

                            enqueuedString = "Check In: " + checkInDate;

                            statusString = context.getResources().getString(R.string.doctor_upper) + " WAITING!";
                            iconId = R.drawable.icon_docisready;
                            statusColor = context.getResources().getColor(R.color.list_item_red);
                            break;
                        case "in_session":
                            // Time in session counts from the join time and is truncated to whole
                            // minutes, like the queue time.
                            Date joinedDate = dashboard.parseIsoDate(consultation.joined);
                            long joinedTime = joinedDate.getTime();
                            mins = nowMillis - joinedTime;
                            mins /= 1000;
                            mins /= 60;
                            stateTime = "In-Consult: " + mins + " mins";
                            stateTimeColor = context.getResources().getColor(R.color.gray);
                            enqueuedString = "Check In: " + checkInDate;

                            statusString = "";
                            iconId = R.drawable.icon_activeconsult;
                            statusColor = context.getResources().getColor(R.color.black_transparent);
                            break;
                    }

                    // Applied once after the switch, so each case only has to set the local
                    // values.
                    holder.stateTime.setText(stateTime);
                    holder.stateTime.setTextColor(stateTimeColor);
                    holder.enqueuedTime.setText(enqueuedString);

                    holder.status.setText(statusString);
                    holder.status.setTextColor(statusColor);
                    holder.statusIcon.setBackgroundResource(iconId);
                    // The status colour also tints the icon background, so the icon matches the
                    // status text.
                    holder.statusIcon.getBackground().setColorFilter(statusColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        // With no fragment manager or no fragment in the container, the row is returned without a
        // new click handler. The fragment found there is cast to FacilitatorDashboardFragment, so
        // the dashboard must be the fragment showing.
        FragmentManager transactionManager = fragmentManager.getSupportFragmentManager();
        if(transactionManager == null){
            return convertView;
        }
        final FacilitatorDashboardFragment fragment = (FacilitatorDashboardFragment)transactionManager.findFragmentById(R.id.fragment_container);
        if(fragment == null){
            return convertView;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click acts only while consultations are shown, the global list exists and the
                // item has an id. The consultation is looked up again at click time, so the stored
                // selection reflects the latest data rather than what was drawn.
                if(VMApplication.consultationsShown && VMApplication.consultationList != null) {
                    if (faccons.get(position).id != null) {
                        VMApplication.selectedConsultation = ConsultationLookup.findConsultationById(faccons.get(position).id);
                        VMApplication.currentConsultationId = faccons.get(position).id;
                        // Both static fields are written before the fragment is asked to load the
                        // same id.
                        fragment.loadConsultation(faccons.get(position).id);
                    }
                }
            }
        });

        return convertView;
    }
}
