/*
 * Guides the user through activating the virtual number. It shows that number, formatted, inside
 * the instruction texts and adds a tappable service hotline that opens the dialer. Both the done
 * button and the back key lead to the main screen and close this one.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

/**
 * 激活虚拟号码页面.
 *
 */
public class ActivePhoneNumber extends BaseActivity {
	@ViewAnnotation(id = R.id.bind_tv_qr_active)
	private TextView mtvQrActive;
	@ViewAnnotation(id = R.id.bind_tv_tel_active)
	private TextView mtvTelActive;
	@ViewAnnotation(id = R.id.bind_tv_service_tel)
	private TextView mtvServiceTel;
	@ViewAnnotation(id = R.id.bind_tv_notice)
	private TextView mtvNotice;
	@ViewAnnotation(id=R.id.bind_btn_done,onClick="onDone")
	private Button mbtnDone;
	
	String mPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_active_number);
		
		mPhoneNumber = StringUtil.genericPhone(HandleBaseData.getVirtualPhone());
		initView();
	}
	
	private void initView() {

		// The font and bold tags are rendered by Html.fromHtml below; the notice line is set as
		// plain text and carries no markup.
		String qrActive = "使用<font color='#ff683d'><b>" + mPhoneNumber
				+ "</b></font>手机扫描以下二维码设置。";
		String telActive = "使用<font color='#ff683d'><b>" + mPhoneNumber
				+ "</b></font>拨打*921 3300 0700 04."
				+ "当听到语音“您申请的业务已被确认”，则设置成功。";
		String notice = "注：设置成功后，请将" + mPhoneNumber + "关机。";
		mtvQrActive.setText(Html.fromHtml(qrActive));
		mtvTelActive.setText(Html.fromHtml(telActive));
		mtvNotice.setText(notice);
		String tel_text = "4001-234-567";
		SpannableString spStr = new SpannableString(tel_text);
		// The span covers the whole hotline text and draws it blue and underlined. Tapping it
		// opens the dialer with the number filled in rather than placing the call.
		spStr.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#508cd2"));
				ds.setUnderlineText(true);
			}
			@Override
			public void onClick(View widget) {
				Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4001234567"));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			
		}, 0, tel_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A transparent highlight hides the tap background, and append adds the span after any
		// text the view already holds. LinkMovementMethod is needed for the span to receive
		// clicks.
		mtvServiceTel.setHighlightColor(android.graphics.Color.TRANSPARENT);
		mtvServiceTel.append(spStr);
		mtvServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void onDone(View v){
		goMain();
	}
	
	private void goMain(){
		startActivity(new Intent().setClass(this,MainFramwork.class));
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main screen and finishes, and the event is still passed on to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goMain();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
