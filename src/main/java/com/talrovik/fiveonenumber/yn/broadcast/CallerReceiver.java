package com.talrovik.fiveonenumber.yn.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.dialog.CallerViewDialog;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * An outgoing call that goes through the 51 number (a called number is pending) shows the
 * outgoing overlay with that number.
 */
public class CallerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String calledNumber = HandleBaseData.getCalledNumber();
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()) && !StringUtil.isEmpty(calledNumber)) {
			CallerViewDialog.getInstance(context).showOutGoingDialog(calledNumber);
		}
	}
}
