/*
 * Lets the user switch the notification feature on or off and choose which apps belong to the
 * enabled set. Three group headers (enabled, user and system) are built first. The loader then
 * passes each app to addItem, which files it under user or system, and onAppsLoaded moves apps
 * found in the stored set into the enabled group before expanding everything. A user toggle of the
 * switch saves the flag and starts NotificationManagerService.
 */
package com.privorix.youclean.function.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.lock.AppLoader;
import com.privorix.youclean.function.lock.LockAppLoader;
import com.privorix.youclean.function.lock.LockAppView;
import com.privorix.youclean.function.lock.model.AppChildItem;
import com.privorix.youclean.function.lock.model.AppGroupItem;
import com.privorix.youclean.service.NotificationManagerService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationAddActivity extends BaseActivity implements LockAppView {
    private List<AppChildItem> apps = new ArrayList();
    private NotiAppAdapter adapter;
    private AppGroupItem enabledGroup;
    private AppGroupItem systemGroup;
    private AppGroupItem userGroup;
    /**
     * The loader gets this activity both as its context and as the LockAppView that receives
     * addItem and onAppsLoaded.
     */
    private AppLoader appLoader = new LockAppLoader(this, this);

    private void reloadApps() {
        this.apps.clear();
        this.appLoader.load();
    }

    private void setupViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.enabledGroup = new AppGroupItem(getString(R.string.noti_enabled_apps));
        this.userGroup = new AppGroupItem(getString(R.string.lock_user));
        this.systemGroup = new AppGroupItem(getString(R.string.lock_system));
        List<MultiItemEntity> arrayList = new ArrayList<>();
        arrayList.add(this.enabledGroup);
        arrayList.add(this.userGroup);
        arrayList.add(this.systemGroup);
        // The adapter starts with only the three headers; apps become sub items of these groups
        // and appear when the groups are expanded.
        this.adapter = new NotiAppAdapter(arrayList);
        recyclerView.setAdapter(this.adapter);
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.noticeSwitch);
        switchCompat.setChecked(NotificationSettings.isNotificationEnabled(this));
        // The listener is attached after setChecked, so setting the initial state neither saves
        // the flag nor starts the service.
        switchCompat.setOnCheckedChangeListener((compoundButton, isChecked) -> onNotificationSwitchChanged(compoundButton, isChecked));
        // A null button applies only the panel visibility (hidden when enabled, shown when off);
        // the null check below skips saving and the service start.
        onNotificationSwitchChanged(null, NotificationSettings.isNotificationEnabled(this));
        reloadApps();
    }

    private void onNotificationSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        findViewById(R.id.noti_config).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        if (compoundButton != null) {
            NotificationSettings.setNotificationEnabled(this, isChecked);
            // The service is started on every user toggle, whether switching on or off.
            startService(new Intent(this, NotificationManagerService.class));
        }
    }

    @Override
    public void onAppsLoaded(List<AppChildItem> items) {
        // Each app's checked flag is first refreshed from the stored enabled set. Apps with the
        // checked flag set move to the enabled group, and are removed from both other groups
        // because either may hold them.
        Iterator<AppChildItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            AppChildItem item = iterator.next();
            // Sets the checked flag from the stored set, clearing a stale true, so the isChecked
            // test that follows reads current state.
            NotificationSettings.checkEnabledApp(getApplicationContext(), item.getAppInfo());
            if (item.getAppInfo().isChecked()) {
                this.systemGroup.removeSubItem(item);
                this.userGroup.removeSubItem(item);
                this.enabledGroup.addSubItem(item);
            }
        }
        this.adapter.notifyDataSetChanged();
        // The groups' sub items changed, so the list is refreshed and then every group is expanded
        // to show its apps.
        this.adapter.expandAll();
    }

    @Override
    public void addItem(AppChildItem item) {
        // System apps go under system, all others under user.
        if (item.getAppInfo().isSystem()) {
            this.systemGroup.addSubItem(item);
            return;
        }
        this.userGroup.addSubItem(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        setupToolbar(R.id.toolbar, R.string.noti_congif, true);
        setupViews();
    }
}
