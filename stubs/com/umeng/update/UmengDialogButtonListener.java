package com.umeng.update;

/**
 * Stand-in for Umeng's update SDK: a button of the update dialog was pressed.
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
