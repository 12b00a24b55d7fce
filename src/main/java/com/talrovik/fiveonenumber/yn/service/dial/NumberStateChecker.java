/*
 * Checks whether a virtual phone may be used to call. Each refusal is reported through the
 * callback as a FAILURE with a message.
 */
package com.talrovik.fiveonenumber.yn.service.dial;

import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;

public class NumberStateChecker {
    ICommonCallback<?> mCallback;

    public NumberStateChecker(ICommonCallback<?> callback) {
        mCallback = callback;
    }

    public boolean checkState(VirtualPhone mVirtualPhone) {
        boolean isValid = false;
        // A record still syncing is refused with a specific numeric code before its status is even
        // read.
        if (mVirtualPhone.getIsValid() == 0) {//同步状态中
            mCallback.callback(State.FAILURE.setCode(339105602).setMsg("小号状态未同步，请稍后再试"), null);
            return isValid;
        }
        // Only status 1 returns true; any status not listed here returns false without calling the
        // callback.
        switch (mVirtualPhone.getStatus()) {
            case 0://未充值
                mCallback.callback(State.FAILURE.setMsg("小号未充值~"), null);
                isValid = false;
                break;
            case 1://正常通话
                isValid = true;
                break;
            case 2://停机
            case 3://停机
                mCallback.callback(State.FAILURE.setMsg("小号已停机~"), null);
                isValid = false;
                break;
        }
        return isValid;
    }
}
