/*
 * Base fragment that binds annotated view fields, reports page visibility to Umeng analytics and
 * starts the push agent. Binding waits for onActivityCreated because it needs getView(), which
 * returns the view once onCreateView has run.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talrovik.android.lib.annotation.view.AnnotationUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AnnotationUtil.getInstance().initAnnotation(this, getView());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		print("onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		print("onPause");
		// Pause and resume are paired for each fragment class, with the simple class name as the
		// page name so that page start and end match.
		MobclickAgent.onPause(this.getActivity());
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		print("onResume");
		MobclickAgent.onResume(this.getActivity());
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent= PushAgent.getInstance(this.getActivity());
		mPushAgent.onAppStart();
	}

	@Override
	public void onStart() {
		super.onStart();
		print("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		print("onStop");
	}

	/**
	 * Has no body, so the lifecycle labels passed to it produce no output.
	 */
	void print(String msg) {
	}

}
