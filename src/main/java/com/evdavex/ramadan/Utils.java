package com.evdavex.ramadan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class Utils {

	public static ProgressDialog setupProgress(Activity activity, String message) {
		ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage(message);
		return progress;
	}

	public static void showErrorMsg(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
