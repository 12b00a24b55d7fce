package com.talrovik.fiveonenumber.yn.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrovik.fiveonenumber.yn.service.AppDeamonService;

/**
 * On each time tick (MyApplication registers it), starts AppDeamonService again should it have
 * been stopped.
 */
public class GlobleReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, AppDeamonService.class));
	}
}
