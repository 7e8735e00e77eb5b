/*
 * Feeds a list of clinicians into list rows. Each row shows the clinician's full name, a phone
 * line and a circular-cropped profile photo, and every tenth row also shows a running row number.
 * setDoctors swaps the whole list and redraws. getView binds the item at a position into a new or
 * recycled row, whose child views are cached in a holder kept in the row's tag.
 */
package com.dorrodor.virtumedix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.ui.CircleCropTransformation;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class DoctorAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<String> names = new ArrayList<>();
    /**
     * getCount and getItem read this list directly, so it must be non-null before the list view
     * asks for rows.
     */
    private ArrayList<Clinician> doctors;

    public DoctorAdapter(Context context, ProgressBar progressBar, ArrayList<Clinician> doctors){
        this.context = context;
        this.doctors = doctors;
    }

    /**
     * Replaces the backing list by reference and tells the attached list view to rebind its rows.
     */
    public void setDoctors(ArrayList<Clinician> doctors){
        this.doctors = doctors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(this.context != null) {
            DoctorViewHolder holder;
            if(convertView == null) {
                // The context is cast to Activity to reach its layout inflater, so it must be an
                // Activity. A holder is built only for new rows; recycled rows take theirs back
                // from the tag.
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_doctor, parent, false);
                holder = new DoctorViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
                holder.phone = (TextView)convertView.findViewById(R.id.tvPhone);
                holder.index = (TextView) convertView.findViewById(R.id.tv_index);
                convertView.setTag(holder);
            }
            else {
                holder = (DoctorViewHolder) convertView.getTag();
            }

            // Row numbers are one-based. Position 9 gives 10 and shows "10", while position 0
            // gives 1 and hides the label, so only every tenth row carries a number.
            int position_n = position + 1;
            if (position_n % 10 == 0) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(position_n + "");
            } else {
                holder.index.setVisibility(View.GONE);
            }

            if (doctors.get(position) != null) {
                holder.name.setText(doctors.get(position).first_name + " " + doctors.get(position).last_name);
                if(doctors.get(position).phone != null){
                    // The phone line joins country code and number: code 1 with number 5551234567
                    // gives " +1 5551234567". The other branch groups a plain number instead, so
                    // 5551234567 becomes "(555) 123-4567".
                    if("videodocGBR".contains("videodoc")){
                        String phone = String.valueOf(doctors.get(position).phone.number);
                        holder.phone.setText(" +" + doctors.get(position).phone.country_code + " " + phone);
                    } else {
                        // Format as (###) ###-####
                        String phone = String.valueOf(doctors.get(position).phone.number);
                        String formattedPhone = phone.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                        holder.phone.setText("" + formattedPhone);
                    }

                } else {
                    // Cleared explicitly so a recycled row does not keep the previous clinician's
                    // phone.
                    holder.phone.setText("");
                }
                String url = doctors.get(position).profile_image_url;
                if (url != null) {
                    // The default avatar is shown while the URL loads; with no URL the default
                    // avatar itself is loaded, so both paths get the same circular crop.
                    Glide.with(context).load(url).transform(new CircleCropTransformation(context)).placeholder(R.drawable.default_avatar).into(holder.photo);
                }
                else{
                    Integer defaultImage = R.drawable.default_avatar;
                    Glide.with(context).load(defaultImage).transform(new CircleCropTransformation(context)).into(holder.photo);
                }

            }

        }

        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    private static class DoctorViewHolder {
        private TextView name;
        private TextView phone;
        private ImageView photo;
        private TextView index;
    }
}
