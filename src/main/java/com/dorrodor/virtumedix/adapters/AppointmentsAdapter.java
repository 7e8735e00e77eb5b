/*
 * Binds each Consultation in the list to a patient appointment row, labelled go-now or missed by
 * comparing its created time, read as UTC by parseDate, with the current time minus
 * VMApplication.appointmentLengthMinutes. The chosen label ends up as the row's tag, and the row
 * click listener reads that tag back to call either showMissedAppointments or
 * showCancelAppointments on the BaseFragment hosted in fragment_container. The go-now text
 * separately checks VMApplication.scheduleLimitMinutes and shows either the go-now dialog or a
 * refusal dialog on appointmentsFragment's fragment manager. Both listeners are attached only when
 * that BaseFragment is found.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppointmentsAdapter extends ArrayAdapter<Consultation> {
	private final Context context;
	private final List<Consultation> consultations;
	/**
	 * Activity whose support fragment manager is searched for the BaseFragment that receives row
	 * clicks.
	 */
	private final android. support.v4.app.FragmentActivity fragment;
	/**
	 * Target and fragment-manager owner for both dialogs opened from the go-now text.
	 */
	private final AppointmentsFragment appointmentsFragment;

	public AppointmentsAdapter(Context context, List<Consultation> items, final android. support.v4.app.FragmentActivity fragment, AppointmentsFragment appointmentsFragment) {
		// The resource id is never used, because getView inflates list_item_appointment itself
		// instead of calling the superclass.
		super(context, -1, items);
		this.context = context;
		this.consultations = items;
		this.fragment = fragment;
		this.appointmentsFragment = appointmentsFragment;
	}

	/**
	 * Reads a timestamp such as 2020-01-02T10:00:00 as UTC, then reformats it in the device's
	 * default zone and parses it back in that zone, giving a Date for the same moment. Returns
	 * null when the text is null or does not start with that pattern, since the exception is
	 * caught and logged; text after the seconds is ignored by parse.
	 */
	public Date parseDate(String date) {

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsed = null;

		try {
			parsed = inputFormat.parse(date);

			TimeZone tz = TimeZone.getDefault();
			inputFormat.setTimeZone(tz);

			String outputText = inputFormat.format(parsed);
			parsed = inputFormat.parse(outputText);
		} catch (Exception e) {
			AppLog.logError("dob", "Error converting date");
		}

		return parsed;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// with fresh visibility, tags and listeners.
		final View rowView = inflater.inflate(R.layout.list_item_appointment, parent, false);

		ImageView ivArrow = (ImageView) rowView.findViewById(R.id.ivArrow);
		final TextView tv_gonow = (TextView) rowView.findViewById(R.id.tv_gonow);
		TextView tv_missed = (TextView) rowView.findViewById(R.id.tv_missed);
		// Tints the arrow's background with the app-wide interactive color.
		ivArrow.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);

		// All binding below is skipped when the list is empty or the item is null, leaving the row
		// as inflated.
		if (consultations != null && !consultations.isEmpty() && consultations.get(position) != null) {
			final Date createdDate = parseDate(consultations.get(position).created);
			// An unparsable created time becomes 0, which any current cutoff exceeds, so such a
			// row is shown as missed.
			final Long createdMs = createdDate != null ? createdDate.getTime() : 0L;

			Calendar today = Calendar.getInstance( );
			today.setTimeZone(TimeZone.getDefault());
			// appointmentLengthMinutes is applied as minutes. With a value of 15, a consultation
			// created 20 minutes ago falls before the cutoff and is shown as missed, while one
			// created 10 minutes ago gets the go-now label.
			today.add(Calendar.MINUTE, -VMApplication.appointmentLengthMinutes);
			Long cutoffMs = today.getTime().getTime();
			// The timestamp tag is replaced by the label string in both branches below; the click
			// listener relies on that string.
			rowView.setTag(createdMs);
			// Strictly greater: a consultation created exactly at the cutoff still gets the go-now
			// label.
			if (cutoffMs > createdMs) {
				tv_gonow.setVisibility(View.GONE);
				tv_missed.setVisibility(View.VISIBLE);
				rowView.setTag("missed");
			} else {
				tv_gonow.setVisibility(View.VISIBLE);
				tv_missed.setVisibility(View.GONE);
				rowView.setTag("gonow");
			}

			if (createdDate != null) {
				TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
				SimpleDateFormat postFormater = null;
				if("videodocGBR".contains("videodoc") ) {
					postFormater = new SimpleDateFormat("dd MMM  yyyy, HH:mm");
				} else {
					postFormater = new SimpleDateFormat("MMM dd  yyyy, hh:mm aa");
				}
				String newDateStr = postFormater.format(createdDate);
				tvDate.setText(newDateStr);
				// Only on these two device models is the date drawn bold.
				if (android.os.Build.MODEL.equalsIgnoreCase("SM-T337V") || android.os.Build.MODEL.equalsIgnoreCase("SM-T537V")) {
					tvDate.setTypeface(null, Typeface.BOLD);
				}
			}

			// The doctor line is set only when clinician and both names are present; degrees,
			// joined into one string, are appended after a comma when non-empty.
			if (consultations.get(position).clinician != null && consultations.get(position).clinician.first_name != null &&
					consultations.get(position).clinician.last_name != null) {
				TextView TvDoctorName = (TextView) rowView.findViewById(R.id.tvDoctorName);
				String degrees = StringJoinUtils.joinWithSeparator(consultations.get(position).clinician.degrees);
				if (degrees != null && !degrees.equalsIgnoreCase("")) {
					TvDoctorName.setText(
							this.context.getResources().getString(R.string.doctor) + ": " + consultations.get(position).clinician.first_name + " " + consultations.get(position).clinician.last_name + ", " + degrees);
				} else {
					TvDoctorName.setText(
							this.context.getResources().getString(R.string.doctor) + ": " + consultations.get(position).clinician.first_name + " " + consultations.get(position).clinician.last_name);
				}
			}
		}

		// Listeners are attached only when the activity's fragment manager returns a BaseFragment
		// in fragment_container; the cast throws ClassCastException for any other fragment type
		// there.
		android.support.v4.app.FragmentManager fragmentManager = fragment.getSupportFragmentManager();
		if (fragmentManager != null) {
			final BaseFragment baseFragment = (BaseFragment) fragmentManager
					.findFragmentById(R.id.fragment_container);
			if (baseFragment != null) {
				rowView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The tag is the missed or gonow label set during binding.
						String rowTag = v.getTag().toString();
						// Falls back to the literal Doctor when the consultation has no clinician.
						String doctorName = "Doctor";
						if(consultations.get(position).clinician != null) {
							String degrees = StringJoinUtils.joinWithSeparator(consultations.get(position).clinician.degrees);
							if (degrees != null && !degrees.equalsIgnoreCase("")) {
								doctorName = consultations.get(position).clinician.first_name + " " + consultations.get(position).clinician.last_name +", " +degrees;
							}else {
								doctorName = consultations.get(position).clinician.first_name + " " + consultations.get(position).clinician.last_name;
							}
						}
						final Date date = parseDate(consultations.get(position).created);
						SimpleDateFormat postFormater = null;
						if("videodocGBR".contains("videodoc") ) {
							// This detail date uses a comma after the month, unlike the double
							// space shown in the list row.
							postFormater = new SimpleDateFormat("dd MMM, yyyy, HH:mm");

						} else {
							postFormater = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");

						}
						String newDateStr = date != null ? postFormater.format(date) : "";
						// Missed rows pass the id, formatted date, complaint and doctor name;
						// other rows also pass the raw created string to showCancelAppointments.
						if(rowTag.equalsIgnoreCase("missed")){
							baseFragment.showMissedAppointments(consultations.get(position).consultation_id, newDateStr, consultations.get(position).chief_complaint, doctorName);
						}else {
							baseFragment.showCancelAppointments(consultations.get(position).consultation_id, newDateStr, consultations.get(position).chief_complaint, doctorName, consultations.get(position).created);
						}
					}
				});
				tv_gonow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Long createdMs = parseDate(consultations.get(position).created).getTime();
						Calendar today = Calendar.getInstance();
						today.setTimeZone(TimeZone.getDefault());
						// Entry is allowed from scheduleLimitMinutes minutes before the created time
						// onward. With 10, a consultation created 12 minutes from now is refused,
						// and one 8 minutes away opens the go-now dialog. The refusal message
						// quotes the same value, so both stay in step.
						today.add(Calendar.MINUTE, VMApplication.scheduleLimitMinutes);
						Long cutoffMs = today.getTime().getTime();
						// Inclusive: a consultation exactly scheduleLimitMinutes away is still
						// allowed in.
						if (cutoffMs >= createdMs) {
							// The id is stored in VMApplication before the dialog appears, so it
							// is set as soon as entry is allowed, whatever the user then does in
							// the dialog.
							VMApplication.currentConsultationId = consultations.get(position).consultation_id;
							Bundle bundle = new Bundle();
							bundle.putString("bundle_title", "Go Now to the waiting room");
							bundle.putString("bundle_description", "Go now to the waiting room and prepare for your consultation to begin.");
							ApptMessageDialogFragment dialog = new ApptMessageDialogFragment();
							dialog.setArguments(bundle);
							// Only the go-now dialog gets appointmentsFragment as target; the
							// refusal dialog instead carries is_from in its bundle.
							dialog.setTargetFragment(appointmentsFragment);
							dialog.show(appointmentsFragment.getFragmentManager(), "ApptMessageDialogFragment");
							dialog.setCancelable(false);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("bundle_title", "Alert!");
							bundle.putString("is_from", "AppointmentsFragment");
							bundle.putString("bundle_description", "Sorry, you can not go to appointment more than " + VMApplication.scheduleLimitMinutes + " minutes before.");
							ApptErrorDialogFragment dialog = new ApptErrorDialogFragment();
							dialog.setArguments(bundle);
							dialog.show(appointmentsFragment.getFragmentManager(), "ApptMessageDialogFragment");
							dialog.setCancelable(false);
						}
					}
				});
			}
		}
		return rowView;
	}
}
