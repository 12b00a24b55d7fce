package com.umeng.message.entity;

/**
 * Stand-in for Umeng's push SDK: one pushed message.
 */
public class UMessage {
	public String text;
}
