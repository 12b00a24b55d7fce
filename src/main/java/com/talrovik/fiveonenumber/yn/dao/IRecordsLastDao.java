package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.RecordsLast;

/**
 * One summary row per called number (tb_records_last).
 */
public interface IRecordsLastDao extends IBaseDao<RecordsLast> {

	long deleteByNumber(String number);
}
