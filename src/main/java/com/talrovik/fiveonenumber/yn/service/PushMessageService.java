/*
 * Exposes push-message storage to callers by forwarding to a PushMessageDaoImpl built from the
 * given Context. Counting, marking read and deleting run on the caller's thread, while listing all
 * messages runs through QueryAsync in the background.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;

import com.talrovik.fiveonenumber.yn.async.QueryAsync;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dao.IPushMessageDao;
import com.talrovik.fiveonenumber.yn.dao.impl.PushMessageDaoImpl;
import com.talrovik.fiveonenumber.yn.model.PushMessage;

import java.util.List;

public class PushMessageService {
    private Context mContext;
    private IPushMessageDao dao;

    public PushMessageService(Context context) {
        this.mContext = context;
        dao = new PushMessageDaoImpl(mContext);
    }


    public int getUnReadCount() {
        return dao.unReadCount();
    }

    public long updateAllToRead() {
        return dao.updateAllToRead();
    }

    /**
     * An empty or null list counts as a failure, so the callback gets the "no data" message
     * instead of an empty list.
     */
    public void QueryAll(ICommonCallback<List<PushMessage>> callback) {
        new QueryAsync<List<PushMessage>>(callback) {

            @Override
            protected Boolean doInBackground(Void... params) {

                // The list and the outcome are stored in t and mState, fields inherited from
                // QueryAsync.
                t = dao.queryAll();
                if (t != null && t.size() > 0) {
                    mState = State.SUCCESS;
                    return true;
                } else {
                    mState = State.FAILURE.setMsg("没有数据！");
                    return false;
                }
            }

        }.execute();
    }


    public long delete(long id) {
        return dao.delete(id);
    }
}
