/*
 * Caches one row's text view and three buttons so rebinding skips findViewById.
 */
package com.evdavex.ramadan;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder
{
	TextView messageText;
	Button sendBtn;
	Button shareBtn;
	Button favBtn;
}
