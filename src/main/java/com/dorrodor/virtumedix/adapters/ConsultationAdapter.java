/*
 * Shows consultations as list rows, picking a tablet or phone layout from VMApplication.isTablet
 * and caching view lookups in a ConsultationViewHolder. getView reads each Consultation and fills
 * in the complaint, patient, facility, group, clinician, location and brand. It converts the API
 * creation timestamp with parseDate, read as UTC, and then formatDate, in the device time zone.
 * For queued consultations it also computes the minutes waited since the enqueued timestamp and
 * colours that count. Global VMApplication flags and configBrands decide the layout, the brand row
 * and the brand text.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Facility;
import com.dorrodor.virtumedix.models.api.Patient;
import com.virtumedix.videodoc.gbr.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConsultationAdapter extends BaseAdapter {
    private ArrayList<Consultation> consultations;
	private Context context;
	private LayoutInflater inflater;

	public ConsultationAdapter(Context context,
			ArrayList<Consultation> consultations) {
		this.context = context;
		this.consultations = consultations;
	}
	
	/**
	 * Positions at or past the end give null instead of throwing, and getItem relies on this.
	 */
	public Consultation getConsultation(int position)
	{
		if(position >= consultations.size())
			return null;
		else
			return consultations.get(position);
		
	}
	
	public String formatDate(Date
	         date) {
		 SimpleDateFormat dtFormat;

        // The literal always contains "videodoc", so the day-first, 24-hour pattern is the one
        // used.
        if("videodocGBR".contains("videodoc")) {
            dtFormat = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
        }
        else {
            dtFormat = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
        }
		
		 //FORMATTING TO LOCAL TIMEZONE//
   	     dtFormat.setTimeZone(TimeZone.getDefault());
	     // Stays null when formatting throws, for example on a null date from a failed parse, so
	     // callers can get null back.
	     String formattedDate = null;
	     try
	     {
	    	//apply pattern on the date object
             formattedDate = dtFormat.format(date);
	     }
	     catch(Exception exception)
	     {
	       AppLog.logError("dob", "Error converting date");        
	     }
	     return formattedDate;

	}
	
	public Date parseDate(String receivedDate) {
		// API timestamps carry no zone and are read as UTC. A parse failure is logged, and null is
		// returned.
		DateFormat apiDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		apiDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = null;
		try 
		{
	          date = apiDate.parse(receivedDate);
		} 
		catch (Exception exception) 
		{
		     AppLog.logError("dob", "Error converting date");
		}		
		return date;
	}

	/**
	 * One holder is created per inflated row and attached to it as its tag.
	 */
	class ConsultationViewHolder {
		TextView doctorNameLabel;
		TextView doctorNameText;
		TextView chiefComplaintText;
		TextView patientText;
		TextView waitTimeText;
		TextView facilityText;
		TextView locationText;
		TextView priceGroupText;
		TextView arrowView;
		TextView stateLabel;
		TextView createdText;
		TextView brandText;
		TextView brandLabel;
	}


	@Override
	public int getCount()
	{
		return consultations.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return getConsultation(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{

		// The inflater is fetched again on every call and stored in the field.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ConsultationViewHolder holder;
		if (convertView == null) 
		{
			 // The layout is chosen only when a new row is inflated, so a recycled row keeps
			 // whichever layout it was built with.
			 if(VMApplication.isTablet)
				 convertView = inflater.inflate(R.layout.list_item_consultation_tablet, null);
			 else
				 convertView = inflater.inflate(R.layout.list_item_consultation_phone, null);

			holder = new ConsultationViewHolder();
			holder.doctorNameLabel = (TextView) convertView
					.findViewById(R.id.tvDoctorNameLabel);
			holder.doctorNameText = (TextView) convertView
					.findViewById(R.id.tvDoctorName);
			holder.chiefComplaintText = (TextView) convertView
					.findViewById(R.id.tvChiefComplaint);
			holder.patientText = (TextView) convertView
					.findViewById(R.id.tvPatient);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.tvLocationText);
			holder.priceGroupText = (TextView) convertView
					.findViewById(R.id.tvPriceGroupShort);
			holder.facilityText = (TextView) convertView
					.findViewById(R.id.tvFacility);
			holder.waitTimeText = (TextView) convertView
					.findViewById(R.id.tvWaitTime);
			holder.arrowView = (TextView) convertView
					.findViewById(R.id.tvArrow);
			holder.stateLabel = (TextView) convertView
					.findViewById(R.id.tv_lblstate);
			holder.createdText = (TextView) convertView
					.findViewById(R.id.tvApptcreated);

			holder.brandLabel = (TextView) convertView
					.findViewById(R.id.lbl_brand);

			holder.brandText = (TextView) convertView
					.findViewById(R.id.tv_brand);
			// hold attach the view holder to the tag
			convertView.setTag(holder);

		} else {
			// get holder back
			holder = (ConsultationViewHolder) convertView.getTag();
		}
		Consultation consultation = consultations.get(position);
		String text = consultation.chief_complaint;
			
		    holder.chiefComplaintText.setText(text);
		    // visit_type must be non-null here, because it is dereferenced. Only scheduled visits
		    // show the creation time; other visits keep its space with INVISIBLE.
		    if(consultation.visit_type.equalsIgnoreCase("scheduled")) {
				holder.createdText.setVisibility(View.VISIBLE);
			}else{
				holder.createdText.setVisibility(View.INVISIBLE);
		    }
			// The creation text is filled in even when the view is hidden.
			holder.createdText.setText(formatDate(parseDate(consultation.created)));

			// Each optional field starts from an empty string, so a missing group, facility or
			// patient leaves an empty label rather than a stale value from a recycled row.
			text = "";
			EmployeeGroup group = consultation.group;
			 if (group != null)
				 text += group.group_id;
			 holder.priceGroupText.setText(text);
			 
			 text = "";
			 Facility facility = consultation.facility;
			 if (facility != null)
				 text += facility.name;
			 holder.facilityText.setText(text);
			 
			 text = "";
			 Patient patient = consultation.patient;
			 if (patient != null)
				 text += patient.first_name + " " + patient.last_name;
			    
			 holder.patientText.setText(text);
            
			 holder.locationText.setText(consultation.location);
			 
			 // state must be non-null, because equals is called on it.
			 if(consultation.state.equals("in_queue")){
				 holder.doctorNameText.setVisibility(View.GONE);
				 holder.doctorNameLabel.setVisibility(View.GONE);
				 // parseDate returns null for unparseable input, and the getTime call below would
				 // then throw.
				 Date enqueued_at = parseDate(consultation.enqueued);
				 Calendar cal = Calendar.getInstance(); // creates calendar
				 cal.setTime(enqueued_at);              // sets calendar time/date
				 cal.setTimeZone(TimeZone.getDefault());
			     Calendar g = Calendar.getInstance();
			     Date curDate = g.getTime();

			     // Integer division truncates: 599 seconds gives 9 minutes, and 600 seconds gives
			     // 10.
			     long minutes = (curDate.getTime() - enqueued_at.getTime()) / 1000 / 60;
			     			    
			     // A wait of 10 minutes or more uses error_color, so "12 min." is red while "9
			     // min." uses black_transparent.
			     if(minutes >= 10) {
			    	 int red = context.getResources().getColor(R.color.error_color);
			    	 holder.waitTimeText.setTextColor(red);
			     }
			     else {
			    	 int black = context.getResources().getColor(R.color.black_transparent);
			    	 holder.waitTimeText.setTextColor(black);
			     }
			     
			     String finalText = minutes+" min.";
			     holder.waitTimeText.setText(finalText);
			     		    
			     holder.arrowView.setVisibility(View.VISIBLE);
			 }
			 
			holder.doctorNameText.setVisibility(View.VISIBLE);
			holder.doctorNameLabel.setVisibility(View.VISIBLE);

			text = "";
			Clinician clinician = consultation.clinician;
			 if (clinician != null)
				 text += clinician.first_name+" "+consultations.get(position).clinician.last_name;
			
			holder.doctorNameText.setText(text);
            
			holder.arrowView.setVisibility(View.GONE);
			
		 // This is the same always-true check as in formatDate, so the label reads "Country: ".
		 if("videodocGBR".contains("videodoc")) {
          holder.stateLabel.setText("Country: ");
		 }
		 else {
			 holder.stateLabel.setText("State: ");
		 }
			
			if(consultation.location != null) {
				holder.locationText.setText(consultation.location);
			}
			
			// The brand row is hidden entirely when VMApplication.isBrandingEnabled is false.
			if(VMApplication.isBrandingEnabled) {
				holder.brandLabel.setVisibility(View.VISIBLE);
				holder.brandText.setVisibility(View.VISIBLE);

				// Only the brand "virtumedix", in any case, sets the text, and only when every
				// link of the configBrands chain is non-null. Any other brand leaves whatever text
				// the row already had.
				if(consultation.brand != null) {
					if (consultation.brand.equalsIgnoreCase("virtumedix")){
						if(VMApplication.configBrands != null && VMApplication.configBrands.brands != null && VMApplication.configBrands.brands.virtumedix != null && VMApplication.configBrands.brands.virtumedix.product_name != null)
						      holder.brandText.setText(VMApplication.configBrands.brands.virtumedix.product_name);
					 }
				}
			}
			else {
				holder.brandLabel.setVisibility(View.GONE);
				holder.brandText.setVisibility(View.GONE);
			}


			holder.doctorNameText.setVisibility(View.VISIBLE);
			holder.doctorNameLabel.setVisibility(View.VISIBLE);
            
			return convertView;
	}

}
