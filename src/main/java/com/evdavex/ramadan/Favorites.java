/*
 * Shows the user's saved favorite messages in a list, loaded once from DatabaseHelper when the
 * screen is created. The adapter reaches back into this activity's db and messagesList fields to
 * delete a favorite and rebuild the list, so both fields must be set before any row is clicked.
 */
package com.evdavex.ramadan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class Favorites extends Activity {
	DatabaseHelper db;
	ListView messagesList;
	String[][] items;
	public static final String TAG = "Favorites";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		messagesList = (ListView) findViewById(R.id.listView1);
		TextView emptyView = new TextView(getApplicationContext());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText(R.string.no_fav_msg);
		emptyView.setTextSize(20);
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) messagesList.getParent()).addView(emptyView);
		messagesList.setEmptyView(emptyView);
		db = new DatabaseHelper(this);
		items = db.getFavorites();
		// With no favorites no adapter is set, and the list then shows the empty view.
		if (items != null) {
			messagesList.setAdapter(new FavoritesListAdapter(this, 0, items));
		}
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button otherProgs = (Button) findViewById(R.id.other_prog);
		otherProgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(MainActivity.programUrl));
				startActivity(i);				
			}
		});
	}



}
