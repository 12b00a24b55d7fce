package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng's share SDK: the share service and its settings, with no sign-in handler.
 */
public class UMSocialService {

	public UMSocialService getConfig() {
		return this;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
