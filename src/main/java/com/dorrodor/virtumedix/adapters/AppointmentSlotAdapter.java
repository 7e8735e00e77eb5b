/*
 * Binds a list of appointment Slot objects to rows inflated from list_item_slot, reusing rows
 * through a SlotViewHolder kept in each row's tag. The list is held by reference, so the count and
 * contents follow whatever the passed ArrayList holds when the list is drawn. Each row shows its
 * slot text, plus a doctor-name header only on the first row and a date header only for slots
 * whose isWeek flag is set.
 */
package com.dorrodor.virtumedix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.models.api.Slot;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class AppointmentSlotAdapter extends BaseAdapter{


    private Context context;
    private ArrayList<Slot> slots;
    private ScheduleAppointmentFragment fragment;
    private String doctorName;

     public AppointmentSlotAdapter(Context context, ArrayList<Slot> slots, ScheduleAppointmentFragment fragment, String doctorName) {
        this.context = context;
        this.slots = slots;
        this.fragment = fragment;
	     this.doctorName = doctorName;
     }



	@Override
	public int getCount() {
		return slots.size();
	}


	@Override
	public Object getItem(int position) {
	    return slots.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		SlotViewHolder holder;

		// initiates a ViewHolder.
        if (context != null) {
		if(view == null){



			// The context must be an Activity, because this cast throws ClassCastException for any
			// other Context.
			LayoutInflater vi = (LayoutInflater) ((Activity)context).getLayoutInflater();
			view = vi.inflate(R.layout.list_item_slot, viewGroup, false);

			holder = new SlotViewHolder();
			holder.slotText = (TextView) view.findViewById(R.id.tv_slot);
			holder.dateText = (TextView) view.findViewById(R.id.tv_date);
			holder.doctorNameText = (TextView) view.findViewById(R.id.tv_doctor_name);
			holder.doctorNameView = view.findViewById(R.id.dname_view);
			holder.dateView = view.findViewById(R.id.date_view);
			holder.slotView = view.findViewById(R.id.vSlot);

			// Keeping the holder in the tag lets recycled rows skip every findViewById lookup.
			view.setTag(holder);
		}else
			holder = (SlotViewHolder)view.getTag();

			Slot slot= slots.get(position);

			// slotText receives slot.date, while dateText receives slot.slotDate.
			holder.slotText.setText(slot.date);
			holder.dateText.setText(slot.slotDate);
			holder.doctorNameText.setText(doctorName + "\nAvailable appointment times");

			// Only row 0 carries the doctor header: in a five-slot list, row 0 shows it and rows 1
			// to 4 hide it. Both branches set visibility because a recycled row may still show it.
			if(position == 0){
				holder.doctorNameText.setVisibility(View.VISIBLE);
				holder.doctorNameView.setVisibility(View.VISIBLE);
			} else{
				holder.doctorNameText.setVisibility(View.GONE);
				holder.doctorNameView.setVisibility(View.GONE);
			}
			// The date header follows each slot's isWeek flag and is set in both branches for the
			// same recycling reason.
			if(slot.isWeek){
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dateView.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
				holder.dateView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private static class SlotViewHolder
	{
		private TextView slotText, dateText, doctorNameText;
		private View doctorNameView, dateView, slotView;
	}


}
