/*
 * Backs the doctor's list of consultations: each row shows the chief complaint, created time,
 * group id, facility, patient, location, doctor name, optional brand and a wait-time area that
 * reads either minutes since enqueued or Missed Appointment. Times come from parseDate, which
 * reads UTC strings. A row past the appointmentLengthMinutes cutoff is tagged missed unless still
 * in_queue, and the tag decides what a tap does: missed rows open the clear-missed dialog, others
 * store the consultation in VMApplication.currentConsultation and call openDoctorApptCaseDetails
 * on the fragment. Every tap also stores the row's patient in VMApplication.currentPatient.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Facility;
import com.dorrodor.virtumedix.models.api.Patient;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DoctorAppointmentsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Reassigned from the context on every getView call.
	 */
	private LayoutInflater inflater;
	private ArrayList<Consultation> consultations;
	/**
	 * Opens case details for tapped rows and owns the clear-missed dialog as its target.
	 */
	private DoctorAppointmentsFragment fragment;
	
	public DoctorAppointmentsAdapter(Context context, ArrayList<Consultation> consultations, DoctorAppointmentsFragment fragment){
		this.context = context;
		this.consultations = consultations;
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return consultations.size();
	}
	
	/**
	 * Returns null for any position at or past the end instead of throwing; a negative position
	 * still reaches the list.
	 */
	public Consultation getConsultation(int position) {
		if(position >= consultations.size()){
			return null;
		}
		return (Consultation) consultations.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getConsultation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Same conversion as the patient list: the string is read as UTC, then reformatted and
	 * reparsed in the default zone, giving the same moment; null is returned when the text is null
	 * or does not start with yyyy-MM-dd'T'HH:mm:ss.
	 */
	public Date parseDate(String date) {

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsed = null;

		try {
			parsed = (Date) inputFormat.parse(date);

			TimeZone tz = TimeZone.getDefault();
			inputFormat.setTimeZone(tz);

			String outputText = inputFormat.format(parsed);
			parsed = inputFormat.parse(outputText);
		} catch (Exception e) {
			AppLog.logError("dob", "Error converting date");
		}

		return parsed;
	}

	/**
	 * Caches child views of a consultation row; no_touch and tvWaitTime are looked up on every
	 * bind instead.
	 */
	class ConsultationViewHolder {
		TextView doctorNameLabel;
		TextView doctorName;
		TextView chiefComplaint;
		TextView patientName;
		TextView facilityName;
		TextView location;
		TextView arrowText;
		TextView priceGroup;

		TextView stateLabel;
		TextView createdText;
		TextView brandText;
		TextView brandLabel;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = convertView;
		ConsultationViewHolder viewHolder;
		if (convertView == null) {
			// The tablet or phone layout is picked only when inflating, so a recycled row keeps
			// the layout it was created with.
			if(VMApplication.isTablet) {
				view = inflater.inflate(R.layout.list_item_consultation_tablet, null);
			} else {
				view = inflater.inflate(R.layout.list_item_consultation_phone, null);
			}
			viewHolder = new ConsultationViewHolder();

			viewHolder.doctorNameLabel = (TextView) view.findViewById(R.id.tvDoctorNameLabel);
			viewHolder.doctorName = (TextView) view.findViewById(R.id.tvDoctorName);
			viewHolder.chiefComplaint = (TextView) view.findViewById(R.id.tvChiefComplaint);
			viewHolder.patientName = (TextView) view.findViewById(R.id.tvPatient);
			viewHolder.location = (TextView) view.findViewById(R.id.tvLocationText);
			viewHolder.priceGroup = (TextView) view.findViewById(R.id.tvPriceGroupShort);
			viewHolder.facilityName = (TextView) view.findViewById(R.id.tvFacility);
			viewHolder.arrowText = (TextView) view.findViewById(R.id.tvArrow);
			viewHolder.stateLabel = (TextView) view.findViewById(R.id.tv_lblstate);
			viewHolder.createdText = (TextView) view.findViewById(R.id.tvApptcreated);
			viewHolder.brandLabel = (TextView) view.findViewById(R.id.lbl_brand);
			viewHolder.brandText = (TextView) view.findViewById(R.id.tv_brand);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ConsultationViewHolder) convertView.getTag();
		}

		LinearLayout no_touch = (LinearLayout) view.findViewById(R.id.no_touch);
		// The consultation captured here is the one the click listener uses for the missed-dialog
		// id.
		final Consultation consultation= (Consultation) consultations.get(position);
		String chief_complaint = consultation.chief_complaint;
		viewHolder.chiefComplaint.setText(chief_complaint);

		TextView waitTime = (TextView) view.findViewById(R.id.tvWaitTime);

		if (consultations.get(position).created != null) {
			Date date = parseDate(consultations.get(position).created);

			SimpleDateFormat postFormater = null;
			if("videodocGBR".contains("videodoc") ) {
				postFormater = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
			} else {
				postFormater = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
			}
			String newDateStr = postFormater.format(date);
			viewHolder.createdText.setText(newDateStr);
		}

		String group = "";
		EmployeeGroup empGroup = consultation.group;
		if(empGroup != null){
			group = group + empGroup.group_id;
		}
		viewHolder.priceGroup.setText(group);

		String facility = "";
		Facility facilityObj = consultation.facility;
		if(facilityObj != null){
			facility = facility + facilityObj.name;
		}

		viewHolder.facilityName.setText(facility);


		String patientName = "";
		Patient patient = consultation.patient;
		if(patient != null){
			patientName = patientName + patient.first_name + " "+patient.last_name;
		}
		viewHolder.patientName.setText(patientName);

		final String location = consultation.location;
		viewHolder.location.setText(location);
		String state_cons = consultation.state;
		// The state must not be null here. For a queued consultation the minutes since enqueue are
		// shown, with integer division dropping partial units: enqueued 12 min 30 s ago gives 750
		// s and then 12 min in the error color, while 9 min 59 s gives 9 min in the normal color.
		if(state_cons.equals("in_queue") && consultation.enqueued!= null) {

			TextView doctorNameLabel = (TextView) view.findViewById(R.id.tvDoctorNameLabel);
			TextView doctorName = (TextView) view.findViewById(R.id.tvDoctorName);

			doctorName.setVisibility(View.GONE);
			doctorNameLabel.setVisibility(View.GONE);
			Date date = parseDate(consultation.enqueued);
			Calendar now_c = Calendar.getInstance();
			now_c.setTime(date);
			now_c.setTimeZone(TimeZone.getDefault());
			Calendar now = Calendar.getInstance();
			long diffInSec = (now.getTime().getTime() - date.getTime()) / 1000;
			long diffInMinute = diffInSec / 60;
			if (diffInMinute >= 10) {
				waitTime.setTextColor(this.context.getResources().getColor(R.color.error_color));

			} else {
				waitTime.setTextColor(this.context.getResources().getColor(R.color.black_transparent));
			}
			waitTime.setText(diffInMinute + " min.");
			viewHolder.arrowText.setVisibility(View.VISIBLE);
		}
		Date created_date = parseDate(consultations.get(position).created);
		// An unparsable created time becomes Long.MAX_VALUE, which no cutoff exceeds, so such a
		// row is never treated as missed; the patient list uses 0 and does the reverse.
		Long ll_cons = created_date != null ? created_date.getTime() : Long.MAX_VALUE;

		Calendar today = Calendar.getInstance( );
		today.setTimeZone(TimeZone.getDefault());
		// Same cutoff as the patient list, with appointmentLengthMinutes applied as minutes. Past it, a
		// consultation still in_queue keeps its wait time and stays openable, and any other state
		// is labelled missed.
		today.add(Calendar.MINUTE, -VMApplication.appointmentLengthMinutes);
		Long dd_today = today.getTime().getTime();
		// Strictly greater, so a consultation created exactly at the cutoff is not past it.
		if (dd_today > ll_cons) {
			waitTime.setVisibility(View.VISIBLE);
			if(state_cons.equals("in_queue")) {
				no_touch.setTag("gonow");

			}else {
				waitTime.setText("Missed \nAppointment");
				waitTime.setTextColor(this.context.getResources().getColor(R.color.error_color));
				no_touch.setTag("missed");
			}
		} else {
			// Before the cutoff every row is openable; the wait-time area shows minutes since
			// enqueue by the same 10-minute color rule when enqueued is set, and is hidden
			// otherwise.
			no_touch.setTag("gonow");
			if (consultation.enqueued != null) {
				Date date = parseDate(consultation.enqueued);
				Calendar now_c = Calendar.getInstance();
				now_c.setTime(date);
				now_c.setTimeZone(TimeZone.getDefault());
				Calendar endTime = Calendar.getInstance();
				long diffInSec = (endTime.getTime().getTime() - date.getTime()) / 1000;
				long diffInMinute = diffInSec / 60;
				if (diffInMinute >= 10) {
					waitTime.setTextColor(this.context.getResources().getColor(R.color.error_color));
				} else {
					waitTime.setTextColor(this.context.getResources().getColor(R.color.black_transparent));
				}
				waitTime.setText(diffInMinute + " min.");
			} else {
				waitTime.setVisibility(View.GONE);
			}
		}

		// The Dr. prefix appears only when there is no clinician; with one, the text is just first
		// and last name.
		String name = "Dr. ";
		TextView doctorNameLabel = (TextView) view.findViewById(R.id.tvDoctorNameLabel);
		TextView doctorName = (TextView) view.findViewById(R.id.tvDoctorName);

		// These run for every row after the in_queue branch, so the name fields always end visible
		// and the arrow hidden.
		doctorName.setVisibility(View.VISIBLE);
		doctorNameLabel.setVisibility(View.VISIBLE);
		Clinician clinician = consultation.clinician;
		if(clinician != null){
			name = clinician.first_name + " "+ consultations.get(position).clinician.last_name;
		}
		doctorName.setText(name);
		viewHolder.arrowText.setVisibility(View.GONE);

		if("videodocGBR".contains("videodoc")) {
			viewHolder.stateLabel.setText("Country: ");
		} else {
			viewHolder.stateLabel.setText("State: ");
		}

		if (consultation.location != null) {
			viewHolder.location.setText(consultation.location);
		}

		TextView doctorNameLabel1 = (TextView) view.findViewById(R.id.tvDoctorNameLabel);
		TextView doctorName1 = (TextView) view.findViewById(R.id.tvDoctorName);
		doctorName1.setVisibility(View.VISIBLE);
		doctorNameLabel1.setVisibility(View.VISIBLE);

		if (consultations.get(position).created != null) {
			Date date = parseDate(consultations.get(position).created);

			SimpleDateFormat postFormater = null;
			if("videodocGBR".contains("videodoc") ) {
				postFormater = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
			} else {
				postFormater = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
			}
			String newDateStr = postFormater.format(date);
			viewHolder.createdText.setText(newDateStr);
		}

		// The listener reads the tag at tap time, and a null tag takes the open path. The row's
		// patient is stored before either path, so VMApplication.currentPatient is updated for
		// missed rows too.
		no_touch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String gonow_tag = (String) v.getTag();
				VMApplication.currentPatient = consultations.get(position).patient;
				if(gonow_tag != null && gonow_tag.equalsIgnoreCase("missed")){
					showClearMissedDialog(consultation.consultation_id);
				} else {
					VMApplication.currentConsultation = consultations.get(position);
					fragment.openDoctorApptCaseDetails();
				}
			}
		});

		// With branding on, both brand views are shown, but the text is set only when the
		// consultation's brand matches the key below ignoring case and the full config chain is
		// present; otherwise the view keeps its current text.
		if(VMApplication.isBrandingEnabled) {
			viewHolder.brandLabel.setVisibility(View.VISIBLE);
			viewHolder.brandText.setVisibility(View.VISIBLE);
			if(consultation.brand != null && consultation.brand.equalsIgnoreCase("virtumedix")) {
				if (VMApplication.configBrands != null && VMApplication.configBrands.brands != null && VMApplication.configBrands.brands.virtumedix != null && VMApplication.configBrands.brands.virtumedix.product_name != null) {
					viewHolder.brandText.setText(VMApplication.configBrands.brands.virtumedix.product_name);
				}
			}
		} else {
			viewHolder.brandLabel.setVisibility(View.GONE);
			viewHolder.brandText.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Builds the clear-missed confirmation: the consultation id travels under method_id and
	 * is_from names the doctor list, the dialog is not cancelable, and the list fragment is set as
	 * its target.
	 */
	public void showClearMissedDialog(String consultationId){
		Bundle bundle = new Bundle();
		bundle.putString("bundle_title", "Clear missed appointment");
		bundle.putString("is_from", "DoctorAppointmentsFragment");
		bundle.putString("method_id", consultationId);
		bundle.putString("bundle_description", "Patient missed appointment. It is now closed. Do you want to remove it from your list and submit for a refund? \n \n Reason: \" Missed Appointment\"  \n \n ");
		ApptMessageDialogFragment container = new ApptMessageDialogFragment();
		container.setArguments(bundle);
		container.show(fragment.getFragmentManager(), "ApptMessageDialogFragment");
		container.setCancelable(false);
		container.setTargetFragment(fragment);
	}
}
