package com.talrovik.android.lib.annotation.view;

/**
 * Thrown when an annotated field can't be bound to its view.
 */
public class InjectException extends RuntimeException {
	public InjectException(String message) {
		super(message);
	}
}
