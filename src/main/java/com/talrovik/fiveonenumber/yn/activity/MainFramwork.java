/*
 * Runs the app's main screen: four fragment pages in a ViewPager, a menu bar that switches them,
 * and a slide-in dial pad that formats typed digits, plays a key sound and starts calls through
 * Caller with the cached virtual phone. onCreate registers two broadcast receivers, builds the
 * pages, loads the key sounds and starts an automatic login, and right after it a balance check
 * that chains a virtual-number status refresh. onDestroy undoes both receiver registrations and
 * frees the sound pool. onResume compares the current SIM and subscriber ids with the stored pair
 * and clears the cached user when they differ. The shared anim flag keeps the pad's show and hide
 * animations from overlapping.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.dataservice.MoveDataActivity;
import com.talrovik.fiveonenumber.yn.AppManager;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.CheckBalance;
import com.talrovik.fiveonenumber.yn.async.impl.GetVirtualPhoneStatus;
import com.talrovik.fiveonenumber.yn.async.impl.Login;
import com.talrovik.fiveonenumber.yn.async.impl.UpdatePushClientID;
import com.talrovik.fiveonenumber.yn.broadcast.CallerReceiver;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeDialog;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.PhoneContact;
import com.talrovik.fiveonenumber.yn.model.User;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.InvokeCall;
import com.talrovik.fiveonenumber.yn.service.MessageService;
import com.talrovik.fiveonenumber.yn.service.dial.Caller;
import com.talrovik.fiveonenumber.yn.util.StringUtil;
import com.talrovik.fiveonenumber.yn.view.MainViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFramwork extends BaseFragmentActivity{

	@ViewAnnotation(id=R.id.main_iv_contact)
	private ImageView ivMenuContact;
	@ViewAnnotation(id=R.id.main_iv_call)
	private ImageView ivMenuCall;
	@ViewAnnotation(id=R.id.main_iv_msg)
	private ImageView ivMenuMsg;
	@ViewAnnotation(id=R.id.main_iv_personal)
	private ImageView ivMenuPersonal;
	/**
	 * The onClick string names the method of this class that handles the tap; all four menu
	 * buttons go to menuItemClick, which maps the button id to a page index.
	 */
	@ViewAnnotation(id=R.id.main_btn_contact,onClick="menuItemClick")
	Button btnContact;
	@ViewAnnotation(id=R.id.main_btn_call,onClick="menuItemClick")
	Button btnMenuCall;
	@ViewAnnotation(id=R.id.main_btn_msg,onClick="menuItemClick")
	Button btnMsg;
	@ViewAnnotation(id=R.id.main_btn_personal,onClick="menuItemClick")
	Button btnPersonal;
	/**
	 * Each digit button routes to numberClick, which reads the digit from the button's own text,
	 * so the label must be a single digit 0 to 9.
	 */
	@ViewAnnotation(id=R.id.dial_btn_number0,onClick="numberClick")
	Button btnNumber0;
	@ViewAnnotation(id=R.id.dial_btn_number1,onClick="numberClick")
	Button btnNumber1;
	@ViewAnnotation(id=R.id.dial_btn_number2,onClick="numberClick")
	Button btnNumber2;
	@ViewAnnotation(id=R.id.dial_btn_number3,onClick="numberClick")
	Button btnNumber3;
	@ViewAnnotation(id=R.id.dial_btn_number4,onClick="numberClick")
	Button btnNumber4;
	@ViewAnnotation(id=R.id.dial_btn_number5,onClick="numberClick")
	Button btnNumber5;
	@ViewAnnotation(id=R.id.dial_btn_number6,onClick="numberClick")
	Button btnNumber6;
	@ViewAnnotation(id=R.id.dial_btn_number7,onClick="numberClick")
	Button btnNumber7;
	@ViewAnnotation(id=R.id.dial_btn_number8,onClick="numberClick")
	Button btnNumber8;
	@ViewAnnotation(id=R.id.dial_btn_number9,onClick="numberClick")
	Button btnNumber9;
	@ViewAnnotation(id=R.id.main_et_dialog_input_number)
	EditText etInputNumber;
	/**
	 * A short press deletes one character before the cursor; a long press goes to
	 * continueDeleteNumber and empties the field.
	 */
	@ViewAnnotation(id=R.id.main_btn_dial_number_delete,onClick="deleteNumber",onLongClick="continueDeleteNumber")
	Button btnDeleteNumber;
	@ViewAnnotation(id=R.id.main_btn_dial_call,onClick="startCall")
	Button btnCall;
	@ViewAnnotation(id=R.id.main_btn_dial_add_message,onClick="addMessage")
	Button btnAddMessage;
	@ViewAnnotation(id=R.id.main_btn_dial_add_contact,onClick="addContact")
	Button btnAddContact;
	@ViewAnnotation(id=R.id.main_dial_ll_call)
	LinearLayout llCallLayout;
	@ViewAnnotation(id=R.id.main_btn_dial_shrink,onClick="hideKeyboard")
	Button btnSharink;
	@ViewAnnotation(id=R.id.main_ll_dial_input)
	LinearLayout llDialLayout;//键盘整体布局
	@ViewAnnotation(id = R.id.main_vp_viewpager)
	private  MainViewPager mViewPager;
	@ViewAnnotation(id=R.id.main_tv_msg_count)
	TextView unReadCount;
	private FragmentTabHost mTabHost;
	private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    /**
     * Maps a sound key to the sample id returned by SoundPool.load; keys 0 to 9 match digit labels
     * and 11 and 12 hold two extra samples.
     */
    private Map<Integer,Integer> mSounds = new HashMap<Integer, Integer>();
	FragmentManager fm;
	FragmentTransaction transaction;
	/**
	 * The list order fixes the page index used by setCurrentItem, menuItemClick and the pager
	 * adapter: 0 to 3 as added in initComponents.
	 */
	private List<Fragment> mFragmentBases = new ArrayList<Fragment>();
	Intent mIntent;
	/**
	 * Extras of the intent that launched or last re-delivered this activity; onResume reads its
	 * "action" value once and then clears it.
	 */
	Bundle mBundle;
	/**
	 * Raw "update_force" online parameter; the update dialog listener re-reads it, so a value of 1
	 * both forces the update and closes all activities on any dialog button.
	 */
	String force;
	CallerReceiver receiver;
	
	
	/**
	 * Looks the button up again by the clicked view's id, then plays the sound keyed by its digit
	 * before inserting that digit at the cursor.
	 */
	public void numberClick(View view){
		Button btn = (Button) findViewById(view.getId()); 
		String number = btn.getText().toString().trim();
		// Integer.valueOf throws on non-digit text, and an unknown key gives a null sample id, so
		// only the ten digit buttons may use this handler.
		play(Integer.valueOf(number));
		addNumber(number);
	}
	
	boolean numberOnTouchClick(View view,MotionEvent evt){
		
		return true;
	}
	
	protected void onDestroy(){
		super.onDestroy();
		LogUtil.debug(getClass(), "============== mainframework ondestory ==============");
		// Both receivers were registered in onCreate; unregistering either one a second time, or
		// one that was never registered, throws IllegalArgumentException.
		unregisterReceiver(mainReceiver);
		unregisterReceiver(receiver);
		// After release the pool cannot play, so play must not run once the activity is destroyed.
		mSoundPool.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String cardid = tm.getSimSerialNumber();
		String deviceId = tm.getSubscriberId();
		// Joins the SIM serial and subscriber id with a colon, for example "A:B", to compare with
		// the "sim_card_id" value saved in shared preferences.
		final String curSimCardID = StringUtil.concat(cardid, ":", deviceId);
		
		// The normal path runs when nobody is logged in or the SIM pair is unchanged; a logged-in
		// user on a different SIM or subscriber has the cached data cleared instead.
		if(StringUtil.isEmpty(HandleBaseData.getUserKey()) || curSimCardID.equals(new SharedPref(getApplication()).getValue("sim_card_id", String.class))){
			softInputHidden();
			updateUnReadMsg();
			if(mBundle !=null){
				String action = mBundle.getString("action");
				String scheme = mIntent.getScheme();
				LogUtil.debug(getClass(), "action:"+action);
				// Each action picks a page: "enter_msg_view" gives 1, "enter_call_records" gives 0
				// and "enter_personal" gives 3; any other value leaves the current page.
				if(!StringUtil.isEmpty(action)&&action.equals("enter_msg_view")){
					setCurrentItem(1);
				}else if(!StringUtil.isEmpty(action)&&action.equals("enter_call_records")){
					setCurrentItem(0);
				}else if(!StringUtil.isEmpty(action)&&action.equals("enter_personal")){
					setCurrentItem(3);
				}
				// Clearing the extras stops the same action from switching pages again on the next
				// resume.
				mBundle.clear();
			}
		}else{
			HandleBaseData.clearUserData();
			
			// Receivers of "update_virtual_state" are told the cached user was cleared, and the
			// toast asks for a new login.
			getApplication().sendBroadcast(new Intent("update_virtual_state"));//清除缓存的用户信息，广播状态改变
			CustomizeToast.show(getBaseContext(), "状态异常，请重新登录！", 2);
		}
		
		
	}
	
	private void softInputHidden(){
		// The window flag keeps the system keyboard closed; the reflective call below also stops
		// it from opening when the number field gets focus, so digits come only from the dial pad.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			// setShowSoftInputOnFocus is looked up by reflection; if the lookup or call fails, the
			// exception is swallowed and only the window flag applies.
			setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
			setSoftInputShownOnFocus.setAccessible(true);
			setSoftInputShownOnFocus.invoke(etInputNumber, false);
		} catch (Exception e) {
		}
	}

	void initIntent(){
		// Called from onCreate and from onNewIntent, so mBundle always reflects the latest intent
		// before onResume reads it.
		mIntent = getIntent();
		if(mIntent!=null){
			mBundle = mIntent.getExtras();
		}
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, or initIntent would read the old intent through getIntent.
		setIntent(intent);
		LogUtil.debug(getClass(), " onNewIntent()");
		initIntent();
	}
	@Override
	public void onBackPressed(){
		// Back first closes an open dial pad and leaves the activity only when the pad is already
		// hidden.
		if(isKeybroadShow()){
			hideKeyboard(null);
		}else{
			super.onBackPressed();
		}
		
		
		
	}
	@SuppressLint("NewApi")
	void setDefaultMessage(){
		// Telephony.Sms.getDefaultSmsPackage exists only from KitKat on, so older systems skip the
		// prompt.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			
			String defaultSmsPackge = Telephony.Sms.getDefaultSmsPackage(this);
			// The dialog appears only when another package is the default SMS app; its positive
			// button sends the system request to make this package the default.
			if(!defaultSmsPackge.equals(getApplicationContext().getPackageName())){
				CustomizeDialog dialog = new CustomizeDialog(this).configAlertDialog(false, null, "设置默认短信应用程序？", new CustomizeDialog.OnPositiveClickListener() {
					@Override
					public void onclick(View v) {
						Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
						intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getApplicationContext().getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 startActivity(intent);
					}
				}, new CustomizeDialog.OnNegativeClickListener() {
					@Override
					public void onclick(View v) {
						
					}
				});
				dialog.show();
				
	        }else{
	        	LogUtil.debug(getClass(), "Msg is default!");
	        }
			
		}
		
		
	}
	void initUmeng(){
		UmengUpdateAgent.silentUpdate(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false); 

		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.update(this);

		// The online config is refreshed just before this read, and a forced update is started
		// only when the value parses as 1.
		force = MobclickAgent.getConfigParams(this, "update_force");
		if(!StringUtil.isEmpty(force)&&Integer.valueOf(force)==1){
			UmengUpdateAgent.forceUpdate(this);
		}
		
		  UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
		        @Override
		        public void onClick(int status) {
		            // Status 5 and every other status run the same check, so with a forced update
		            // any button the user picks closes all activities.
		            switch (status) {
		            case 5:
	                    if(!StringUtil.isEmpty(force)&&Integer.valueOf(force)==1){
	                    	AppManager.getAppManager().finishAllActivity();
	                    }
		            	
		                break;
		            default:
		            	if(!StringUtil.isEmpty(force)&&Integer.valueOf(force)==1){
		                	AppManager.getAppManager().finishAllActivity();
		                }
		                break;
		            }
		        }
		  });
	}
	BroadcastReceiver mainReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// "upate_msg_data" refreshes the unread badge and "finish_this" closes this screen;
			// other actions are not in the filter and never arrive.
			if(intent.getAction().equals("upate_msg_data")){
				updateUnReadMsg();
			}else if(intent.getAction().equals("finish_this")){
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		receiver = new CallerReceiver();
		IntentFilter f = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);  
		// Integer.MAX_VALUE asks for the highest priority among receivers of
		// ACTION_NEW_OUTGOING_CALL.
		f.setPriority(Integer.MAX_VALUE);  
		registerReceiver(receiver, f);   
		initIntent();
		/*
		 * 注册广播接收器,mainReceiver在onDestory函数进行注销
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish_this");
		filter.addAction("upate_msg_data");
		registerReceiver(mainReceiver, filter);
		initUmeng();
		
		// Other screens ask for a call through this callback, which opens page 0 or shows the pad
		// and then fills in the formatted number; displayKeyboard clears the field, so the text
		// must be set after it.
		InvokeCall.getInstance().registerCall(new InvokeCall.ICaller() {

			@Override
			public void call(String phoneNumber) {
				if(mViewPager.getCurrentItem() ==0){
					displayKeyboard();
				}else{
					setCurrentItem(0);
				}
				
				llCallLayout.setVisibility(View.VISIBLE);
				etInputNumber.setText(StringUtil.genericPhone(phoneNumber));
				// Moves the cursor to the end so further digits are added after the filled number.
				etInputNumber.setSelection(etInputNumber.getText().length());
				
			}
		});
		

		// The layout must be set before the view fields are used by the calls that follow.
		setContentView(R.layout.view_main_framwork);
		// The old version's data is moved once, when its xUtils.db is there.
		if(getDatabasePath("xUtils.db").exists() && !Integer.valueOf(1).equals(new SharedPref(this).getValue(MoveDataActivity.MOVED_DATA, Integer.class))){
			// Moving the old data needs both an existing xUtils.db and no stored flag equal to 1;
			// any other stored value starts the move again.
			startActivityForResult(new Intent(this, MoveDataActivity.class), 0);
		}
		fm = getSupportFragmentManager();
		initComponents();
		setNumberHintTextSize();
		initSound();
		etInputNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The call button row follows the text: shown when there is input, unless an
				// animation is running, and made invisible when the field is empty.
				if(s.length()>0){
					if(!anim){
						llCallLayout.setVisibility(View.VISIBLE);
					}
					
				}else{
					llCallLayout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setAdapter(new MyPagerAdapter());
		// Page 0 starts with the dial pad state toggled, because setCurrentItem(0) shows the pad
		// when it is GONE and hides it otherwise.
		setCurrentItem(0);
		updateUnReadMsg();
		clearCallParam();
		// Runs last, after all views and pages exist, because its callbacks can show toasts and
		// send broadcasts.
		checkAutoLogin();//auto login if already login
	}
	private void setNumberHintTextSize(){
		SpannableString ss = new SpannableString("拨打固话前请加区号");
		// The 20 dip span covers the whole hint, so the hint keeps its own size apart from the
		// typed number's text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);//第二参数boolean dip，如果为true，表示前面的字体大小单位为dip，否则为像素，同上。
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etInputNumber.setHint(new SpannedString(ss));
	}
	/**
	 * Does nothing unless a user key and a virtual number exist and the cached virtual phone has
	 * charge type 2; only then is the balance fetched.
	 */
	void CheckBalance(){
		String userKey = HandleBaseData.getUserKey();
		if(StringUtil.isEmpty(userKey)){
			HandleBaseData.clearUserData();
		}else{//已经登录
			String virtualNumber = HandleBaseData.getVirtualPhone();
			if(!StringUtil.isEmpty(virtualNumber)){//如果有虚拟号
				
				if(HandleBaseData.getVirtualPhone(getApplication()).getChargeType() == 2){
					Map<String, Object> param = new HashMap<String, Object>();
					String userNumber = HandleBaseData.getUserNumber();
					
					
					param.put("userNo", userNumber);
					param.put("virtualPhone",virtualNumber);
					CheckBalance task = new CheckBalance(new AsyncCallBack<String>() {
						
						@Override
						public void callback(State state,String result) {
							
							if(state == State.SUCCESS){
								try {
									// The server result goes through changeF2Y before saving; a
									// conversion failure or an unsuccessful call stores "--" so
									// the balance value is always replaced.
									String balance = StringUtil.changeF2Y(result);
									new SharedPref(MainFramwork.this.getApplicationContext()).setValue("virtual_phone_balance", balance);
								} catch (Exception e) {
									new SharedPref(MainFramwork.this.getApplicationContext()).setValue("virtual_phone_balance", "--");
									e.printStackTrace();
								}
							}else{
								new SharedPref(MainFramwork.this.getApplicationContext()).setValue("virtual_phone_balance", "--");
								
							}
							
							// The status refresh is chained after the balance call whatever its
							// outcome, so it runs only from this callback in this file.
							getVirtualState();
						}
						
					}, MainFramwork.this);
					
					task.postExecute(param,userKey);
				}
			}
		}
	}
	void getVirtualState(){
		String userNumber = HandleBaseData.getUserNumber();
		String virtualNumber = HandleBaseData.getVirtualPhone();
		String userKey = HandleBaseData.getUserKey();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userNo", userNumber);
		param.put("virtualPhone",virtualNumber);
		GetVirtualPhoneStatus task = new GetVirtualPhoneStatus(new AsyncCallBack<VirtualPhone>() {
			@Override
			public void callback(State state,VirtualPhone virtualPhone) {
				// Only success updates the cached virtual phone and sends "update_virtual_state";
				// failures keep the old cache and send nothing.
				if(state == State.SUCCESS){
					HandleBaseData.upateVirtualPhone(MainFramwork.this, virtualPhone);
					MainFramwork.this.sendBroadcast(new Intent("update_virtual_state"));
					
					
				}
				
			}
			
		}, MainFramwork.this);
		
		task.postExecute(param,userKey);
		
	}
	/*
	 * 自动登录
	 */
	private void checkAutoLogin() {
		// Without a user key the cached user data is cleared and no network call is made.
		String userKey = HandleBaseData.getUserKey();
		if(StringUtil.isEmpty(userKey)){
			HandleBaseData.clearUserData();
		}else{//已经登录
			
			final Map<String,Object> params = new HashMap<String, Object>();
			params.put("userNo", HandleBaseData.getUserNumber());
			Login loginDataTask = new Login(new AsyncCallBack<User>() {
				
				@Override
				public void callback(State state,User msg) {
					switch (state) {
					case SUCCESS:
						// On success the push client id is sent again and the returned user is
						// saved, and the save result is logged.
						updatePushId();
						LogUtil.debug(MainFramwork.class, "Save user data:"+HandleBaseData.saveUserInfo(MainFramwork.this, msg));
						int virtualCounts =0;
						if(msg.getVirtualPhoneList()!=null){
							virtualCounts = msg.getVirtualPhoneList().size();

						}
						break;
					case FAILURE:
						// Only codes 1003 and 1001 log the user out with a toast; other failures
						// keep the cached data.
						if(state.getCode() ==1003||state.getCode()==1001){
							
							HandleBaseData.clearUserData();
							CustomizeToast.show(MainFramwork.this, "数据校验错误，您的帐号可能在其它地方登录，请重新登录！", 2);
						}
						break;
					default:
						break;
					}
					
				}
			},this);
			
			loginDataTask.postExecute(params,userKey);
			// The balance check starts right after the login task is posted, without waiting for
			// it, so it reads the user data cached before this login.
			CheckBalance();
		}
		
	}
	void updatePushId(){
		/*
		 * 获取device_token
		 */
		String device_token =UmengRegistrar.getRegistrationId(MainFramwork.this);
		LogUtil.debug(getClass(), "device_token =============="+device_token);
		/*
		 * 保存device_token并上传到服务器更新设备与用户的绑定信息
		 */
		
		HandleBaseData.setClientId(MainFramwork.this,device_token);
		// Nothing is uploaded when the registration id or the user number is empty.
		if(!StringUtil.isEmpty(HandleBaseData.getClientId())&&!StringUtil.isEmpty(HandleBaseData.getUserNumber())){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("clientId", HandleBaseData.getClientId());
			params.put("userNo", HandleBaseData.getUserNumber());
			UpdatePushClientID task = new UpdatePushClientID(new AsyncCallBack<Boolean>() {
				@Override
				public void callback(State state,Boolean msg) {
					if(state== State.FAILURE){
						// Only failure code 1003 clears the user data; success and other codes
						// change nothing.
						if(state.getCode() ==1003){
							HandleBaseData.clearUserData();
						}
					}
					
				}
			}, MainFramwork.this);
			task.postExecute(params,HandleBaseData.getUserKey());
		}
	}
	void clearCallParam(){
		// Resets the "call_pop_whown" preference to false each time the screen is created.
		new SharedPref(getApplicationContext()).setValue("call_pop_whown", false);
	}
	
	
	
	
	void updateUnReadMsg(){
		MessageService msgService = new MessageService(getApplicationContext());
		int count = msgService.getUnReadCount();
		// The badge shows the exact count for 1 to 99 and "99+" above, so 150 shows "99+"; a count
		// of 0 hides it with GONE.
		if(count>0){
			if(count>99){
				unReadCount.setText("99+");
			}else{
				unReadCount.setText(String.valueOf(count) );
			}
			unReadCount.setVisibility(View.VISIBLE);
			
		}else{
			unReadCount.setVisibility(View.GONE);
		}
		
		
	}
	void setCurrentItem(int i){
		// All four menu icons go back to normal first, so only the chosen page's icon is
		// highlighted afterwards.
		resetBackground();
		switch (i) {
		case 0:
			// Picking page 0 again toggles the pad: a GONE pad slides in, a VISIBLE one slides
			// out.
			if(llDialLayout.getVisibility() == View.GONE){//if llDialLayout hidden 
				displayKeyboard();
			}else{
				hideKeyboard(null);
			}
			break;
		case 1:
			ivMenuMsg.setBackgroundResource(R.drawable.ic_menu_msg_select);
			// The argument is not used by hideKeyboard; every page other than 0 closes the pad.
			hideKeyboard(llDialLayout);
			break;
		case 2:
			ivMenuContact.setBackgroundResource(R.drawable.ic_menu_contacts_select);
			hideKeyboard(llDialLayout);
			break;
		case 3:
			ivMenuPersonal.setBackgroundResource(R.drawable.ic_menu_person_select);
			hideKeyboard(llDialLayout);
			break;

		default:
			break;
		}
		// The pager moves last, so hideKeyboard above still sees the previous page when called
		// from here.
		mViewPager.setCurrentItem(i);
		
	}
	
	
	
	void initView(){
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		mTabHost.getTabWidget().setVisibility(View.GONE);
		
		mTabHost.addTab(mTabHost.newTabSpec("callrecords").setIndicator("0"),CallRecords.class,null);
		mTabHost.addTab(mTabHost.newTabSpec("message").setIndicator("1"),Message.class,null);
		mTabHost.addTab(mTabHost.newTabSpec("contact").setIndicator("2"),Contacts.class,null);
		mTabHost.addTab(mTabHost.newTabSpec("personal").setIndicator("3"),Personal.class,null);
		mTabHost.setCurrentTabByTag("callrecords");
		
	}
	private void initComponents() {
		// Adding order sets the page index: CallRecords 0, Message 1, Contacts 2 and Personal 3.
		mFragmentBases.add(new CallRecords());//0
		mFragmentBases.add(new Message());//1
		mFragmentBases.add(new Contacts());//2
		mFragmentBases.add(new Personal());//3

	}
	public void menuItemClick(View view){
		// Page changes go through setCurrentItem, which resets the icons again before highlighting
		// the new one.
		resetBackground();
		switch(view.getId()){
		case R.id.main_btn_call:
			setCurrentItem(0);
			break;
		case R.id.main_btn_msg:
			setCurrentItem(1);
			break;
		case R.id.main_btn_contact:
			setCurrentItem(2);
			break;
		case R.id.main_btn_personal:
			setCurrentItem(3);
			break;
		}
	}
	
		
	private void resetBackground() {
		ivMenuCall.setBackgroundResource(R.drawable.ic_menu_call_normal);
		ivMenuMsg.setBackgroundResource(R.drawable.ic_menu_msg_normal);
		ivMenuContact.setBackgroundResource(R.drawable.ic_menu_contacts_normal);
		ivMenuPersonal.setBackgroundResource(R.drawable.ic_menu_person_normal);

	}
	private void addNumber(String addNumber){
		String oldContent = etInputNumber.getText().toString();
		// Counts the "-" characters already in the field to tell a plain number from a formatted
		// one when placing the cursor.
		int startTokenLen = StringUtil.countToken(oldContent, "-");
		// Input stops at 13 characters counting any dashes; a field of 13 or more ignores the
		// digit.
		if(oldContent.length()<13){
			int selectionStart = etInputNumber.getSelectionStart();
			if(oldContent.length()>0){
				String start = oldContent.substring(0, selectionStart);
				String end = oldContent.substring(selectionStart);
				// The digit is inserted at the cursor, not appended, and the whole string is
				// reformatted through genericPhone.
				etInputNumber.setText(StringUtil.genericPhone(StringUtil.concat(start + addNumber + end)));
			}else{
				etInputNumber.setText(StringUtil.genericPhone(addNumber));
			}
			
			
			if(selectionStart<oldContent.length()){//如果不是在最后位置添加数字
				
				if(startTokenLen<1){
					// With no dashes the cursor goes one past its old spot; inserting at 2 in
					// "1234" gives cursor 3.
					etInputNumber.setSelection(selectionStart+1);
				}else{
					int tmpTokenLen = StringUtil.countToken(oldContent.substring(0, selectionStart), "-");
					// With dashes, the dashes before the cursor are taken away and one is added;
					// cursor 5 after one dash gives 5 - 1 + 1 = 5.
					etInputNumber.setSelection(selectionStart-tmpTokenLen + 1);
				}
				
			}else{
				// When typing at the end, the cursor goes to the end of the reformatted text,
				// whatever its new length.
				etInputNumber.setSelection(etInputNumber.getText().toString().length());
			}
		
		}
	}
	private void deleteNumber(){
		String oldContent = etInputNumber.getText().toString();
		int selectionStart = etInputNumber.getSelectionStart();
		// At cursor 0 there is nothing to delete; the guard also keeps substring from getting -1.
		if(selectionStart>0){
			String start = oldContent.substring(0,selectionStart -1);
			String end = oldContent.substring(selectionStart);
			// Drops the one character before the cursor and reformats the rest through
			// genericPhone.
			etInputNumber.setText(StringUtil.genericPhone(StringUtil.concat(start + end)));
			int tmpTokenLen = StringUtil.countToken(start, "-");
			if(tmpTokenLen>0){
				// The cursor moves back one plus the number of dashes left before it; cursor 6
				// with one dash in the kept prefix goes to 4.
				etInputNumber.setSelection(selectionStart-tmpTokenLen -1);
			}else{
				etInputNumber.setSelection(selectionStart -1);
			}
			
			
		}
		
	}
	private void initSound(){
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Up to 11 samples can play at once on the music stream; the 5 is the sample-rate-quality
		// argument.
		mSoundPool = new SoundPool(11, AudioManager.STREAM_MUSIC, 5);//最大并行流数量,流类型,
		mSounds.put(0, mSoundPool.load(this, R.raw.sound0, 0));
		mSounds.put(1, mSoundPool.load(this, R.raw.sound1, 0));
		mSounds.put(2, mSoundPool.load(this, R.raw.sound2, 0));
		mSounds.put(3, mSoundPool.load(this, R.raw.sound3, 0));
		mSounds.put(4, mSoundPool.load(this, R.raw.sound4, 0));
		mSounds.put(5, mSoundPool.load(this, R.raw.sound5, 0));
		mSounds.put(6, mSoundPool.load(this, R.raw.sound6, 0));
		mSounds.put(7, mSoundPool.load(this, R.raw.sound7, 0));
		mSounds.put(8, mSoundPool.load(this, R.raw.sound8, 0));
		mSounds.put(9, mSoundPool.load(this, R.raw.sound9, 0));
		mSounds.put(11,mSoundPool.load(this, R.raw.soundx, 0));
		mSounds.put(12,mSoundPool.load(this, R.raw.soundj, 0));
	}
	
	private void play(int musicIndex){
		float rate = 0.7f;
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int ringer = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Scales 0.7 by the current music volume's share of the maximum: with max 15 and current 6
		// the volume is 0.7 / 15 * 6 = 0.28, and a muted stream gives 0.
		float volume  = rate / max * ringer;
		// play returns a stream id, and setVolume applies the same left and right volume to that
		// stream again.
		mSoundPool.setVolume(mSoundPool.play(mSounds.get(musicIndex), volume, volume, 0, 0, 1.0f), volume, volume);
	}
	void startCall(View view){
		
		// Checks run in order: login first, then a virtual number, then its activation status, and
		// only then is the call made.
		if(StringUtil.isEmpty(HandleBaseData.getUserKey())){
			//请先登陆
			enterLogin();
		}else{
			if(StringUtil.isEmpty(HandleBaseData.getVirtualPhone())){
				//请先领号
				CustomizeDialog dialog = new CustomizeDialog(this).configAlertDialog(false, "您尚未开通此业务", "开通业务需要拨打118325090并按提示音进行操作","立即拨打", "取消", new CustomizeDialog.OnPositiveClickListener() {
					@Override
					public void onclick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +"118325090"));  
			            startActivity(intent);
					}
				}, new CustomizeDialog.OnNegativeClickListener() {
					@Override
					public void onclick(View v) {
					}
				});
				dialog.show();
			}else{
				// A cached virtual phone with status 0 gets a dialog offering a call instead of
				// dialing the typed number.
				if(!StringUtil.isEmpty(HandleBaseData.getVirtualPhone())&&HandleBaseData.getVirtualPhone(this).getStatus()==0){
					CustomizeDialog dialog = new CustomizeDialog(this).configAlertDialog(false, "您的号码可能未激活", "请免费拨打118325090并按”1“进行身份核对","立即拨打", "取消", new CustomizeDialog.OnPositiveClickListener() {
						@Override
						public void onclick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +"118325090"));  
				            startActivity(intent);
						}
					}, new CustomizeDialog.OnNegativeClickListener() {
						@Override
						public void onclick(View v) {
						}
					});
					dialog.show();
				}else{
					// The typed text goes to Caller as shown in the field, with any formatting
					// dashes.
					String calledNumber = etInputNumber.getText().toString();
					
					Caller mCaller = new Caller(this, new ICommonCallback<String>() {
						@Override
						public void callback(State mstate, String obj) {
							if(mstate == State.FAILURE){
								CustomizeToast.show(MainFramwork.this, mstate.getMsg(), 2);
							}
							
						}
					});
					
					mCaller.startCall(calledNumber,HandleBaseData.getVirtualPhone(this));
					// Clearing the field after starting the call also hides the call row through
					// the text watcher, and the next line hides it directly as well.
					etInputNumber.setText("");
					llCallLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void enterReceiveNumber() {
		
		CustomizeDialog dialog = new CustomizeDialog(this).configAlertDialog(false, null, "您还没有小号，马上领取？", new CustomizeDialog.OnPositiveClickListener() {
			@Override
			public void onclick(View v) {
				Intent intent = new Intent(MainFramwork.this, Choose51NumberActivity.class);

				startActivity(intent);
			}
		}, new CustomizeDialog.OnNegativeClickListener() {
			@Override
			public void onclick(View v) {
			}
		});
		dialog.show();

	}
	void enterValidatePage(){
		Intent intent = new Intent(this,RegisterNameActivity.class);
		startActivity(intent);
	}
	void enterLogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	void deleteNumber(View view){
		deleteNumber();
	}
	boolean continueDeleteNumber (View view){
		// Empties the field in one step; returning true consumes the long press so the short-press
		// delete does not run too.
		etInputNumber.setText("");
		return true;
	}
	/**
	 * True only while a pad slide animation runs; hideKeyboard and displayKeyboard do nothing
	 * while it is set, and the text watcher will not show the call row.
	 */
	boolean anim = false;
	/**
	 * The call icon depends on the pager's current page at call time; the slide-out runs only if
	 * the pad is visible, and the pad becomes GONE only when the animation ends.
	 */
	public void hideKeyboard(View view){
		if(!anim){
			if(mViewPager.getCurrentItem() ==0){
				ivMenuCall.setBackgroundResource(R.drawable.ic_menu_call_records);
			}else{
				ivMenuCall.setBackgroundResource(R.drawable.ic_menu_call_normal);
			}
			if(isKeybroadShow()){
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideout_to_bottom);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						llCallLayout.setVisibility(View.INVISIBLE);
						anim = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						llDialLayout.setVisibility(View.GONE);
						anim =false;
					}
				});
				llDialLayout.startAnimation(animation);
				
				// The call row is hidden at once, because the animation-start callback comes only
				// later.
				llCallLayout.setVisibility(View.INVISIBLE);
				
			}
		}
		
		
	}
	/**
	 * 
	 * 显示键盘
	 */
	void displayKeyboard(){
		if(!anim){
			// The call icon is set to the pad-open look even when the pad is already showing.
			ivMenuCall.setBackgroundResource(R.drawable.ic_menu_call_records_down);
			if(!isKeybroadShow()){
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidein_from_bottom);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// The pad becomes VISIBLE only when the animation starts, so
						// isKeybroadShow stays false until then.
						llDialLayout.setVisibility(View.VISIBLE);
						anim = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						anim = false;
					}
				});
				llDialLayout.startAnimation(animation);
				
				// Opening the pad always clears earlier input, so callers that fill a number must
				// do it after this call.
				etInputNumber.setText("");
				
			}
		}
		
	}
	/**
	 * 
	 * @return 判断键盘是否显示
	 */
	boolean isKeybroadShow(){
		
		// A pad that is sliding out still counts as shown, because GONE is set only when its
		// animation ends.
		return llDialLayout.getVisibility() ==View.VISIBLE;
	}
	
	//通讯录 添加联系人
	public void addContact(View view){
		String number = etInputNumber.getText().toString();
		// Empty input gets a toast; otherwise the edit screen gets a contact holding just this
		// number, named by a lookup on that number.
		if(StringUtil.isEmpty(number)){
			CustomizeToast.show(getApplicationContext(), "请输入正确的号码", 1);
		}else{
			Intent i = new Intent(this,ContactAddOrEditActivity.class);
			PhoneContact pc = new PhoneContact();
			List<String> list = new ArrayList<String>();
			list.add(number);
			pc.setNumbersList(list);
			pc.setDesplayName(HandleBaseData.getContactNameByPhoneNumber(getApplicationContext(),number));
			i.putExtra("serializable_PHONE_CONTACT", pc);
			startActivity(i);
		}
	}
	public void addMessage(View view){
		String number = etInputNumber.getText().toString();
		// Empty input gets a toast; otherwise the message screen opens for the typed number as
		// shown in the field.
		if(StringUtil.isEmpty(number)){
			CustomizeToast.show(getApplicationContext(), "请输入正确的号码", 1);
		}else{
			Intent intent = new Intent(this,MessageDetailActivity.class);
			intent.putExtra("contactNumber", number);
			startActivity(intent);
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Swiping goes through the same path as menu taps, so icons and pad state follow the
			// page shown.
			setCurrentItem(arg0);
			
		}
		
	}
	private class MyPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// instantiateItem returns the fragment's root view, so a page's key object is that
			// view.
			return view==arg1;
		}

		@Override
		public int getCount() {
			// Page count follows mFragmentBases, which holds four fragments after initComponents.
			return mFragmentBases.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mFragmentBases.get(position).getView());
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			// Each fragment is added once, with no container, so it creates its view;
			// executePendingTransactions runs that add now, and getView below must not return
			// null.
			Fragment fragment = mFragmentBases.get(arg1);
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(fragment,fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中，用异步的方式来执行。
                 * 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
                 * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
                 */
                fm.executePendingTransactions();
            }

            // The view is attached to the pager only when it has no parent, so a page the pager
            // asks for again is not added twice.
            if (fragment.getView().getParent() == null) {
            	arg0.addView(fragment.getView()); // 为viewpager增加布局
            }
            return fragment.getView();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    	// Forwards the result to the Umeng SSO handler registered for this request code, if
	    	// any, so share sign-in can finish; other request codes are ignored.
	    	UMSsoHandler ssoHandler =UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		     if (ssoHandler != null) {
		        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		    }

	   
	}
	
	
}
