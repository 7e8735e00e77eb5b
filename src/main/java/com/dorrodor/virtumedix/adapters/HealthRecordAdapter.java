/*
 * Lists a patient's past consultations, one freshly inflated row each. A row shows the complaint,
 * a visit date, the treating clinician, a completion or cancellation label and the names of
 * prescribed medications. Dates are parsed as UTC by parseDate, then formatted one way for
 * scheduled visits and another for the rest. Tapping a row asks the fragment in the activity's
 * fragment container to open that consultation by id. Views whose data is missing keep whatever
 * the inflated layout gives them.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Medication;
import com.dorrodor.virtumedix.models.api.Prescription;
import com.virtumedix.videodoc.gbr.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * HealthRecordAdapter supplies the list items for past consultations.
 * It obtains a collection of Consultation data types as the basis for its list items.
 */
public class HealthRecordAdapter extends ArrayAdapter<Consultation>{

    private final Context context;
    private final List<Consultation> consultations;
    /**
     * The hosting activity, used at bind time to find the fragment that handles row clicks.
     */
    private final android.support.v4.app.FragmentActivity fragmentManager;

    /**
     * Instantiate a HealthRecordAdapter, providing it enough info to populate the ListView.
     * @param context       Context in which the data will appear.
     * @param consultations Collection of old consultations to be listed
     * @param fm            Used to look up the fragment that handles item clicks.
     */
    public HealthRecordAdapter(Context context, List<Consultation> consultations, android.support.v4.app.FragmentActivity fm){
        // -1 because getView inflates its own layout instead of relying on a superclass resource.
        super(context, -1, consultations);
        this.context = context;
        this.consultations = consultations;
        this.fragmentManager = fm;
    }

    /**
     * Convert a date from ISO-8601 format (UTC) to a Date object.
     * @param strDate   ISO-8601 dateTime string to be parsed.
     * @return          Java Date object produced from parsed string, or null if parsing fails.
     */
    public Date parseDate(String strDate){
        // Only the text up to seconds is read; DateFormat.parse ignores trailing milliseconds or a
        // zone marker. A null or malformed string is logged and returns null.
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
    public View getView(final int position, View oldView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are always inflated anew, so each bind starts from the layout's defaults and values
        // never leak between rows.
        View rowView = inflater.inflate(R.layout.list_item_health_record, parent, false);

        ImageView ivArrow = (ImageView) rowView.findViewById(R.id.ivArrow);
        // Tints the arrow with the app-wide interactive colour from VMApplication.
        ivArrow.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);

        TextView doctorName = (TextView) rowView.findViewById(R.id.tvDoctorName);
        TextView doctorNameLabel = (TextView) rowView.findViewById(R.id.tvDoctorNamelbl);
        CharSequence doctor_upper = context.getResources().getText(R.string.doctor);
        // Set before the data check, so even a row with no consultation shows the doctor label
        // text followed by ": ".
        doctorNameLabel.setText(doctor_upper + ": ");

        // When this block is skipped, the row keeps only the arrow and label and gets no click
        // handler.
        if(consultations != null && !consultations.isEmpty() && consultations.get(position) != null) {

            if(consultations.get(position).chief_complaint != null) {
                TextView symptom = (TextView) rowView.findViewById(R.id.tvSymptom);
                symptom.setText(consultations.get(position).chief_complaint);
            }

            if(consultations.get(position).created != null) {
                TextView date = (TextView) rowView.findViewById(R.id.tvDate);
                Date dtCreated = parseDate(consultations.get(position).created);
                // visit_type is read once the date parses, so it must be non-null then. A
                // scheduled visit with the day-first pattern shows e.g. "05 Mar,  2021, 14:30
                // (Appt.)"; other visits show the date alone, e.g. "05/03/2021". Formatting uses
                // the device's default time zone.
                if(dtCreated == null){
                    // An unparsable date leaves the date view as inflated.
                }
                else if(consultations.get(position).visit_type.equalsIgnoreCase("scheduled")){
                    String pattern = "videodocGBR".contains("videodoc") ?
                            "dd MMM,  yyyy, HH:mm" : "MMM dd,  yyyy, hh:mm aa";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    String dateFormatted = sdf.format(dtCreated);
                    date.setText(dateFormatted + " (Appt.)");
                }
                else {
                    String pattern = "videodocGBR".contains("videodoc") ?
                            "dd/MM/yyyy" : "MM/dd/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    date.setText(sdf.format(dtCreated));
                }
            }

            // Name and label show only when both name parts exist. With no clinician at all, they
            // keep the layout's visibility.
            if(consultations.get(position).clinician != null) {
                if(consultations.get(position).clinician.first_name != null && consultations.get(position).clinician.last_name != null) {
                    doctorName.setText(consultations.get(position).clinician.first_name + " " + consultations.get(position).clinician.last_name);
                    doctorName.setVisibility(View.VISIBLE);
                    doctorNameLabel.setVisibility(View.VISIBLE);
                }
                else{
                    doctorName.setVisibility(View.GONE);
                    doctorNameLabel.setVisibility(View.GONE);
                }
            }

            if (consultations.get(position) != null && consultations.get(position).state != null) {
                TextView completedState = (TextView) rowView.findViewById(R.id.tvState);
                // State matching ignores case. A cancelled consultation's cancellation_reason is
                // read here, so it must be non-null. "missed_appointment" becomes "Missed
                // Appointment"; any other reason gets the generic cancelled label.
                if (consultations.get(position).state.equalsIgnoreCase("cancel_complete")) {
                    String canceledText = "";
                    if(consultations.get(position).cancellation_reason.equalsIgnoreCase("missed_appointment")){
                        canceledText = "Missed Appointment";
                    }
                    else{
                        canceledText = "videodocGBR".contains("videodoc") ? "Cancelled" : "Canceled";
                    }
                    completedState.setText(canceledText);
                    completedState.setVisibility(View.VISIBLE);
                }
                else if(consultations.get(position).state.equalsIgnoreCase("consultation_complete")){
                    completedState.setText("Completed");
                    completedState.setVisibility(View.VISIBLE);
                }
                else{
                    // Any other state, such as one still in progress, hides the label.
                    completedState.setVisibility(View.GONE);
                }
            }

            // Names are flattened across all prescriptions in order: prescriptions holding [A, B]
            // and [C] give the list A, B, C for joining.
            ArrayList<String> medicationList = new ArrayList<>();
            ArrayList<Prescription> prescriptions = consultations.get(position).prescriptions;
            // When prescriptions is null, neither prescription view is touched and both keep their
            // layout state.
            if(prescriptions != null) {
                for(int i = 0; i < prescriptions.size(); i++){
                    ArrayList<Medication> medications = prescriptions.get(i).medications;
                    if(medications != null) {
                        for (int j = 0; j < medications.size(); j++) {
                            medicationList.add(medications.get(j).name);
                        }
                    }
                }

                String medications = StringJoinUtils.joinWithSeparator(medicationList);

                TextView tvPrescriptions = (TextView)rowView.findViewById(R.id.tvPrescriptions);
                TextView tvPrescriptionsLabel = (TextView)rowView.findViewById(R.id.tvPrescriptionsLabel);
                tvPrescriptions.setText(medications);

                // One branch shows the prescription line and replaces an empty join with "(No
                // Prescription)"; the other hides both the line and its label.
                if(!"videodocGBR".contains("videodoc")){
                    tvPrescriptions.setVisibility(View.VISIBLE);
                    tvPrescriptionsLabel.setVisibility(View.VISIBLE);
                    if(TextUtils.isEmpty(medications)){
                        tvPrescriptions.setText("(No Prescription)");
                    }
                } else {
                    tvPrescriptions.setVisibility(View.GONE);
                    tvPrescriptionsLabel.setVisibility(View.GONE);
                }

            }

            // With no fragment manager or no fragment in the container, the row is returned
            // without a click handler.
            FragmentManager transactionManager = fragmentManager.getSupportFragmentManager();
            if(transactionManager == null){
                return rowView;
            }
            final BaseFragment fragment = (BaseFragment)transactionManager.findFragmentById(R.id.fragment_container);
            if(fragment == null){
                return rowView;
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read at click time, so the id comes from whatever consultation
                    // is at this position then.
                    fragment.openPastConsultation(consultations.get(position).consultation_id);
                }
            });
        }
        return rowView;
    }
}
