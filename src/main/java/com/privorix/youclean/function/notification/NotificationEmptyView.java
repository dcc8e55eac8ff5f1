/*
 * A centered TextView inside a RelativeLayout, used as the empty placeholder for the notification
 * list. Both constructors run initView, so tipView exists before setTipText is called.
 */
package com.privorix.youclean.function.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotificationEmptyView extends RelativeLayout {
    private TextView tipView;

    public NotificationEmptyView(Context context) {
        super(context);
        initView();
    }

    public NotificationEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.tipView = new TextView(getContext());
        this.tipView.setGravity(Gravity.CENTER);
        addView(this.tipView, layoutParams);
    }

    public void setTipText(String text) {
        this.tipView.setText(text);
    }
}
