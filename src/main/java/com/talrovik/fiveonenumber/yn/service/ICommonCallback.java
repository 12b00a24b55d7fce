/*
 * Generic callback that carries a result state and a typed value.
 */
package com.talrovik.fiveonenumber.yn.service;

import com.talrovik.fiveonenumber.yn.async.State;

public interface ICommonCallback<T> {
	void callback(State state,T t);
}
