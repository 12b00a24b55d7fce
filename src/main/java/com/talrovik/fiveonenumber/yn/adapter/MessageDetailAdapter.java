/*
 * Shows the messages of one conversation as chat bubbles and offers copy, forward and delete on a
 * long press. getView aligns each bubble by message type and stores the row position in the
 * bubble's tag. The long-press listener reads that tag, hides the keyboard and calls
 * showFuncOption. showFuncOption fills the shared SelectPopWindow with an option layout and shows
 * it at the bottom of the activity window. Forward goes to the callback given to the
 * three-argument constructor. Delete goes through MessageService and then sends a broadcast.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.MessageDetailActivity;
import com.talrovik.fiveonenumber.yn.async.State;
import com.talrovik.fiveonenumber.yn.dialog.CustomizeToast;
import com.talrovik.fiveonenumber.yn.dialog.SelectPopWindow;
import com.talrovik.fiveonenumber.yn.model.Message;
import com.talrovik.fiveonenumber.yn.service.ICommonCallback;
import com.talrovik.fiveonenumber.yn.service.MessageService;
import com.talrovik.fiveonenumber.yn.util.DateFormat;

import java.util.List;

public class MessageDetailAdapter extends MyBaseAdapter<Message> {

    /**
     * One popup per adapter, reused for every long press. Its content view is replaced each time
     * showFuncOption runs.
     */
    SelectPopWindow mSelectPopWindow;

    /**
     * Set only by the three-argument constructor and used only by the forward option.
     */
    private MessageDetailActivity.ICallBack mCallback;

    public MessageDetailAdapter(Activity context, List<Message> data, MessageDetailActivity.ICallBack cb) {
        this(context, data);
        mCallback = cb;
        mSelectPopWindow = new SelectPopWindow(context);
    }

    public MessageDetailAdapter(Activity context, List<Message> data) {
        super(context, data);
        mSelectPopWindow = new SelectPopWindow(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // The layout is fixed here because the constructors pass no layout resource. Sent and
            // received messages share this layout and differ only in gravity and background.
            convertView = listContainer.inflate(R.layout.adapter_msg_detail_item_send, null);
            mHolder.llParent = (LinearLayout) convertView.findViewById(R.id.msg_detail_item_parent);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.msg_detail_item_layout);
            mHolder.tvDate = (TextView) convertView.findViewById(R.id.msg_detail_item_time);
            mHolder.tvBody = (TextView) convertView.findViewById(R.id.msg_detail_item_content);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Message msg = this.listData.get(position);
        // Type 1 is drawn as a received bubble on the left, and every other type as a sent bubble
        // on the right. Both branches set gravity and background so a recycled row does not keep
        // the previous message's look.
        if (msg.getType() == 1) {
            mHolder.llParent.setGravity(Gravity.LEFT);
            mHolder.layout.setBackgroundResource(R.drawable.ic_msg_record_receive);
        } else {
            mHolder.llParent.setGravity(Gravity.RIGHT);
            mHolder.layout.setBackgroundResource(R.drawable.ic_msg_record_sent);
        }
        mHolder.tvBody.setText(msg.getBody());
        mHolder.tvDate.setText(DateFormat.display(msg.getDate()));
        // The position is written to the tag on each bind, and the listener reads the message back
        // through it. For example, a bubble first bound at position 3 and later reused for
        // position 7 carries tag 7.
        mHolder.layout.setTag(position);
        mHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showFuncOption(listData.get((Integer) v.getTag()));
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        return convertView;
    }

    void showFuncOption(final Message msg) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first for every option. Close needs nothing more, so its case
                // just breaks.
                mSelectPopWindow.dismiss();
                switch (v.getId()) {
                    case R.id.msg_detail_function_btn_close:
                        break;
                    case R.id.msg_detail_function_ll_copy:
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText(null, msg.getBody()));
                        CustomizeToast.show(context, "复制成功", 1);
                        break;
                    case R.id.msg_detail_function_ll_forward:
                        // Only the body text is passed to the activity's callback.
                        mCallback.callback(msg.getBody());
                        break;
                    case R.id.msg_detail_function_ll_delete:
                        // Deletes the stored message by its id. On success, a broadcast with
                        // action upate_msg_data lets registered receivers reload. In both cases
                        // the state's own message is shown.
                        MessageService messageService = new MessageService(context);
                        messageService.deleteById(msg.getId(), new ICommonCallback<Boolean>() {
                            @Override
                            public void callback(State mstate, Boolean msg) {
                                if (mstate == State.SUCCESS) {
                                    context.sendBroadcast(new Intent("upate_msg_data"));
                                    CustomizeToast.show(context, mstate.getMsg(), 1);
                                } else {
                                    CustomizeToast.show(context, mstate.getMsg(), 1);
                                }
                            }
                        });
                        break;
                }
            }
        };
        // A fresh option layout is inflated on each call. All four option views share one
        // listener, which tells them apart by view id.
        View rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_msg_detail_function, null);
        rootView.findViewById(R.id.msg_detail_function_btn_close).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.msg_detail_function_ll_copy).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.msg_detail_function_ll_delete).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.msg_detail_function_ll_forward).setOnClickListener(onClickListener);
        mSelectPopWindow.setContentView(rootView);
        // Anchored to the decor view so the popup sits at the bottom of the whole window. The
        // Activity cast relies on the constructors taking an Activity.
        mSelectPopWindow.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    static class ViewHolder {
        LinearLayout llParent, layout;
        TextView tvDate, tvBody;
    }
}
