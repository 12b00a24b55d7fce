package com.talrovik.android.lib.annotation.view;

/**
 * The events AnnotationUtil can wire from a ViewAnnotation.
 */
public enum ViewEvent {
	CLICK, LONG_CLICK, TOUCH_CLICK, CHECKED_CHANGE, ITEM_CLICK, ITEM_LONG_CLICK
}
