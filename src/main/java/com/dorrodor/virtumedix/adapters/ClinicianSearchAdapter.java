/*
 * Backs the clinician search results list: each row shows a clinician's name with degrees,
 * specialties, a circular photo loaded by Glide and an availability button. Availability is looked
 * up in VMApplication.clinicianSlots, and tapping the button hands the row's Clinician to
 * ScheduleAppointmentFragment.showClinician. setClinicians swaps in a new result list and
 * refreshes the views; rows are recycled through a holder kept in the view tag.
 */
package com.dorrodor.virtumedix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.ui.CircleCropTransformation;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class ClinicianSearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Clinician> clinicians;
	/**
	 * Receives the Clinician of a tapped availability button.
	 */
	private ScheduleAppointmentFragment fragment;
	
	public ClinicianSearchAdapter(Context context, ProgressBar progressBar, ArrayList<Clinician> clinicians, ScheduleAppointmentFragment fragment){
		this.context = context;
		this.clinicians = clinicians;
		this.fragment = fragment;
	}
	
	/**
	 * Replaces the list reference and asks attached views to redraw; the list must not be null,
	 * since getCount reads its size.
	 */
	public void setClinicians(ArrayList<Clinician> clinicians){
		this.clinicians = clinicians;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clinicians.size();
	}

	@Override
	public Object getItem(int position) {
		return clinicians.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across setClinicians calls.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With a null context nothing is bound and convertView is returned as received.
		if(context != null) {
			ClinicianViewHolder viewHolder;
			if (convertView == null) {
				// The context must be an Activity for this cast.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_item_doctor_search, parent, false);
				viewHolder = new ClinicianViewHolder();

				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.ivPhoto);
				viewHolder.stateText = (TextView) convertView.findViewById(R.id.tvState);
				viewHolder.availableAptsText = (TextView) convertView.findViewById(R.id.tvAvailableapts);

				// The tint is applied once at inflation, since it stays on the recycled view's
				// background.
				viewHolder.photoView.getBackground().setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ClinicianViewHolder) convertView.getTag();
			}

			// A null entry leaves the row unbound.
			if (clinicians.get(position) != null) {
				String degrees = StringJoinUtils.joinWithSeparator(clinicians.get(position).degrees);
				if (degrees != null && !degrees.equalsIgnoreCase("")) {
					viewHolder.nameText.setText(clinicians.get(position).first_name + " " + clinicians.get(position).last_name + ", " + degrees);
				} else {
					viewHolder.nameText.setText(clinicians.get(position).first_name + " " + clinicians.get(position).last_name);
				}

				// tvState receives the joined specialties, and only when the clinician's state is
				// non-null.
				if (clinicians.get(position).state != null) {
					String specialties = StringJoinUtils.joinWithSeparator(clinicians.get(position).specialties);
					if (specialties != null) {
						viewHolder.stateText.setText(specialties);
					}
				}

				String imageUrl = clinicians.get(position).profile_image_url;
				// Without a URL the default avatar is still loaded through the same circle
				// transformation, so every photo is cropped alike; the placeholder shows while a
				// URL loads.
				if (imageUrl != null) {
					Glide.with(context)
							.load(imageUrl)
							.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
							.placeholder(R.drawable.default_avatar)
							.into(viewHolder.photoView);
				} else {
					Glide.with(context)
							.load(Integer.valueOf(R.drawable.default_avatar))
							.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
							.placeholder(R.drawable.default_avatar)
							.into(viewHolder.photoView);
				}

				// Availability comes from VMApplication.clinicianSlots keyed by account_id. A
				// missing or empty list gives the "No available appointments" text and the
				// disabled styling.
				ArrayList<String> arrayList = VMApplication.clinicianSlots.get(clinicians.get(position).account_id);
				if (arrayList != null && arrayList.size() > 0) {
					viewHolder.availableAptsText.setText("Available appointments");
					viewHolder.availableAptsText.setClickable(true);
					viewHolder.availableAptsText.setTextColor(context.getResources().getColor(R.color.interactive_color));
					viewHolder.availableAptsText.setBackground(context.getResources().getDrawable(R.drawable.border_apts));
				} else {
					viewHolder.availableAptsText.setText("No available appointments");
					viewHolder.availableAptsText.setClickable(false);
					viewHolder.availableAptsText.setTextColor(context.getResources().getColor(R.color.light_gray_appt));
					viewHolder.availableAptsText.setBackground(context.getResources().getDrawable(R.drawable.border_apts_disesable));
				}
				// The Clinician rides on the button's tag, so the listener reads the clinician of
				// the row currently bound rather than capturing a position.
				viewHolder.availableAptsText.setTag(clinicians.get(position));
				viewHolder.availableAptsText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Clinician clinician = (Clinician) view.getTag();
						fragment.showClinician(clinician);
					}
				});
			}
		}
		return convertView;
	}
	/**
	 * Holds the four looked-up child views of a result row.
	 */
	private static class ClinicianViewHolder  {
		private TextView nameText;
		private ImageView photoView;
		private TextView stateText;
		private TextView availableAptsText;
	}
}
