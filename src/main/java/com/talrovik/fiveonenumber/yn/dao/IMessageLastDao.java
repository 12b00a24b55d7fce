package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.MessageLast;

/**
 * One summary row per message thread (tb_message_last).
 */
public interface IMessageLastDao extends IBaseDao<MessageLast> {

	long deleteByAddress(String address);

	int getUnReadCount();
}
