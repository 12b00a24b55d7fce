package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.Message;

import java.util.List;

/**
 * The app's own messages (tb_message); a thread id is the other side's number in dealNumber form.
 */
public interface IMessageDao extends IBaseDao<Message> {

	List<Message> queryByThreadId(String threadId);

	long updateReadStateByThreadId(String threadId);

	long updateAllNameByNumber(String number, String name);

	long deleteAllByAddress(String address);
}
