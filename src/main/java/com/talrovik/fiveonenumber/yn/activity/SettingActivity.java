/*
 * Settings screen whose clicks are all routed by view id through onClick: back, user agreement
 * page, help, logoff, version check, about and exit. initView uses the stored user key and virtual
 * phone to decide whether logoff and exit are available, and sets mIsVirtualNumber, which later
 * picks the logoff message and the number to dial. The update listener is installed in onCreate,
 * and the version-check click triggers a forced check whose result arrives in that listener. Exit
 * stores the relogin flags, clears user data and finishes.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.LogoffVirtualPhone;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;
import com.talrovik.fiveonenumber.yn.view.WebActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能： 设置界面 
 */
public class SettingActivity extends BaseActivity {
	/** 返回 */
	@ViewAnnotation(id = R.id.personal_setting_btn_setting_back, onClick = "onClick")
	private Button mbtnBack;
	/** 帮助与反馈 */
	@ViewAnnotation(id = R.id.personal_setting_rl_help_feedback, onClick = "onClick")
	private RelativeLayout mrlHelpFeedback;
	/** 版本检测 */
	@ViewAnnotation(id = R.id.personal_settng_rl_version_check, onClick = "onClick")
	private RelativeLayout mrlVersionCheck;
	/**
	 * Hidden at the start of every update result and shown again only when no update is found.
	 */
	@ViewAnnotation(id = R.id.personal_setting_tv_update)
	private TextView tvUpdate;
	/** 用户协议*/
	@ViewAnnotation(id = R.id.personal_setting_rl_user_agreement, onClick = "onClick")
	private RelativeLayout mrlUserAgreement;
	/** 关于 */
	@ViewAnnotation(id = R.id.personal_setting_rl_about, onClick = "onClick")
	private RelativeLayout mrlAbout;
	/** 注销 */
	@ViewAnnotation(id = R.id.personal_setting_rl_log_off, onClick = "onClick")
	private RelativeLayout mrlUserLogoff;
	/** 注销半透明背景图 */
	@ViewAnnotation(id = R.id.personal_setting_logoff_translucence)
	private ImageView mivLogoffTrans;
	/**
	 * Its label is changed in initView when the virtual type is 2.
	 */
	@ViewAnnotation(id = R.id.personal_setting_tv_logoff)
	private TextView mtvLogoff;
	/** 退出 */
	@ViewAnnotation(id = R.id.personal_setting_tv_exit, onClick = "onClick")
	private TextView mtvExit;
	/** 是否是虚拟号码 */
	private boolean mIsVirtualNumber = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting);
		initView();

		// Automatic popups are off, so the listener decides what to show, and case 0 opens the
		// dialog itself.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Hidden first so a previous no-update text does not stay visible for a new
				// result.
				if(tvUpdate!=null) tvUpdate.setVisibility(View.GONE);
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					if(tvUpdate!=null) tvUpdate.setVisibility(View.VISIBLE);
					break;
				case 3: // time out
					CustomizeToast.show(SettingActivity.this, "网络连接不可用",
							1);
					break;
				}
			}
		});
		
	}

	private void initView() {

		// Without a user key the exit entry is hidden and logoff is greyed out with the overlay
		// and disabled.
		if (StringUtil.isEmpty(HandleBaseData.getUserKey())) {
			mtvExit.setVisibility(View.GONE);
			mivLogoffTrans.setVisibility(View.VISIBLE);
			mrlUserLogoff.setEnabled(false);
		}
		// Without a virtual phone, logoff is disabled the same way even when a user key exists.
		if (StringUtil.isEmpty(HandleBaseData.getVirtualPhone())) {
			mivLogoffTrans.setVisibility(View.VISIBLE);
			mrlUserLogoff.setEnabled(false);
		}
		VirtualPhone mVirtualPhone = HandleBaseData.getVirtualPhone(this);
		
		// A virtual type of 2 turns off mIsVirtualNumber, which switches the dialog text to
		// message2 and the dialed number.
		if (mVirtualPhone != null && mVirtualPhone.getVirtualType() == 2) {
			mIsVirtualNumber = false;
			mtvLogoff.setText("小号解绑");
		}
		
		// The logoff row is hidden when the business type is anything other than 2; with no stored
		// virtual phone the else branch keeps it visible.
		if (mVirtualPhone != null && mVirtualPhone.getBusiType() != 2) {
			mrlUserLogoff.setVisibility(View.GONE);
		} else {
			mrlUserLogoff.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_setting_btn_setting_back:
			finish();
			break;
		case R.id.personal_setting_rl_user_agreement:
			WebActivity.showWeb(this,"http://www.service.example/protocol/android/explain.html", "用户协议");
			break;
		case R.id.personal_setting_rl_help_feedback:
			goHelpAndFeedBack();
			break;
		case R.id.personal_setting_rl_log_off:
			// The dialog only opens when both the virtual phone and the user key are present;
			// otherwise the click does nothing.
			if (!StringUtil.isEmpty(HandleBaseData.getVirtualPhone())&&!StringUtil.isEmpty(HandleBaseData.getUserKey())) {
				String message1 = "注销需要主号拨打100100100并按提示音进行操作";
				String message2 = "您确定要解绑吗？解绑后，请在"+ StringUtil.genericPhone(HandleBaseData.getVirtualPhone()) + "拨打*92";
				new CustomizeDialog(this).configAlertDialog(false, "您确定要注销？",
						mIsVirtualNumber?message1:StringUtil.ToSBC(message2) , "立即拨打", "以后注销",
						new CustomizeDialog.OnPositiveClickListener() {
							@Override
							public void onclick(View v) {
								// ACTION_CALL dials straight away and needs the CALL_PHONE
								// permission. It dials the number the shown message names.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse(mIsVirtualNumber ? "tel:100100100" : "tel:*92"));
								startActivity(intent);
							}
						}, new CustomizeDialog.OnNegativeClickListener() {
							@Override
							public void onclick(View v) {
							}
						}).show();
			}
			break;
		case R.id.personal_settng_rl_version_check:
			// The result is delivered to the listener installed in onCreate, not here.
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.personal_setting_rl_about:
			goAbout();
			break;
		case R.id.personal_setting_tv_exit:
			new CustomizeDialog(this).configAlertDialog(false, null,
					"您确定退出当前账号吗？", new CustomizeDialog.OnPositiveClickListener() {
						@Override
						public void onclick(View v) {
							// The flags are written before the user data is cleared and the screen
							// finishes.
							setConfigRelogin();
							goToMain();
						}
					}, new CustomizeDialog.OnNegativeClickListener() {
						@Override
						public void onclick(View v) {
						}
					}).show();
			break;
		default:
			break;
		}
	}

	private void goAbout() {
		startActivity(new Intent().setClass(this, AboutActivity.class));
	}

	private void goHelpAndFeedBack() {
		startActivity(new Intent().setClass(this, HelpAndFeedbackActivity.class));
	}
	/**
	 * 解绑请求
	 */
	@SuppressWarnings("unused")
	private void Logoff() {
		// Sends the user number and virtual phone as parameters with the user key passed
		// separately; success greys out the logoff entry and clears local virtual data, failure
		// shows the state's message.
		Map<String, Object> params = new HashMap<String, Object>();
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		String userKey = HandleBaseData.getUserKey();
		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber);
		new LogoffVirtualPhone(new AsyncCallBack<Boolean>() {
			@Override
			public void callback(State state, Boolean result) {
				if (state == State.SUCCESS) {
					mivLogoffTrans.setVisibility(View.VISIBLE);
					mrlUserLogoff.setEnabled(false);
					clearVirtualData();
				} else {
					CustomizeToast.show(SettingActivity.this, state.getMsg(),
							1);
				}
			}
		}, SettingActivity.this).setNeedDialog(false, null).postExecute(params,
				userKey);
	}

	private void exit() {
	}

	private void setConfigRelogin() {
		// Stores graphic_lock as false and login as true in the shared preferences.
		mSharePref.setValue("graphic_lock", false);
		mSharePref.setValue("login", true);
	}

	private void goToMain() {
		HandleBaseData.clearUserData();
		finish();
	}

	/**
	 * After clearing the stored virtual phone, sends the "update_virtual_state" broadcast so
	 * registered receivers can refresh their view of it.
	 */
	private void clearVirtualData() {
		HandleBaseData.clearVirtualPhone();
		CustomizeToast.show(this, "小号注销成功", 1);
		Intent intent = new Intent("update_virtual_state");
		sendBroadcast(intent);
	}
}
