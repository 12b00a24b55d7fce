/*
 * Reacts to phone call state changes by showing or hiding a caller popup. On ringing it sets
 * isIncoming. A number with the fixed prefix shows the popup at once and is stored after
 * StringUtil processing; any other number is sent to the server through IdentifyIncoming, and the
 * popup appears only on a successful true reply. Going off-hook hides the popup only after a ring,
 * and going idle always hides it and clears the flag.
 */
package com.talrovik.fiveonenumber.yn.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talrovik.fiveonenumber.yn.async.AsyncCallBack;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.async.impl.IdentifyIncoming;
import com.talrovik.fiveonenumber.yn.dialog.CallerViewDialog;
import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.service.HandleBaseData;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MyPhoneStateListener extends PhoneStateListener {

    Context mContext;
    /**
     * 标记当前是否处于来电响铃状态,用于接通时隐藏呼入窗
     */
    boolean isIncoming;

    public MyPhoneStateListener(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // A null incoming number is logged as the literal text "null", so the log call cannot fail
        // on it.
        LogUtil.debug(getClass(), "state:" + state + " number: " + (incomingNumber != null ? incomingNumber : "null"));
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                CallerViewDialog.getInstance(mContext).hidePopupWindow();
                isIncoming = false;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook without a preceding ring (for example, an outgoing call) leaves the
                // popup untouched; after a ring it means the call was answered, so the popup is
                // hidden.
                if (isIncoming) {
                    CallerViewDialog.getInstance(mContext).hidePopupWindow();
                }
                isIncoming = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                if (checkIsVirtualDial(incomingNumber)) {
                    CallerViewDialog.getInstance(mContext).showIncomingDialog();
                    HandleBaseData.setCalledNumber(StringUtil.dealCalledNumber(incomingNumber));
                } else {
                    checkIncomingNumber(incomingNumber);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否为虚拟号拨打
     *
     * @param incomingNumber
     * @return
     */
    boolean checkIsVirtualDial(String incomingNumber) {
        // Returns true only for a non-null number that begins with the prefix; a null number gives
        // false. For example, any number starting "1183250" gives true.
        return !(incomingNumber == null || !incomingNumber.startsWith("1183250"));
    }

    /**
     * 向服务端识别来电号码,识别成功则显示呼入窗
     *
     * @param incommingNumber
     */
    void checkIncomingNumber(final String incommingNumber) {
        // Without a user key no request is made, so a non-prefixed caller never gets the popup.
        if (!StringUtil.isEmpty(HandleBaseData.getUserKey())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userNo", HandleBaseData.getUserNumber());
            params.put("virtualPhone", HandleBaseData.getVirtualPhone());
            params.put("calledNo", incommingNumber);
            // The popup appears only when the connection succeeds and the result is true; any
            // failure leaves it hidden. The raw number is stored here, unlike the prefix branch,
            // which stores the processed number. The connect timeout is 3000 ms.
            new IdentifyIncoming(new AsyncCallBack<Boolean>() {
                @Override
                public void callback(State connState, Boolean result) {
                    if (connState == State.SUCCESS) {
                        if (result) {
                            CallerViewDialog.getInstance(mContext).showIncomingDialog();
                            HandleBaseData.setCalledNumber(incommingNumber);
                        }
                    }
                }
            }, null).setConnectTimeOut(3000).postExecute(params, HandleBaseData.getUserKey());
        }
    }
}
