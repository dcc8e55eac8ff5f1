/*
 * One page of the gesture password wizard, which reads its step index from its arguments. The
 * hosting activity must implement StepCallback. The fragment sends it every finished or cancelled
 * gesture, and the right and left buttons as step + 1 and step - 1. The activity replies through
 * showMessage, which colours the result text and shakes it on failure. Page 0 hides the tip and
 * both buttons, and page 2 uses the confirm texts.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.view.GestureLockView;

public class PasswordStepFragment extends Fragment implements GestureLockView.OnGestureListener, View.OnClickListener {
    private TextView titleView;
    private TextView tipView;
    private TextView messageView;
    private GestureLockView lockView;
    private AppCompatButton leftButton;
    private AppCompatButton rightButton;
    private StepCallback listener;
    private int step;
    private View rootView;


    /**
     * The step goes into the arguments Bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static PasswordStepFragment newInstance(int step) {

        PasswordStepFragment fragment = new PasswordStepFragment();
        Bundle args = new Bundle();
        args.putInt("step", step);
        fragment.setArguments(args);
        return fragment;
    }

    public interface StepCallback {
        void onStepSelected(int step);

        void onPatternResult(PasswordStepFragment stepFragment, int step, int[] pattern);
    }

    /**
     * 完成绘制
     *
     * @param pattern pattern
     */
    @Override
    public void onGestureFinished(int[] pattern) {
        // Ends the drawing on the view before the activity judges the pattern.
        lockView.finishGesture(true);
        if (listener != null) {
            listener.onPatternResult(this, step, pattern);
        }

    }

    /**
     * 手势取消
     */
    @Override
    public void onGestureCancelled() {
        if (listener != null) {
            // Null tells the activity the gesture was cancelled, and it answers with the
            // minimum-length error.
            listener.onPatternResult(this, step, null);
        }

        lockView.finishGesture(false);
    }

    /**
     * 显示密码提示信息
     *
     * @param pass    是否通过
     * @param message 提示文字资源
     */
    public void showMessage(boolean pass, int message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setTextColor(getResources().getColor(pass ? R.color.success_tip_color : R.color.failed_tip_color));
        messageView.setText(message);
        if (!pass) {
            // The shake moves the text from -2% to +2% of its own width in 10 ms. With a repeat
            // count of 6 it plays 7 times, about 70 ms in all.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.02f, Animation.RELATIVE_TO_SELF, 0.02f,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(10);
            animation.setFillAfter(false);
            animation.setRepeatCount(6);
            messageView.setAnimation(animation);
            animation.startNow();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement StepCallback.
        listener = (StepCallback) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right button moves forward a step and the left button moves back. The activity
            // decides whether that is allowed.
            case R.id.reset:
                listener.onStepSelected(step + 1);
                break;
            case R.id.cancel:
                listener.onStepSelected(step - 1);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        step = getArguments().getInt("step", 0);
        rootView = inflater.inflate(R.layout.fragment_lock_wizard, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        tipView = (TextView) rootView.findViewById(R.id.tip);
        messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setVisibility(View.INVISIBLE);
        lockView = (GestureLockView) rootView.findViewById(R.id.gesture_lock_view);
        lockView.setColors(0xff22ff22, Color.GRAY);
        lockView.setOnGestureListener(this);

        leftButton = (AppCompatButton) rootView.findViewById(R.id.cancel);
        rightButton = (AppCompatButton) rootView.findViewById(R.id.reset);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Pages 0 and 1 share the first-pattern texts and page 2 gets the confirm texts. Page 0's
        // title is then replaced below.
        titleView.setText(step == 2 ? R.string.draw_pwd_step3 : R.string.draw_pwd_step1);
        leftButton.setText(step == 2 ? R.string.back_edit_pwd : R.string.reset_pwd_str);
        rightButton.setText(step == 2 ? R.string.finish_pwd_str : R.string.draw_pwd_step2);
        if (step == 0) {
            titleView.setText(R.string.verify_pwd);
            tipView.setVisibility(View.GONE);
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the previous result whenever the page's visibility changes. The null check covers
        // calls made before onCreateView.
        if (messageView != null)
            messageView.setVisibility(View.INVISIBLE);
    }
}
