/*
 * Decides how a call is placed from a virtual phone's business type and hands the chosen CallType
 * to a GenertorCallback at once on the calling thread. A separate check reports roaming from the
 * CDMA system id.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

import android.app.Activity;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

import java.util.HashSet;

public class CalledNumberGenertor {
    Activity mContext;
    GenertorCallback mCallback;
    TelephonyManager mTelephonyManager;

    public CalledNumberGenertor(Activity activity, GenertorCallback callback) {
        mContext = activity;
        mCallback = callback;
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void genertor(VirtualPhone virtualPhone) {
        // Types other than 2 and 3 never invoke the callback, so the caller gets no answer at all.
        switch (virtualPhone.getBusiType()) {
            case 2://个人版个人版的返回硬拨+前缀
                personal();
                break;
            case 3://企业版 需匹配访问码和呼叫方式
                enterprise(virtualPhone);
                break;
            default:
                break;
        }
    }


    private void personal() {
        // The fixed prefix is written again on every call because HARD_CALL is a shared constant.
        mCallback.callback(CallType.HARD_CALL.setPrefixCode("1183250"));


    }

    private void enterprise(VirtualPhone virtualPhone) {
        // The virtual phone number itself becomes the access code of the DATA_CALL constant.
        mCallback.callback(CallType.DATA_CALL.setAccessCode(virtualPhone.getVirtualPhone()));
    }

    /**
     * Returns false for any non-CDMA cell location, and true if reading the location throws.
     */
    boolean isRoaming() {
        boolean isRoaming = false;
        try {
            CellLocation cell = mTelephonyManager.getCellLocation();
            if (cell instanceof CdmaCellLocation) {
                HashSet<String> local = new HashSet<String>();
                local.add("13977");
                local.add("13978");
                local.add("13979");
                local.add("13980");
                local.add("13981");
                local.add("13982");
                local.add("13983");
                local.add("13984");
                local.add("13985");
                local.add("13983");
                local.add("13986");
                local.add("13987");
                local.add("13988");
                local.add("13989");
                int stationId = ((CdmaCellLocation) cell).getSystemId();
                LogUtil.debug(getClass(), "stationId=" + stationId);
                String id = String.valueOf(stationId);
                // The id is cut to its first five digits before lookup, so system id 139771
                // becomes "13977", which is in the set, and the result is false.
                if (id.length() >= 5) {
                    id = id.substring(0, 5);
                }
                // Any id whose first five digits are not in the set, such as 1234, counts as
                // roaming.
                isRoaming = !local.contains(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isRoaming = true;
        }
        return isRoaming;
    }
}
