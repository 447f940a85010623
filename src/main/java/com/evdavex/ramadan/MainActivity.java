/*
 * Lists ready-made messages from two categories, switched by two image buttons, and lets the user
 * search, save favorites and open outside pages. Messages are first read from the local cache in
 * DatabaseHelper on a background thread. When the category has none, or the cache is over a week
 * old, getMessages fetches them from the server through GetTask and stores them. Search results
 * come from the same server call but are shown without being cached. categoryId is shared state:
 * the tab methods set it and each load reads it, so a tab must be selected before its load starts.
 */
package com.evdavex.ramadan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdavex.rest.GetTask;
import com.evdavex.rest.RestTaskCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public static final String apiUrl = "http://www.messages-portal.example/api/getreadymsg.php?return=json&username=YOUR_USERNAME&password=YOUR_PASSWORD&maxperone=500&gsubid=";
	public static final String programUrl = "http://www.messages-portal.example/pages/28/programs";
	public static final int DOAA_SMS_CAT_ID = 36;
	public static final int CONGRATULATION_CAT_ID = 17;
	public static final String TAG = "MainActivity";
	int categoryId = 0;
	String categoryTitle;
	GetTask messagesTask;
	ProgressDialog progress;
	String[][] items;
	ListView messagesList;
	ImageView congratulation;
	ImageView daawaa;
	DatabaseHelper db;
	/**
	 * Taken once in onCreate. It serves both as the reference for the cache's age and as the date
	 * stored with fetched messages.
	 */
	Long currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle bundle = getIntent().getExtras();
		try {
			// With no extras, bundle is null and the catch picks the default category. Extras
			// without these keys give 0 and null instead.
			categoryId = bundle.getInt("category_id");
			categoryTitle = bundle.getString("category_title");
		} catch (Exception e) {
			categoryId = DOAA_SMS_CAT_ID;
			categoryTitle = getString(R.string.dawa_messages);
		}

		db = new DatabaseHelper(this);
		Calendar calendar = Calendar.getInstance();
		currentTime = calendar.getTimeInMillis();
		congratulation = (ImageView) findViewById(R.id.congratulation);
		daawaa = (ImageView) findViewById(R.id.da3wa);
		// Only the image buttons are touched here, so this can run before messagesList and
		// progress are assigned.
		if (categoryId == DOAA_SMS_CAT_ID) {
			openDa3aMessages();
		}

		daawaa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDa3aMessages();
				// Runs after openDa3aMessages has set categoryId, so the query reads the newly
				// chosen category.
				AsyncTask<String, String, String[][]> populateList = new AsyncTask<String, String, String[][]>() {

					@Override
					protected String[][] doInBackground(String... arg0) {
						return db.getMessages(categoryId);
					}

					@Override
					protected void onPostExecute(String[][] result) {
						// There are no cached rows for this category, so the messages are fetched
						// from the server. getMessages keeps the progress dialog up until the
						// reply arrives.
						if (result == null) {
							getMessages("");
						} else {
							progress.hide();
							messagesList.setAdapter(new MessagesListAdapter(
									MainActivity.this, 0, result));
						}
					}
				};
				progress.show();
				populateList.execute();				
			}
		});

		congratulation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCongratulationMessages();
				AsyncTask<String, String, String[][]> populateList = new AsyncTask<String, String, String[][]>() {

					@Override
					protected String[][] doInBackground(String... arg0) {
						return db.getMessages(categoryId);
					}

					@Override
					protected void onPostExecute(String[][] result) {
						if (result == null) {
							getMessages("");
						} else {
							progress.hide();
							messagesList.setAdapter(new MessagesListAdapter(
									MainActivity.this, 0, result));
						}
					}
				};
				progress.show();
				populateList.execute();
			}
		});

		messagesList = (ListView) findViewById(R.id.msg_listView);
		// The listeners above read progress and messagesList only when clicked, which happens
		// after these assignments have run.
		progress = Utils.setupProgress(this, "loading");
		AsyncTask<String, String, String[][]> populateList = new AsyncTask<String, String, String[][]>() {

			@Override
			protected String[][] doInBackground(String... arg0) {
				return db.getMessages(categoryId);
			}

			@Override
			protected void onPostExecute(String[][] result) {
				if (result == null) {
					getMessages("");
				} else {
					progress.hide();
					messagesList.setAdapter(new MessagesListAdapter(
							MainActivity.this, 0, result));
					Long messagesDate = db.getLastInsertDate();
					// Example: a cache saved 8 days ago gives 691,200,000 ms. That is above the
					// 604,800,000 ms in a week, so the cache is cleared and refetched.
					Long timeOfMessages = currentTime - messagesDate;
					// Cached messages older than a week are reloaded from the server
					if (timeOfMessages > 1000 * 60 * 60 * 24 * 7) {
						db.emptyMessages();
						getMessages("");

					}
				}
			}
		};

		populateList.execute();

		Button favBtn = (Button) findViewById(R.id.favBtn);
		favBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.startActivity(new Intent(MainActivity.this,
						Favorites.class));
			}
		});

		Button search = (Button) findViewById(R.id.search_btn);
		final EditText searchEd = (EditText) findViewById(R.id.editText1);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = searchEd.getText().toString();
				// Empty input is ignored, and the keyword is URL-encoded before it is appended to
				// the request.
				if (!TextUtils.isEmpty(keyword)) {
					try {
						keyword = URLEncoder.encode(keyword, "UTF-8");
						getMessages(keyword);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Button otherProgs = (Button) findViewById(R.id.other_prog);
		otherProgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(programUrl));
				startActivity(i);				
			}
		});
		ImageView logo = (ImageView) findViewById(R.id.imageView1);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.messages-portal.example/"));
				startActivity(i);				
			}
		});
	}

	public void getMessages(final String keyword) {
		// Copied now so the results are stored under the category the request was made for, even
		// if the tab changes before the reply arrives.
		final int category = categoryId;
		// Example: category 36 with an empty keyword ends the query with gsubid=36 followed by
		// searchword= with an empty value.
		String url = apiUrl + category + "&searchword=" + keyword;
		messagesTask = new GetTask(url, new RestTaskCallback() {

			@Override
			public void onTaskComplete(String result) {
				progress.hide();
				try {
					JSONObject response = new JSONObject(result);
					// Only Code 117 is treated as success. Any other code shows the server's
					// MessageIs text.
					if (response.getInt("Code") == 117) {
						JSONArray messages = response.getJSONArray("Numbers");
						int msgCount = messages.length();
						// Kept in the field so onResume can rebuild the list from it.
						items = new String[msgCount][2];
						for (int i = 0; i < msgCount; i++) {
							JSONObject msg = messages.getJSONObject(i);
							items[i][0] = msg.getString("SMSID");
							items[i][1] = msg.getString("SMS");
							// Only a plain category fetch is cached. Search results never reach
							// the database.
							if (TextUtils.isEmpty(keyword)) {
								db.addMessage(items[i][0], items[i][1],
										category, currentTime);
							}
						}
						messagesList.setAdapter(new MessagesListAdapter(
								MainActivity.this, 0, items));
					} else {
						Utils.showErrorMsg(MainActivity.this,
								response.getString("MessageIs"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onTaskNotComplete() {
				progress.hide();
			}

		});
		// The button listeners already show the dialog before loading, so it is shown here only if
		// it is not already up.
		if (!progress.isShowing()) {
			progress.show();
		}
		messagesTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (messagesTask != null
				&& messagesTask.getStatus() == AsyncTask.Status.RUNNING) {
			messagesTask.cancel(true);
		}
		progress.hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dismiss removes the dialog for good, whereas onPause only hides it.
		progress.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// items is set only by a server fetch, so a list read from the cache is not rebuilt here.
		if (items != null) {
			messagesList
					.setAdapter(new MessagesListAdapter(this, 0, items));
		}
	}

	public void openDa3aMessages() {
		categoryId = DOAA_SMS_CAT_ID;
		congratulation.setImageResource(R.drawable.t1);
		daawaa.setImageResource(R.drawable.d1);
		// Disabling the active tab's button stops it from reloading the category already shown.
		daawaa.setEnabled(false);
		congratulation.setEnabled(true);
	}

	public void openCongratulationMessages() {
		categoryId = CONGRATULATION_CAT_ID;
		congratulation.setImageResource(R.drawable.t2);
		daawaa.setImageResource(R.drawable.d2);
		congratulation.setEnabled(false);
		daawaa.setEnabled(true);
	}

}
