/*
 * A screen that opens the system app-details settings page for the package named in the "package"
 * intent extra, and finishes at once when that extra is missing or empty. The static instance lets
 * other code close this screen through closeInstance, with no exit transition.
 */
package com.privorix.youclean.function.killer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.privorix.youclean.R;

public class EmptyActivity extends AppCompatActivity {

    /**
     * Held statically so closeInstance can finish this screen from outside it. Set in onCreate and
     * cleared by closeInstance or when this screen is destroyed.
     */
    private static EmptyActivity instance;

    public static void closeInstance() {
        if (instance != null) {
            instance.finish();
            instance.overridePendingTransition(0,0);
        }
        // The reference is cleared even when nothing was held, so it never outlives a call.
        instance = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // This is set before the empty-name check, so closeInstance can reach even a screen that
        // is about to finish.
        instance = this;
        String packageName = getIntent().getStringExtra("package");
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is only cleared while it still points here, so destroying an older screen
        // does not drop a newer one that has already set itself in its own onCreate.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
