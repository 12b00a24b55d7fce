package com.talrovik.fiveonenumber.yn.dialog;

import android.content.Context;
import android.widget.Toast;

public class CustomizeToast {
	/**
	 * Holds only the most recent toast; every call creates a new one.
	 */
	static Toast mToast;
	static int duration;
	/**Toast的show方法之所以出现提示效果是因为当前主线程执行至Toast.show()之时便会触发显示提示的机制*/
	public static void show(Context mContext,String msg,int second){
		// One second or less is short; anything longer is long. For example, 3 gives the long
		// duration.
		duration=(second<=1)?Toast.LENGTH_SHORT:Toast.LENGTH_LONG;
		mToast=Toast.makeText(mContext, msg, duration);
		mToast.show();
	}
}
