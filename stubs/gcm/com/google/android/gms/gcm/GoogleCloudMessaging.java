/*
 * Stand-in for Google Cloud Messaging, which no registry serves: only what GcmReceiver calls.
 * A push intent names its kind in the extra "message_type"; a regular message has none.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String getMessageType(Intent intent) {
		return intent.getStringExtra("message_type");
	}
}
