package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's share SDK, which can't be had here: no platform is set up, so a social
 * sign-in result finds no handler.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
