/*
 * Lets the user type feedback text and submit it. The confirm button is enabled only while the
 * text is not empty. On confirm the trimmed text is checked again, rejected if StringUtil finds
 * special characters, then posted with the user number and virtual phone through FeedBack using
 * the user key. Success shows a thank-you toast and closes the screen, failure shows the state's
 * message, and leaving by button or back key needs confirmation.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.FeedBack;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FeedbackActivity extends BaseActivity {

	@ViewAnnotation(id = R.id.personal_setting_btn_feedback_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.personal_setting_btn_feedback_confirm, onClick = "onClick")
	private Button mbtnConfirm;
	@ViewAnnotation(id = R.id.personal_setting_et_feedback_content)
	private EditText metFeedbackContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_feedback);
		metFeedbackContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			// Reads the untrimmed text, so the enabled state can differ from confirm, which trims
			// before its own empty check.
			@Override
			public void afterTextChanged(Editable s) {
				String content = metFeedbackContent.getText().toString();
				mbtnConfirm.setEnabled(!StringUtil.isEmpty(content));
			}
		});
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_setting_btn_feedback_back:
			checkExit();
			break;
		case R.id.personal_setting_btn_feedback_confirm:
			confirm();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the key keeps the activity open until the confirmation dialog's positive
		// button finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkExit();
			// 由确认对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tests each character alone against the regex and walks from the end, so deleting index i
	 * never shifts indices still to be visited. For "a$b": 'b' is kept, '$' fails the pattern and
	 * is deleted, 'a' is kept, giving "ab". Characters outside the BMP are tested as separate
	 * surrogate halves.
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 只保留字母、数字、汉字和标点，清除掉其他特殊字符
		String regEx = "^[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”]+$";
		Pattern.compile(regEx);
		StringBuilder sb = new StringBuilder(str);
		int len = str.length();
		for (int i = len - 1; i >= 0; i--) {
			if (!Pattern.matches(regEx, String.valueOf(str.charAt(i)))
					|| StringUtil.isEmojiCharacter(str.charAt(i))) {
				// 不匹配或为表情则删除
				sb.deleteCharAt(i);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the user number, virtual phone and user key before validating, though they are only
	 * used once the content passes both checks.
	 */
	private void confirm() {
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		String userKey = HandleBaseData.getUserKey();
		String content = metFeedbackContent.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			CustomizeToast.show(this, "内容不能为空", 1);
			return;
		}
		if (StringUtil.isConSpeCharacters(content)) {
			CustomizeToast.show(this, "提交内容不能包含特殊字符及表情",
					1);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", userNumber);
		params.put("virtualPhone", virtualNumber);
		params.put("questionText", content);
		new FeedBack(new AsyncCallBack<Boolean>() {

			@Override
			public void callback(State state, Boolean result) {
				if (state == State.SUCCESS) {
					CustomizeToast.show(FeedbackActivity.this, "谢谢您的反馈，我们会仔细阅读并及时处理。",
							1);
					finish();
				} else {
					CustomizeToast.show(FeedbackActivity.this, state.getMsg(),
							1);
				}
			}
		}, this).setNeedDialog(false, null).postExecute(params, userKey);
	}

	/**
	 * Finishes only on the positive button; cancel leaves the text as it was.
	 */
	private void checkExit() {
		new CustomizeDialog(this).configAlertDialog(false, null,
				"您确定放弃当前编辑？", new CustomizeDialog.OnPositiveClickListener() {

					@Override
					public void onclick(View v) {
						FeedbackActivity.this.finish();
					}
				}, new CustomizeDialog.OnNegativeClickListener() {

					@Override
					public void onclick(View v) {
					}
				}).show();
	}
	
}
