/*
 * Contract for a table DAO: inserts, update, delete by id or all rows, row count and a full read.
 */
package com.talrovik.fiveonenumber.dataservice;

import java.util.List;

public interface IBaseDao<T> {

	long insert(T t);

	long insertAll(List<T> ts);

	long update(T t);

	long delete(long id);

	void deleteAll();

	long getCount();

	List<T> queryAll();
}
