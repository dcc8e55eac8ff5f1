/*
 * Builds the lock overlay's content by inflating app_dialog_lock into itself. It gives callers
 * plain setters for the title, icon, status message and gesture listener. reset and
 * setOnGestureListener forward to the embedded GestureLockView, which takes the actual pattern
 * input.
 */
package com.privorix.youclean.function.lock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class LockViewLayout extends RelativeLayout {

    private TextView titleView;
    private TextView messageView;
    private GestureLockView gestureView;
    private ImageView iconView;


    public LockViewLayout(Context context) {
        super(context);
        initViews();
    }

    public LockViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_dialog_lock, this);
        titleView=  findViewById(R.id.message_title_view);
        messageView = (TextView) findViewById(R.id.message_label);
        iconView = findViewById(R.id.message_icon);
        gestureView = (GestureLockView) findViewById(R.id.gesture_passwords_view);

    }

    /**
     * Clears the drawn pattern on the gesture view so a new attempt starts empty.
     */
    public void reset() {
        gestureView.reset();
    }



    /**
     * A negative messageId hides the message line but keeps its space in the layout. Any other id
     * is shown as text, in colorAccent on success or colorAccent_shallow on failure, and a failure
     * also shakes the line.
     */
    public void showMessage(boolean success, int messageId) {
        if (messageId < 0) {
            messageView.setVisibility(View.INVISIBLE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(getResources().getColor(success ? R.color.colorAccent : R.color.colorAccent_shallow));
            messageView.setText(messageId);

            if (!success) {
                // short horizontal shake to signal a wrong pattern
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -0.02F,
                        Animation.RELATIVE_TO_SELF, 0.02F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F
                );
                // Each pass moves from 2% of the view's own width left to 2% right in 10 ms; with
                // 6 repeats that makes 7 passes, about 70 ms.
                translateAnimation.setDuration(10L);
                // The message returns to where it started once the shake ends.
                translateAnimation.setFillAfter(false);
                translateAnimation.setRepeatCount(6);
                messageView.setAnimation(translateAnimation);
                translateAnimation.startNow();
            }
        }


    }

    public void setIcon(Drawable icon) {

        iconView.setImageDrawable(icon);
    }

    public void setOnGestureListener(GestureLockView.OnGestureListener listener) {
        gestureView.setOnGestureListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
