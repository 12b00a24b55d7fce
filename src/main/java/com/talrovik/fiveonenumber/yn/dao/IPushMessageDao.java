/*
 * Push-message DAO with an unread count and a call that marks every stored message read.
 */
package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.PushMessage;

/**
 * Stored push messages (tb_push_message).
 */
public interface IPushMessageDao extends IBaseDao<PushMessage> {

	int unReadCount();

	long updateAllToRead();
}
