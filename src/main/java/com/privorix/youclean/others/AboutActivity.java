/*
 * Shows the installed version name and sends taps on its action rows to FeedbackActivity, or to
 * WebViewActivity with a local asset page. onCreate inflates the layout and sets up the toolbar
 * before initViews, which looks up the views and registers this activity as their shared click
 * handler. onClick then dispatches on the clicked view's id.
 */
package com.privorix.youclean.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.util.AppInfoHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private void initViews() {
        ((TextView) findViewById(R.id.about_version)).setText(AppInfoHelper.loadAppInfo(this, getPackageName()).getVersionName());
        findViewById(R.id.action_update).setOnClickListener(this);
        findViewById(R.id.action_feedback).setOnClickListener(this);
        findViewById(R.id.action_page).setOnClickListener(this);
        findViewById(R.id.action_privacy).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupToolbar and initViews, which both find views in this layout.
        setContentView(R.layout.activity_about);

        setupToolbar(R.id.toolbar, R.string.setting_about, true);

        initViews();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.action_feedback:
                // Feedback opens its own screen with no extras.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;

            // Both policy pages are local asset files. WebViewActivity shows them using the
            // "title" and "url" extras.
            case R.id.action_privacy:
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("url", "file:///android_asset/privacy.html");
                startActivity(privacyIntent);
                break;

            case R.id.action_page:
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", "file:///android_asset/user.html");
                startActivity(agreementIntent);
                break;
        }
    }

}
