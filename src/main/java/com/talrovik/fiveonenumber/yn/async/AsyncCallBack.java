/*
 * Callback receiving a finished task's State and its result data, which can be null.
 */
package com.talrovik.fiveonenumber.yn.async;

public interface AsyncCallBack<T>
{
	void callback(State state, T data);
}
