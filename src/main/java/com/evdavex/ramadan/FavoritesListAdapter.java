/*
 * Builds one row per favorite. Each row shows the message text with buttons to send it by SMS,
 * share it, or remove it from favorites, and tapping the row itself also shares it. Rows are
 * recycled through a ViewHolder kept in the view's tag. Every listener is set again on each call
 * because a recycled row may now stand for a different position. Removing a favorite deletes it
 * from the database and replaces the list's adapter with a new one built from a fresh query.
 */
package com.evdavex.ramadan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

public class FavoritesListAdapter extends ArrayAdapter<String[]> {
	Favorites context;
	String[][] items;

	/**
	 * objects is also kept in items, which getView reads as [position][0] for the id and
	 * [position][1] for the text.
	 */
	public FavoritesListAdapter(Favorites context, int textViewResourceId,
			String[][] objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.message_item_list, null);
			holder = new ViewHolder();
			holder.messageText = (TextView) convertView
					.findViewById(R.id.messageTextView);
			holder.sendBtn = (Button) convertView
					.findViewById(R.id.send);
			holder.shareBtn = (Button) convertView
					.findViewById(R.id.shareBtn);
			holder.favBtn = (Button) convertView
					.findViewById(R.id.favBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Always the remove icon, since every row here is already a favorite.
		holder.favBtn.setBackgroundResource(R.drawable.remove_fav);
		holder.messageText.setText(items[position][1]);
		holder.sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bare sms: uri opens a messaging app with no recipient, and sms_body fills in
				// the text.
				Intent intentsms = new Intent(Intent.ACTION_VIEW,
						Uri.parse("sms:"));
				intentsms.putExtra("sms_body", items[position][1]);
				context.startActivity(intentsms);
			}
		});
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, items[position][1]);
				context.startActivity(Intent.createChooser(shareIntent,
						"Share..."));
			}

		});

		holder.favBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.db.removeSMS(items[position][0]);
				// A null result means the last favorite was removed. A null adapter then lets the
				// empty view show.
				items = context.db.getFavorites();
				if (items != null) {
					context.messagesList.setAdapter(new FavoritesListAdapter(context, 0, items));
				} else {
					context.messagesList.setAdapter(null);
				}				
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, items[position][1]);
				context.startActivity(Intent.createChooser(shareIntent,
						"Share..."));
			}
		});
		return convertView;
	}

}
