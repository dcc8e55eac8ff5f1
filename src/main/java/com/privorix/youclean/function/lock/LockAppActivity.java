/*
 * Shows launcher apps in three expandable groups, locked, unlocked and protected, and lets the
 * user toggle each app's lock. LockAppLoader calls addItem once per app, then onAppsLoaded.
 * onAppsLoaded moves locked apps into the locked group before the list is redrawn. The screen asks
 * for usage access or another permission when it is missing, and it starts LockAppService every
 * time it pauses. On resume, if LockPrefs.checkPassword(this, "") is true, it opens the password
 * screen and closes itself.
 */
package com.privorix.youclean.function.lock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppGroupItem;
import com.privorix.youclean.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      应用锁
 * 前台应用检测：
 * Android 5.0以下通过getRunningTasks
 * Android 5.0以上通过UsageStatsManager
 */

public class LockAppActivity extends BaseActivity implements LockAppView {

    private RecyclerView recyclerView;
    private LockAppAdapter adapter;
    /**
     * Group headers. Their sub-items are the app rows the adapter shows under each one.
     */
    private AppGroupItem protectedGroup;
    private AppGroupItem unlockedGroup;
    private AppGroupItem lockedGroup;
    /**
     * Set in onPause, so onResume shows the hint banner again only when the user returns, not on
     * the first start.
     */
    private boolean wasPaused;
    private AppLoader appLoader;

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // On API 23 and above, when a usage-access settings screen exists, usage-stats access is
        // required and the dialog uses request code 0. Otherwise PermissionHelper.hasPermission
        // decides and the dialog uses request code 1.
        if (PermissionHelper.hasUsageAccessActivity(this) && Build.VERSION.SDK_INT > 22) {
            if (!PermissionHelper.hasUsageStats(this)) {
                showPermissionDialog(0);
            }
        } else {
            if (!PermissionHelper.hasPermission(this)) {
                showPermissionDialog(1);
            }
        }
    }

    /**
     * 加载应用
     */
    private void loadApps() {
        appLoader.load();
    }

    /**
     * Cancelling the permission dialog closes the screen instead of leaving it open without the
     * permission.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Code 0 opens the usage-access settings and code 1 requests the permission directly. Any
     * other code does nothing.
     */
    private void onPermissionDialogClick(int requestCode, DialogInterface dialog, int which) {
        if (requestCode == 0) {
            PermissionHelper.openUsageAccessSettings(this);
        } else if (requestCode == 1) {
            PermissionHelper.requestPermission(this);
        }
    }

    private void showHintBanner() {
        // Shows the lock overlay with an empty label and the ad background as a hint. onPause
        // removes it again.
        LockScreenManager.getInstance(this).updateLockView("", getResources().getDrawable(R.drawable.draw_app_lock_ad_bg));
    }

    private void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.usage_access_descr);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which));
        builder.setPositiveButton(R.string.go_to_settings, (dialogInterface, which) -> onPermissionDialogClick(requestCode, dialogInterface, which));
        builder.create().show();
    }

    /**
     * 加载应用完成
     */
    @Override
    public void onAppsLoaded(List<AppChildItem> items) {
        // Items that isAppLocked marks as locked move from the protected and unlocked groups into
        // the locked group. The adapter's checkbox uses the same flag.
        for (AppChildItem item : items) {
            // The return value is not used. The next line decides by reading the flag on the
            // item's AppInfo.
            LockPrefs.isAppLocked(getApplicationContext(), item.getAppInfo());
            if (item.getAppInfo().isLocked()) {
                // An item sits in only one of these groups, so one of the two removals has no
                // effect.
                protectedGroup.removeSubItem(item);
                unlockedGroup.removeSubItem(item);
                lockedGroup.addSubItem(item);
            }
        }
        // Redraws, then expands every group so its app rows are visible.
        adapter.notifyDataSetChanged();
        adapter.expandAll();
    }

    /**
     * 添加一个应用
     *
     * @param item appChildItem
     */
    @Override
    public void addItem(AppChildItem item) {
        // System apps start in the protected group and the rest in the unlocked group.
        // onAppsLoaded may move some of them later.
        if (item.getAppInfo().isSystem()) {
            protectedGroup.addSubItem(item);
        } else {
            unlockedGroup.addSubItem(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app);
        // The banner appears on create only when checkPassword(this, "") is false. onResume
        // applies the same test before showing it again.
        if (!LockPrefs.checkPassword(this, "")) {
            showHintBanner();
        }
        setupToolbar(R.id.toolbar, R.string.app_lock_title, true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The order of this list is the order on screen: locked, unlocked, protected.
        lockedGroup = new AppGroupItem(getString(R.string.lock_group_1_label));
        unlockedGroup = new AppGroupItem(getString(R.string.lock_group_2_label));
        protectedGroup = new AppGroupItem(getString(R.string.lock_group_3_label));

        List<MultiItemEntity> list = new ArrayList<>();
        list.add(lockedGroup);
        list.add(unlockedGroup);
        list.add(protectedGroup);

        adapter = new LockAppAdapter(list);
        recyclerView.setAdapter(adapter);
        appLoader = new LockAppLoader(getApplicationContext(), this);

        // Loading starts before the permission check, so an open dialog does not hold up the list.
        loadApps();
        checkPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lock_app, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.unlock) {
            // Opens the password screen in set-password mode.
            startActivity(LockAppPwdActivity.createIntent(this, true));
        }
        // Returns false no matter which item was handled.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the banner overlay and starts the service. The service keeps polling only while
        // some app is locked.
        LockScreenManager.getInstance(this).removeLockView();
        startService(new Intent(this, LockAppService.class));
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes to the password screen and finishes. The return keeps the hint banner from being
        // shown on a closing screen.
        if (LockPrefs.checkPassword(this, "")) {
            startActivity(LockAppPwdActivity.createIntent(this, true));
            Toast.makeText(this, R.string.pwd_need_tip, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //未设置密码时使用
        if (wasPaused)
            showHintBanner();
    }
}
