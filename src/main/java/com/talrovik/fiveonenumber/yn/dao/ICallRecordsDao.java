/*
 * DAO over the app's call records, adding per-number query, delete and rename to the base
 * operations.
 */
package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.CallRecord;

import java.util.List;

/**
 * The app's own call records (tb_call_records).
 */
public interface ICallRecordsDao extends IBaseDao<CallRecord> {

	List<CallRecord> queryAllByNumber(String number);

	long deleteAllByNumber(String number);

	long updateNameByNumber(String name, String number);
}
