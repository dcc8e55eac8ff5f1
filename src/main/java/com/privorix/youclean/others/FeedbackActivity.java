/*
 * Checks the feedback text and network connectivity, then closes the screen and shows a thanks
 * toast a second later. If either check fails, the screen stays open and a toast explains why.
 */
package com.privorix.youclean.others;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.util.WifiHelper;

public class FeedbackActivity extends BaseActivity {

    private AppCompatEditText feedbackInput;

    private void initViews() {
        feedbackInput = findViewById(R.id.feedback_content);

        findViewById(R.id.action_submit_feedback).setOnClickListener(this::submitFeedback);
    }

    private void submitFeedback(View v) {
        // TextUtils.isEmpty does not trim, so input made only of spaces passes this check.
        if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
            showToast(getString(R.string.feedback_empty));
            return;
        }

        // An offline device gets the failure toast and keeps its typed text.
        if (!WifiHelper.isNetworkConnected(getApplicationContext())) {
            showToast(getString(R.string.feedback_failed));
            return;
        }

        // The toast is posted on the input view's handler 1000 ms ahead, and finish() runs right
        // after it is scheduled.
        feedbackInput.postDelayed(this::showThanks, 1000);
        finish();
    }

    private void showThanks() {
        showToast(getString(R.string.feedback_thanks));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        setupToolbar(R.id.toolbar, R.string.setting_feedback, true);

        initViews();
    }

}
