/*
 * Runs one signed POST request in the background and hands the outcome to an AsyncCallBack on the
 * UI thread. postExecute merges the caller's params with common fields, hashes their values in key
 * order together with the sign key, and starts the task. doInBackground posts the data, checks
 * that the response echoes this task's requestId, reads code and desc into mState through
 * parseState, and asks the subclass's parseResult for the typed result. onPostExecute dismisses
 * the optional dialog and clears user data on two server codes, then calls back. Calling execute
 * directly instead of postExecute makes doInBackground throw.
 */
package com.talrovik.fiveonenumber.yn.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.net.HttpClient;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.Base64;
import com.talrovik.fiveonenumber.yn.util.ConfigUtil;
import com.talrovik.fiveonenumber.yn.util.MD5Util;
import com.talrovik.fiveonenumber.yn.util.PackageUtil;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络异步类型的基类。
 * <p>
 * 1.使用时可先调用{@linkplain AsyncTaskBase#setNeedDialog(boolean, String) 
 * setNeedDialog(boolean, String)}设置是否需要对话框（参数为是否可取消和提示信息），
 *  {@link AsyncTaskBase#setConnectTimeOut(int) setConnectTimeOut(int)}设置连接超时时间。<br>
 * 2.子类需要重写{@link AsyncTaskBase#getUrl() getUrl()}方法，初始化访问地址，
 * 并重写{@link AsyncTaskBase#parseResult(String) parseResult(String)}方法解析返回数据。<br>
 * 3.在调用此服务的Activity中创建{@code AsyncCallBack<T>}，
 * 然后再调用服务的{@linkplain AsyncTaskBase#postExecute(Map, String) postExecute(Map, String)}来启动服务<br>
 * </p>
 * 
 * @param <T> 返回的数据类型
 * 
 */
public abstract class AsyncTaskBase<T> extends AsyncTask<Map<String, Object>, Integer, Boolean>
{
	private AsyncCallBack<T>	mAsyncCallBack;
	/***
	 * 结束任务之后的回调状态信息
	 */
	protected State				mState	= State.FAILURE;

	private Context				mContext;
	private String				url;

	/**
	 * Set only after parseState reports code 0; otherwise it stays null.
	 */
	T t;

	/*****************************
	 * base start
	 *****************************/
	protected String			requestId;
	protected String			timeStamp;
	CustomizeDialog mDialog;
	protected Gson				mGson;

	/**
	 * 是否已通过postExecute处理base数据。
	 */
	boolean						handledBaseData;
	
	/**
	 * 连接超时
	 */
	int connectTimeOut;

	

	public AsyncTaskBase(AsyncCallBack<T> asyncCallBack, Context context)
	{
		mAsyncCallBack = asyncCallBack;
		mContext = context;
		mGson = new Gson();
		genericBase();
	}


	private void genericBase()
	{
		// Generated once per task; doInBackground rejects any response whose requestId differs.
		requestId = UUID.randomUUID().toString();
		timeStamp = getTimeStamp();

		// This runs from the constructor, before the subclass's own field initializers, so a
		// getUrl that reads subclass instance fields sees their default values.
		setUrl(getUrl());
	}

	public AsyncTaskBase<?> setNeedDialog(boolean idCancelable, String msg)
	{
		// The dialog is built only once and only when a Context exists; later calls keep the first
		// settings.
		if (mContext != null && mDialog == null)
		{
			mDialog = new CustomizeDialog(mContext);
			mDialog.configProgressDialog(idCancelable, msg);
		}
		return this;
	}
	
	private void showDialog()
	{
		if (mDialog != null)
		{
			mDialog.show();
		}
	}
	private void dismissDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
		}
	}

	public AsyncTaskBase<T> setConnectTimeOut(int connectTimeOut)
	{
		this.connectTimeOut = connectTimeOut;

		return this;
	}

	@Override
	protected Boolean doInBackground(Map<String, Object>... params)
	{
		// Checks run in order: cancellation, missing url, postExecute not called, then
		// connectivity when a Context is set.
		if (isCancelled())
		{
			return false;
		}

		if (url == null)
		{
			mState = State.FAILURE.setMsg("url is not valid!");
			return false;
		}
		
		// Set only by postExecute, which also adds the signed request field to the posted map.
		if (!handledBaseData)
		{
			throw new RuntimeException(
					"Please call postExcute method to excute the Task.");
		}

		if (mContext != null && !ConfigUtil.isNetworkConnected(mContext))
		{
			mState = State.FAILURE.setMsg("网络连接不可用!");
			return false;
		}

		try
		{
			HttpClient httpClient = new HttpClient(url);
			// params[0] is the map built by postExecute: the raw params plus the Base64 request
			// field.
			String s = httpClient.setConnectTimeOut(this.connectTimeOut)
					.post(params[0]);
			if (StringUtil.isEmpty(s))
			{
				mState = State.FAILURE.setMsg("响应数据异常!");
				return false;
			}

			try
			{
				// Trims the response before parsing; spaces inside string values stay.
				s = s.trim();
				JSONObject original = new JSONObject(s);
				// A response without requestId is rejected; a present but empty one is reported
				// with the raw body in the message.
				if (original.isNull("requestId") == false)
				{

					String requestId = original.getString("requestId");
					
					if (StringUtil.isEmpty(requestId))
					{
						mState = State.FAILURE
								.setMsg("参数错误！" + ">>>" + s + "<<<");
						return false;
					}

					if (!this.requestId.equals(requestId))
					{
						mState = State.FAILURE.setCode(1385012).setMsg(
								"The request field requestId isn't consistent with the response domain ");

						return false;
					}
					else
					{
						// Only commType and requestId are stripped, so parseResult still sees code
						// and desc along with the business fields.
						original.remove("commType");
						original.remove("requestId");
						
						// On a nonzero code, parseState has already set mState to FAILURE with the
						// server's code and desc, and control falls through to return false; a
						// null from parseResult also ends in false.
						if (parseState(original))
						{
							t = parseResult(original.toString());
							if (t != null)
							{
								return true;
							}
						}
					}
				}
				else
				{
					mState = State.FAILURE.setMsg("非法操作!");
					return false;
				}
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				
				mState = State.FAILURE.setMsg("数据异常！" + ">>>" + s + "<<<");
			}

		}
		catch (IOException e)
		{
			// IOException from the post lands here and is reported with a fixed message and code
			// -9999.
			mState = State.FAILURE.setMsg("网络连接异常！");
			mState.setCode(-9999);
		}

		return false;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		showDialog();
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);

		dismissDialog();

		// A cancelled task gets no callback at all.
		if (!isCancelled())
		{
			

			if (!result)
			{
				LogUtil.info(this.getClass(),"code:"+mState.getCode() +" msg:"+ mState.getMsg());
			}

			// For codes 1003 and 1001, stored user data is cleared and the update_virtual_state
			// action is broadcast before the callback; this path needs a non-null Context.
			if (mState.getCode() == 1003||mState.getCode()==1001)
			{
				HandleBaseData.clearUserData();
				mContext.sendBroadcast(new Intent("update_virtual_state"));
			}

            // Runs on success and failure alike, so the callback must check mState; t can be null.
            mAsyncCallBack.callback(mState, t);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);

	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	/**
	 * 得到请求基本级别URL地址。
	 */
	protected abstract String getUrl();

	/**
	 * 设置请求基本级别URL地址。
	 * 
	 * @param url
	 *            基本级别URL地址。
	 */
	protected AsyncTaskBase<T> setUrl(String url)
	{
		this.url = url;
		return this;
	}

	/**
	 * 此方法主要用于 加载Base数据，签名后启动任务。
	 */
	public final void postExecute(Map<String, Object> params, final String signKey)
	{
		// An empty url from getUrl throws. An empty signKey only logs and returns, so the task
		// never runs and no callback fires.
		if (StringUtil.isEmpty(url))
		{
			throw new IllegalArgumentException(
					"The parameter:'action' is null!");
		}
		
		if (StringUtil.isEmpty(signKey))
		{
			LogUtil.info(this.getClass(), "The parameter:'signKey' is null!");

			return;
		}
		
		handledBaseData = true;

		/**
		 * 按照Key升序排列参数
		 */

		Map<String, Object> map = new TreeMap<String, Object>(
				new Comparator<String>()
				{
					@Override
					public int compare(String o1, String o2)
					{
						return o1.compareTo(o2);
					}
				});
		// The TreeMap orders keys by String.compareTo, which is case-sensitive with uppercase
		// first; the hash depends on this order.
		map.putAll(params);
		

		/** 将需要Post的数据put in map */
		Map<String, Object> m = new HashMap<String, Object>();
		// m is the posted body: the caller's params unchanged, later joined by the request field.
		m.putAll(params);

		/** 添加公共参数 */
		map.put("requestId", requestId);
		map.put("version", PackageUtil.getInstance().getAppVersion());
		map.put("channel",
				((String) PackageUtil.getInstance().getApplicationMetaData(
						"UMENG_CHANNEL")).toUpperCase());
		map.put("phoneOs", "1");
		map.put("timeStamp", timeStamp);
		// The sign key takes part in the sort, so its value enters the hash at its key's place; it
		// is removed before sending.
		map.put("key", signKey);

		StringBuffer sb = new StringBuffer("");
		/** 依次拼接每个Key对应的值，计算MD5 */
		for (String key : map.keySet())
		{
			// Values are joined with no separator in key order. With params a=1 and b=2 the order
			// is a, b, channel, key, phoneOs, requestId, timeStamp, version, giving 12, then the
			// channel, the sign key, 1, the requestId, the timestamp and the version. A null value
			// appends the text null.
			sb.append(map.get(key));
		}
		map.put("hashCode", MD5Util.MD5(sb.toString()));
		map.remove("key");
		sb.setLength(0);

		// The signed map, hashCode included and signKey left out, is sent as Base64 JSON under
		// "request", alongside the raw params.
		m.put("request", Base64.encode(mGson.toJson(map)));
		this.execute(m);
	}

	/**
	 * 获得当前时间戳
	 */
	private String getTimeStamp()
	{
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 
	 * 解析状态。
	 */
	protected boolean parseState(JSONObject jsonObj)
			throws JSONException
	{
		// code arrives as a string and is converted; 0 selects SUCCESS and anything else FAILURE,
		// both carrying the server's code and desc.
		int code = Integer.valueOf(jsonObj.getString("code"));
		String msg = jsonObj.getString("desc");
		boolean b = code == 0;
		if (b)
		{
			mState = State.SUCCESS.setCode(code).setMsg(msg);
		}
		else
		{
			mState = State.FAILURE.setCode(code).setMsg(msg);
		}
		return b;
	}

	/***
	 * 子类必须实现该方法，来处理具体解析。
	 * 
	 * @param s
	 *            从服务器返回的数据
	 * @return 具体业务解析后的具体类型
	 */
	protected abstract T parseResult(String s);

	/****************************** base end ****************************/

}
