/*
 * Moves the newest SMS in the system store into the app's own message store when it involves the
 * user's access code. moveSms reads only the top row of the store sorted newest first. Sent or
 * outbox rows involving the code are deleted. Inbox rows are turned into a Message, saved through
 * MessageService, deleted from the system store and announced by broadcast. Nothing runs until
 * both the user key and the access code are set.
 */
package com.talrovik.fiveonenumber.yn.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.talrovik.fiveonenumber.yn.log.LogUtil;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.util.StringUtil;

public class MigrateMessage {
    private Context mContext;
    /**
     * Built once in the constructor and used by moveSms to persist each inbox message it takes
     * over.
     */
    MessageService msgService;

    public MigrateMessage(Context context) {
        this.mContext = context;
        this.msgService=new MessageService(mContext);
    }

    public void moveSms() {
        // Both values are needed later, because the access code is matched against the SMS address
        // and stripped from it.
        if (StringUtil.isEmpty(HandleBaseData.getUserKey()) || StringUtil.isEmpty(HandleBaseData.getAccessCode())) {
            return;
        }
        Cursor mcursor = mContext.getContentResolver().query(Uri.parse("content://sms"), null, null, null, "date DESC");
        // Only the newest sms is examined
        if (mcursor != null && mcursor.moveToFirst()) {
            long _id = mcursor.getLong(mcursor.getColumnIndex("_id"));
            long thread_id = mcursor.getLong(mcursor.getColumnIndex("thread_id"));
            String address = StringUtil.dealNumber(mcursor.getString(mcursor.getColumnIndex("address")));
            int read = mcursor.getInt(mcursor.getColumnIndex("read"));
            String body = mcursor.getString(mcursor.getColumnIndex("body"));
            int status = mcursor.getInt(mcursor.getColumnIndex("status"));
            long date = mcursor.getLong(mcursor.getColumnIndex("date"));
            int type = mcursor.getInt(mcursor.getColumnIndex("type"));
            // The cursor is closed here because every later branch returns without touching it
            // again; only the no-row case needs the close at the bottom.
            mcursor.close();
            // _id 序号, status 状态0 为未成功, 32为完成, thread_id会话线程ID, date时间, address地址 ,body内容, type为短息类型 , read 未读0,已读1
            // type: all = 0; inbox = 1; sent = 2; draft = 3; outbox = 4; failed = 5; queued = 6;
            LogUtil.debug(getClass(), StringUtil.concat("sms >>> accessCode:" + HandleBaseData.getAccessCode() + " _id:", _id + "", " thread_id:", thread_id + "", " address:", address, " read:", read + "", " body:", body, " status:", status + "", " date:", date + "", " type:", type + ""));
            // The match is a substring test, so an address with any extra digits before or after
            // the code still counts.
            if (!StringUtil.isEmpty(address) && address.contains(HandleBaseData.getAccessCode())) {
                // Types 2 and 4 are removed from the system store without being saved anywhere.
                if (type == 4 || type == 2) {
                    LogUtil.debug(getClass(), "delete: " + deleteMsg(_id));
                    return;
                }
                if (type == 1) {
                    // An address that is exactly the code has no sender left to extract, so a
                    // short code gives nothing usable and the message is left alone.
                    if (address.replace(HandleBaseData.getAccessCode(), "").equals("")
                            && HandleBaseData.getAccessCode().length() < 11) {
                        return;
                    }
                    // For example, with code "12345" and address "1234513900001111", the sender
                    // becomes "13900001111".
                    String from = address.replace(HandleBaseData.getAccessCode(), "");
                    String content = body;
                    // With an access code of 11 or more characters, the sender comes from the
                    // "(来自于" tag instead. The digits between the tag and the last ")" become the
                    // sender, and the text before the tag becomes the content. For example,
                    // "hi(来自于13800000000)" gives from "13800000000" and content "hi". If the tag
                    // or a ")" after it is missing, the message is skipped.
                    if (HandleBaseData.getAccessCode().length() >= 11) {
                        int leftIndex = body.indexOf("(来自于");
                        int rightIndex = body.lastIndexOf(")");
                        if (leftIndex < 0 || rightIndex < leftIndex) {
                            return;
                        }
                        from = body.substring(leftIndex, rightIndex).replaceAll("[\\D]", "");
                        content = body.substring(0, leftIndex);
                    }
                    LogUtil.debug(getClass(), "from:" + from + " content:" + content);
                    Message message = new Message();
                    message.setAddress(from);
                    message.setBody(content);
                    message.setDate(date);
                    message.setRead(0);
                    // The contact name is looked up by the extracted sender, not by the raw SMS
                    // address.
                    message.setName(HandleBaseData.getContactNameByPhoneNumber(mContext, from));
                    message.setStatus(status);
                    message.setType(type);
                    // The sender is used as the thread id, so stored messages group by sender
                    // rather than by the system's numeric thread.
                    message.setThread_id(from);
                    msgService.saveMessage(message);
                    // Deleting only after saving means a failed save cannot reach this line while
                    // the original is still the sole copy.
                    LogUtil.debug(getClass(), "conversations delete: " + deleteMsg(_id));
                    // Listeners registered for this exact action string are told to reload their
                    // message lists.
                    mContext.sendBroadcast(new Intent("upate_msg_data"));
                    return;

                }
            }
        } else if (mcursor != null) {
            mcursor.close();
        }

    }


    /**
     * Returns the number of rows the content resolver removed, which is 0 if no SMS had that _id.
     */
    int deleteMsg(long _id) {
        return mContext.getContentResolver().delete(Uri.parse("content://sms/"),
                "_id=" + _id, null);
    }


    /**
     * Only logs the newest inbox row; nothing is saved or deleted.
     */
    void displayInbox() {
        Cursor mcursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "date DESC");
        if (mcursor != null && mcursor.moveToFirst()) {
            long _id = mcursor.getLong(mcursor.getColumnIndex("_id"));
            long thread_id = mcursor.getLong(mcursor.getColumnIndex("thread_id"));
            String address = mcursor.getString(mcursor.getColumnIndex("address"));
            int read = mcursor.getInt(mcursor.getColumnIndex("read"));
            String body = mcursor.getString(mcursor.getColumnIndex("body"));
            int status = mcursor.getInt(mcursor.getColumnIndex("status"));
            long date = mcursor.getLong(mcursor.getColumnIndex("date"));
            int type = mcursor.getInt(mcursor.getColumnIndex("type"));
            // _id 序号, status 状态0 为未成功, 32为完成, thread_id会话线程ID, date时间, address地址 ,body内容, type为短息类型 , read 未读0,已读1
            // type: all = 0; inbox = 1; sent = 2; draft = 3; outbox = 4; failed = 5; queued = 6;
            LogUtil.debug(getClass(), StringUtil.concat("inbox >>> _id:", _id + "", " thread_id:", thread_id + "", " address:", address, " read:", read + "", " body:", body, " status:", status + "", " date:", date + "", " type:", type + ""));

        }
        if (mcursor != null) {
            mcursor.close();
        }
    }


}
