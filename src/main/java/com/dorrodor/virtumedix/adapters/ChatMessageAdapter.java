/*
 * Shows each ChatMessage as a speech bubble, placing patient messages on the right with the
 * patient bubble and light text and all others on the left with the doctor bubble and black text.
 * Inflated rows are recycled through a holder stored in the view tag.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrodor.virtumedix.models.util.ChatMessage;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {
	private Context context;
	/**
	 * Caches the child lookups so a recycled row skips findViewById.
	 */
	private static class ChatViewHolder {
		TextView messageText;
		LinearLayout messageLayout;
	}

	public ChatMessageAdapter(Context context, ArrayList<ChatMessage> messages) {
		// The passed list becomes the adapter's item list, read back through getItem.
		super(context, R.layout.list_item_chat_message, messages);
		this.context = context;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Get the data item for this position
		final ChatMessage message = getItem(position);
		ChatViewHolder viewHolder; // view lookup cache stored in tag
		// Check if an existing view is being reused, otherwise inflate the view
		if (v == null) {
			viewHolder = new ChatViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.list_item_chat_message, parent, false);

			viewHolder.messageText = (TextView) v.findViewById(R.id.tvChatMessage);
			viewHolder.messageLayout = (LinearLayout) v.findViewById(R.id.llChatMessage);

			v.setTag(viewHolder);
		}
		 else {
			viewHolder = (ChatViewHolder) v.getTag();
		}
		// Populate the data into the template view using the data object
		if(message.isPatient){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageText.getLayoutParams();
			layoutParams.gravity = Gravity.RIGHT;
			viewHolder.messageText.setLayoutParams(layoutParams);
			viewHolder.messageText.setBackgroundResource(R.drawable.bubble_patient);
			viewHolder.messageText.setTextColor(Color.parseColor("#FFFACD"));
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageText.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			viewHolder.messageText.setLayoutParams(layoutParams);
			viewHolder.messageText.setBackgroundResource(R.drawable.bubble_doctor);
			viewHolder.messageText.setTextColor(Color.parseColor("#000000"));
		}
		viewHolder.messageText.setText(message.message);
		// Return the completed view to render on screen
		return v;
	}
}
