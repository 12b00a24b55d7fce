/*
 * Base for background queries: a subclass fills mState and t in doInBackground, and onPostExecute
 * passes both to the callback whatever the Boolean result.
 */
package com.talrovik.fiveonenumber.yn.async;

import android.os.AsyncTask;

import com.talrovik.fiveonenumber.yn.service.ICommonCallback;

/**
 *
 * @param <T> result type
 */
public abstract class QueryAsync<T> extends AsyncTask<Void, Void, Boolean>
{
	ICommonCallback<T> mCallback;
	protected State mState;
	protected T t;

	protected QueryAsync(ICommonCallback<T> callback)
	{
		this.mCallback = callback;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		mCallback.callback(mState, t);
	}
}
