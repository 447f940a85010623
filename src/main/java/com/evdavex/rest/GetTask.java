package com.evdavex.rest;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP GET request in the background and hands the response body to the callback.
 */
public class GetTask extends AsyncTask<String, Integer, String> {
	private String url;
	private RestTaskCallback callback;

	public GetTask(String url, RestTaskCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					body.append(line).append('\n');
				}
				return body.toString();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			callback.onTaskNotComplete();
		} else {
			callback.onTaskComplete(result);
		}
	}
}
