/*
 * Shows a floating overlay window during an outgoing or incoming call and removes it when its
 * close button is pressed. One shared instance holds a WindowManager, layout params and the
 * current view, all set up again by getInstance on every call. Whether an overlay is showing is
 * kept in SharedPref under "call_pop_whown", not in memory. Each show method adds a view only when
 * that flag is false and then sets it, and hidePopupWindow removes the view and clears the flag.
 * So at most one overlay is attached through this class at a time, and a show call does nothing
 * until hide has run.
 */
package com.talrovik.fiveonenumber.yn.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.sharedpref.SharedPref;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

public class CallerViewDialog {
    private static final String LOG_TAG = "WindowUtils";
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile CallerViewDialog singleton = null;

    /**
     * Static and single, so it always refers to the last view added; hidePopupWindow removes that
     * view.
     */
    private static View mView = null;
    private static WindowManager mWindowManager = null;
    private static Context mContext = null;
    WindowManager.LayoutParams params;
    static Boolean isShown = false;
    private static final Object bool = 1;
    SharedPref mSharedPref;
    static int count = 0;
    Context context;

    CallerViewDialog() {

    }

    /**
     * Only creation is synchronized. init and the new SharedPref run on every call, so each call
     * rebuilds params and replaces the stored context with the one passed in.
     */
    public static CallerViewDialog getInstance(Context context) {
        if (singleton == null) {
            synchronized (CallerViewDialog.class) {
                if (singleton == null) {
                    singleton = new CallerViewDialog();
                }
            }
        }
        singleton.init(context);
        singleton.mSharedPref = new SharedPref(context);

        return singleton;
    }

    public void init(Context context) {
        // Stores the application context, so the static field holds the application context rather
        // than the caller's context.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // Toast window type, so the view is added as a system toast window over other apps.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;// Toast类型
        // Not focusable, so key input stays with the windows behind the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSPARENT;// 支持透明
    }

    /**
     * Persisted through SharedPref, so the flag outlives this instance and is shared by every
     * caller.
     */
    void setShown(boolean val) {
        mSharedPref.setValue("call_pop_whown", val);
    }

    boolean getShown() {
        boolean isShown = mSharedPref.getValue("call_pop_whown", Boolean.class);
        return isShown;
    }

    /**
     * Height is 40% of the display height at the top of the screen; a 1920 px display gives 768
     * px.
     */
    public void showOutGoingDialog(String phoneNum) {
        if (!getShown()) {
            setShown(true);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (int) (mWindowManager.getDefaultDisplay().getHeight() * 0.4);
            params.gravity = Gravity.TOP;
            mView = setOutgoingView(mContext, phoneNum);
            mWindowManager.addView(mView, params);
        }
    }

    public void showIncomingDialog() {
        if (!getShown()) {
            setShown(true);
            mView = setIncomingView(mContext);
            // Width is half the display height; a 1920 px display gives 960 px. The view is
            // centred and as tall as its content.
            params.width = (int) (mWindowManager.getDefaultDisplay().getHeight() * 0.5);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            mWindowManager.addView(mView, params);
        }
    }

    public void hidePopupWindow() {
        if (getShown()) {
            // removeView throws if the view is not attached, or is null after the process was
            // killed. The flag is cleared either way, so later show calls still work.
            try {
                mWindowManager.removeView(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setShown(false);
        }
    }

    View setOutgoingView(Context context, String phoneNumber) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_outgoing, null);
        Button close = (Button) view.findViewById(R.id.outgoing_btn_close);
        TextView number = (TextView) view.findViewById(R.id.outgoing_tv_number);
        TextView name = (TextView) view.findViewById(R.id.outgoing_tv_name);//name中存：姓名
        // The number is formatted by StringUtil.genericPhone before it is shown.
        number.setText(StringUtil.genericPhone(phoneNumber));

        // Looks up a contact name for the number, and an empty or missing name leaves the name
        // field blank.
        String dname = HandleBaseData.getContactNameByPhoneNumber(mContext, phoneNumber);

        if (!StringUtil.isEmpty(dname)) name.setText(dname);
        else name.setText("");

        TextView move = (TextView) view.findViewById(R.id.outgoing_tv_move);
        TextView personMove = (TextView) view.findViewById(R.id.outgoing_tv_person_move);


        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_center_repeat);
        final Animation scalAnim = AnimationUtils.loadAnimation(mContext, R.anim.calling_center_repeat);


        // The linear interpolator replaces any interpolator the rotate animation was loaded with,
        // so it turns at a steady speed.
        anim.setInterpolator(new LinearInterpolator());
        move.startAnimation(anim);
        personMove.startAnimation(scalAnim);


        // Close runs the same hide path as any other caller, clearing the shared flag.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupWindow();
            }
        });
        return view;
    }

    View setIncomingView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_incoming, null);
        Button close = (Button) view.findViewById(R.id.incoming_btn_close);
        // Close on the incoming view also clears the shared flag through hidePopupWindow.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();

            }
        });
        return view;
    }
}
