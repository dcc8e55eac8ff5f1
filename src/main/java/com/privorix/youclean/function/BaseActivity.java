/*
 * Base class shared by the app's screens. It sets up a toolbar with an optional back arrow, shows
 * short toasts and reports pause and resume to the analytics agent. On create it checks whether
 * the screen was opened from a notification, and if so it may show an interstitial ad.
 */
package com.privorix.youclean.function;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.adslib.AbManager;
import com.android.adslib.AdManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private boolean showHomeUp = false;

    /**
     * Call this after the content view is set, because it looks up the toolbar by id. The
     * showHomeUp flag is kept so that onOptionsItemSelected treats the home button as back only
     * when the arrow was requested.
     */
    protected void setupToolbar(int toolbarId, int title, boolean showHomeUp) {
        toolbar = findViewById(toolbarId);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        this.showHomeUp = showHomeUp;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeUp);
        }
    }

    protected void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String from = intent.getStringExtra("from");
        // Opened from a notification: show an interstitial that closes itself
        if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("notify") && AbManager.checkNotifyInterst(false)) {
            Message message = new Message();
            Bundle data = new Bundle();
            // Asks the ad to close itself after 10000 ms, which is 10 seconds.
            data.putLong("auto_close", 10000);
            message.setData(data);

            AdManager.getInstance(this).getInterstitial().show(new FrameLayout(this.getApplicationContext()), AbManager::checkNotifyInterst, message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (showHomeUp && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
