/*
 * Builds one of three dialog layouts (alert, notice or progress) on an existing Dialog instance.
 * Each configure method inflates a layout, sets it as the content view, caches its widgets in
 * fields, wires the button clicks and records the kind in DIALOG_TYPE. It then returns this, so
 * show() can be chained onto it. Later calls such as updateProgress, updateMessage and the button
 * setters work on whatever widgets the most recent configure call cached. updateProgress and
 * setNegativeButton check DIALOG_TYPE before touching them, and calling a configure method again
 * replaces the content view and rebinds the fields.
 */
package com.talrovik.fiveonenumber.yn.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;

/**
 * desc:   自定义弹窗
 * 按钮点击时 此处先执行dismiss消除操作 之后进行消息的回调 这意味着 用户的监听事件将在dialog消失之后才进行回调
 * 因此无需在回调方法首行中调用dismiss()
 */
public class CustomizeDialog extends Dialog {

    /**
     * Only the configure methods assign these widget fields. configProgressDialog does not touch
     * them, so they keep whatever an earlier configure call bound, or null if none ran.
     */
    private TextView tv_title, tv_message;
    private Button btn_confirm, btn_cancel;
    private ImageView iv_dialog_progress;
    private TextView iv_dialog_progress_notice;
    /**
     * DIALOG_TYPE starts at the int default 0, below TYPE_ALERT. show() relies on that to detect
     * that no configure method has run yet.
     */
    public static final int TYPE_ALERT = 0x01;
    public static final int TYPE_NOTICE = 0x02;
    public static final int TYPE_PROGRESS = 0x03;
    public int DIALOG_TYPE;
    /**
     * Refers to this same dialog; the inner OnClickListener uses it to dismiss its enclosing
     * dialog.
     */
    public CustomizeDialog mInstance=this;

    public CustomizeDialog(Context context) {
        // Applies the R.style.dialog theme, whereas the constructor that takes a cancel listener
        // uses the platform's default dialog theme.
        this(context, R.style.dialog);
    }

    public CustomizeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomizeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 配置 警告框
     *
     * @param idCancelable            是否可取消
     * @param title                   标题
     * @param message                 消息
     * @param onPositiveClickListener 确定监听器
     * @param onNegativeClickListener 取消监听器
     * @return
     */
    public CustomizeDialog configAlertDialog(boolean idCancelable, String title, String message, OnPositiveClickListener onPositiveClickListener, OnNegativeClickListener onNegativeClickListener) {
        this.setCancelable(idCancelable);
        // Inflated without a parent view; setContentView then attaches it to the dialog's window.
        // Each call builds a fresh view tree, so earlier listeners and texts are discarded.
        View parentView = getLayoutInflater().inflate(R.layout.dialog_alert_layout, null);
        this.setContentView(parentView);
        tv_title = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_title);
        tv_message = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_message);
        btn_confirm = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_confirm);
        btn_cancel = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_cancel);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog.this.dismiss();
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onclick(v);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog.this.dismiss();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onclick(v);
                }
            }
        });
        // A null or empty title or message keeps the text defined in the layout. For example,
        // passing "" shows the layout's default title rather than a blank one.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        DIALOG_TYPE = TYPE_ALERT;
        return this;
    }
    /**
     * 配置 警告框
     *
     * @param idCancelable            	是否可取消
     * @param title                   	标题
     * @param message                 	消息
     * @param confirmMessage			确定消息
     * @param cancleMessage				取消消息
     * @param onPositiveClickListener 	确定监听器
     * @param onNegativeClickListener 	取消监听器
     * @return
     */
    public CustomizeDialog configAlertDialog(boolean idCancelable, String title, String message,String confirmMessage,String cancleMessage, OnPositiveClickListener onPositiveClickListener, OnNegativeClickListener onNegativeClickListener) {
        // Same as the overload above, except that the button labels are set unconditionally. A
        // null or empty confirmMessage or cancleMessage leaves the button with no text instead of
        // the layout's label.
        this.setCancelable(idCancelable);
        View parentView = getLayoutInflater().inflate(R.layout.dialog_alert_layout, null);
        this.setContentView(parentView);
        tv_title = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_title);
        tv_message = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_message);
        btn_confirm = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_confirm);
        btn_cancel = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_cancel);
        btn_confirm.setText(confirmMessage);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog.this.dismiss();
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onclick(v);
                }
            }
        });
        btn_cancel.setText(cancleMessage);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog.this.dismiss();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onclick(v);
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        DIALOG_TYPE = TYPE_ALERT;
        return this;
    }


    /**
     * 配置 standard notice Dialog
     *
     * @param idCancelable            是否可取消
     * @param message                 消息
     * @param onPositiveClickListener 确定监听器
     * @return
     */
    public CustomizeDialog configNoticeDialog(boolean idCancelable, String message, OnPositiveClickListener onPositiveClickListener) {
        // Reuses the alert layout with the cancel button hidden. The title keeps the layout text,
        // and the message is set even when empty.
        this.setCancelable(idCancelable);
        View parentView = getLayoutInflater().inflate(R.layout.dialog_alert_layout, null);
        this.setContentView(parentView);
        tv_message = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_message);
        btn_confirm = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_confirm);
        btn_cancel = (Button) parentView
                .findViewById(R.id.dialog_alert_btn_cancel);
        btn_cancel.setVisibility(View.GONE);
        tv_title = (TextView) parentView
                .findViewById(R.id.dialog_alert_tv_dialog_title);
        tv_message.setText(message);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizeDialog.this.dismiss();
                // Unlike the alert overloads, the listener is called without a null check, so
                // callers of the notice dialog must pass one.
                onPositiveClickListener.onclick(v);
            }
        });
        DIALOG_TYPE = TYPE_NOTICE;
        return this;
    }

    /**
     * 配置 进度框
     *
     * @param idCancelable 是否可取消
     * @param notice       提示语
     * @return
     */
    @SuppressLint("InflateParams")
    public CustomizeDialog configProgressDialog(boolean idCancelable, String notice) {
        this.setCancelable(idCancelable);
        View parentView = getLayoutInflater().inflate(R.layout.dialog_progress_layout, null);
        this.setContentView(parentView);
        iv_dialog_progress = (ImageView) parentView
                .findViewById(R.id.dialog_progress_layout_iv_progress);
        iv_dialog_progress_notice = (TextView) parentView
                .findViewById(R.id.dialog_progress_tv_notice);
        // LinearInterpolator keeps the repeating rotation at a constant speed, with no easing at
        // the start and end of each turn.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_center_repeat);
        anim.setInterpolator(new LinearInterpolator());
        iv_dialog_progress.startAnimation(anim);
        if (!TextUtils.isEmpty(notice)) {
            iv_dialog_progress_notice.setText(notice);
        }
        DIALOG_TYPE = TYPE_PROGRESS;
        return this;
    }

    /**
     * <pre>
     * 自定义window属性
     * @param type : @see {@link WindowManager.LayoutParams}
     * eg
     * WindowManager.LayoutParams.TYPE_TOAST
     * ...
     * </pre>
     *
     * @param type
     */
    public void setDialogType(int type) {
        // Changes the type of the dialog's own window through Window.setType, with values taken
        // from WindowManager.LayoutParams.
        getWindow().setType(type);
    }

    /**
     * 更新进度框数据
     *
     * @param notice 提示信息
     */
    public void updateProgress(String notice) {
        // Only a dialog last configured as a progress dialog has iv_dialog_progress_notice bound
        // to the current layout, so any other type is rejected with an exception.
        if (DIALOG_TYPE != TYPE_PROGRESS) {
            throw new IllegalArgumentException("The dialog type isn't progressDialog, you should call 'showProgressDialog()' method first!");
        } else {
            iv_dialog_progress_notice.setText(notice);
        }
    }

    /**
     * 设置弹窗大小
     */
    private void setSize() {
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width becomes 90% of the default display width, truncated to int; for example, a 1080 px
        // wide display gives 972. Height is left unchanged.
        p.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(p);
    }

    /**
     * @param text             按钮文本
     * @param onClickListener 点击事件监听器
     */
    @Deprecated
    public void setPositiveButton(String
                                          text, View.OnClickListener onClickListener) {
        // Performs no type check. A null or empty text keeps the current label, and the given
        // listener replaces the dismissing one from configure, so the dialog no longer closes
        // itself on that click unless the new listener does so.
        if (text != null && text.length() > 0) {
            btn_confirm.setText(text);
        }
        btn_confirm.setOnClickListener(onClickListener);
    }


    /**
     * @param text            按钮文本
     * @param onClickListener 点击事件监听器
     */
    @Deprecated
    public void setNegativeButton(String text, View.OnClickListener onClickListener) {
        // Unlike setPositiveButton, this is allowed only after an alert configuration, since that
        // is the only type whose cancel button is visible.
        if (DIALOG_TYPE != TYPE_ALERT) {
            throw new IllegalArgumentException("The dialog type isn't AlertDialog , you should call 'showAlertDialog()' method!");
        }
        if (text != null && text.length() > 0) {
            btn_cancel.setText(text);
        }
        btn_cancel.setOnClickListener(onClickListener);
    }


    /**
     * 动态更新 弹窗 提示信息
     *
     * @param message 提示信息
     */
    public CustomizeDialog updateMessage(CharSequence message) {
        // An empty message is ignored, so the current text stays. Returning this allows chaining,
        // for example updateMessage(m).show().
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        return this;
    }

    public void setIcon(int resId) {

    }

    public void setIcon(Drawable icon) {

    }

    /**
     * Non-static inner class, so instances need an enclosing dialog, as in dialog.new
     * OnClickListener(){...}. Subclasses that override onClick must call super.onClick to keep the
     * automatic dismissal.
     */
    public abstract class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mInstance.dismiss();
        }
    }

    /**
     * Callbacks for the confirm and cancel buttons. The configure methods invoke them only after
     * the dialog has been dismissed.
     */
    public interface OnPositiveClickListener {
        public void onclick(View v);
    }

    public interface OnNegativeClickListener {
        public void onclick(View v);
    }

    public void setView(View view) {
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
                        int viewSpacingRight, int viewSpacingBottom) {

    }
    @Override
    public void show() {
        // The type check runs after super.show(), and DIALOG_TYPE is below TYPE_ALERT only while
        // no configure method has run.
        super.show();
        if(DIALOG_TYPE<TYPE_ALERT){
            throw new RuntimeException("You should call 'show***Dialog()' method first!");
        }
    }
}
