/*
 * Binds a two-column string table to list rows. Each row shows the message text from column 1 and
 * has buttons to send it by SMS, share it, or save it to favorites keyed by column 0. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag. It asks the activity's db
 * for the favorite state on every bind. Tapping the row itself opens the same share chooser as the
 * share button.
 */
package com.evdavex.ramadan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class MessagesListAdapter  extends ArrayAdapter<String[]>{
	MainActivity context;
	/**
	 * Each entry is {key, text}; it is the same array handed to super, so indexes match getView
	 * positions.
	 */
	String[][] items;
	public MessagesListAdapter(MainActivity  context,int textViewResourceId,String[][] objects) {
		super(context,textViewResourceId, objects);
		items=objects;
		this.context=context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

	if (convertView == null) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.message_item_list, null);
		holder = new ViewHolder();
		holder.messageText = (TextView) convertView
				.findViewById(R.id.messageTextView);
		holder.sendBtn=(Button)convertView.findViewById(R.id.send);
		holder.shareBtn=(Button)convertView.findViewById(R.id.shareBtn);
		holder.favBtn=(Button)convertView.findViewById(R.id.favBtn);

		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	// Both branches are needed because a recycled row may still show the previous row's favorite
	// state.
	if(context.db.isFavorites(items[position][0])){
		holder.favBtn.setEnabled(false);
		holder.favBtn.setBackgroundResource(R.drawable.active_fav);
	}
	else{
		holder.favBtn.setEnabled(true);
		holder.favBtn.setBackgroundResource(R.drawable.fav_ico);	
	}
	holder.messageText.setText(items[position][1]);
	// Listeners are reassigned on every bind so they capture the current position, not the one the
	// recycled view was first built for.
	holder.sendBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intentsms=new Intent(android.content.Intent.ACTION_VIEW);
			intentsms.setData(Uri.parse("sms:"));
			intentsms.putExtra("sms_body",items[position][1]);
			context.startActivity(intentsms);
			
		}
	});
	holder.shareBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, items[position][1]);
			context.startActivity(Intent.createChooser(shareIntent, "Share..."));
			
		}
	});
	// holder is assigned in two branches, so it is not effectively final and the inner class below
	// cannot capture it directly.
	final ViewHolder favHolder=holder;
	holder.favBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			context.db.addSMS(items[position][0],items[position][1]);
			// Disabling here gives the same look that a bind shows for a message already in
			// favorites.
			favHolder.favBtn.setEnabled(false);
			favHolder.favBtn.setBackgroundResource(R.drawable.active_fav);
			
		}
	});
	convertView.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			   shareIntent.setType("text/plain");
			   shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, items[position][1]);
				context.startActivity(Intent.createChooser(shareIntent, "Share..."));
			
		}
	});
	return convertView;
	}
}
