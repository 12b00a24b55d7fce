package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for Umeng's share SDK: a platform's sign-in handler.
 */
public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
