/*
 * Chooses how a message from a virtual number is routed, based on its business type and
 * access-code length, and passes the MessageType to the callback before genertor returns. Personal
 * phones (type 2) with access codes of up to 11 digits, and enterprise phones (type 3) with codes
 * under 11 digits, get the CDMA mode with a fixed prefix. Longer enterprise codes get the other
 * mode with an empty prefix. Other business types, and longer personal codes, produce no callback.
 */
package com.talrovik.fiveonenumber.yn.service.message;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.VirtualPhone;

import java.util.HashSet;

public class MessagedNumberGenerator {
	
	MsgGeneratorCallback mCallback;
	
	TelephonyManager mTelephonyManager;
	
	Context mContext;
	
	public MessagedNumberGenerator(Context context,
			MsgGeneratorCallback callback) {
		mContext = context;
		this.mCallback = callback;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public void genertor(VirtualPhone virtualPhone){
		switch (virtualPhone.getBusiType()) {
		case 2:
			personal(virtualPhone);
			break;
		case 3:
			enterprise(virtualPhone);
			break;
		}
	}
	
	
	private void personal(VirtualPhone virtualPhone){
		if(virtualPhone.getAccessCode().length() <= 11){
			mCallback.callback(MessageType.MESSAGE_CDMA.setPrefixCode("1183250"));
		}
	}
	
	private void enterprise(VirtualPhone virtualPhone){
		if(virtualPhone.getAccessCode().length() < 11){
			mCallback.callback(MessageType.MESSAGE_CDMA.setPrefixCode("1183250"));
		}else{
			mCallback.callback(MessageType.MESSAGE_OTHER.setPrefixCode(""));
		}
		
	}
	
	/**
	 * Reports roaming when the CDMA system ID's first five digits are not in the listed set. A
	 * non-CDMA location gives false, and any thrown error gives true.
	 */
	boolean isRoaming() {
		boolean result = false;
		try {
			CellLocation location = mTelephonyManager.getCellLocation();
			if (location instanceof CdmaCellLocation) {
				HashSet<String> stationSet = new HashSet<>();
				stationSet.add("13977");
				stationSet.add("13978");
				stationSet.add("13979");
				stationSet.add("13980");
				stationSet.add("13981");
				stationSet.add("13982");
				stationSet.add("13983");
				stationSet.add("13984");
				stationSet.add("13985");
				stationSet.add("13983");
				stationSet.add("13986");
				stationSet.add("13987");
				stationSet.add("13988");
				stationSet.add("13989");
				int stationId = ((CdmaCellLocation)location).getSystemId();
				LogUtil.debug(getClass(), "stationId=" + stationId);
	
				String station = String.valueOf(stationId);
				// For example, 1398012 becomes 13980; an ID shorter than five digits is compared
				// whole and so never matches.
				if (station.length() >= 5) {
					station = station.substring(0, 5);
				}
	
				if (!stationSet.contains(station)) {
					result = true;
				}
			} else {
				result = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
}
