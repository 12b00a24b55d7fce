/*
 * Virtual-number DAO that adds lookup of one record by its number and an update of a stored
 * record.
 */
package com.talrovik.fiveonenumber.yn.dao;

import com.talrovik.fiveonenumber.dataservice.IBaseDao;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

/**
 * The user's virtual numbers (tb_virtual_phone).
 */
public interface IVirtualPhoneDao extends IBaseDao<VirtualPhone> {

	VirtualPhone getVirtualPhone(String number);

	long updateVirtualPhone(VirtualPhone virtualPhone);
}
