/*
 * Shows the current status-bar notifications as a swipeable list and lets the user open, dismiss
 * or clear them. onResume picks one of three states: an unsupported notice below API 21, a prompt
 * when the feature switch is off or the listener permission is missing, or the list itself, which
 * asks the presenter to reload. The presenter fills the list through the NotificationView
 * callbacks, writing into the same items list the adapter was built with. Cancelling goes through
 * NotificationManagerService, and the app-choice screen opens from the menu or the prompt button.
 */
package com.privorix.youclean.function.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.notification.model.NotificationItem;
import com.privorix.youclean.service.NotificationManagerService;
import com.privorix.youclean.util.PermissionHelper;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements NotificationView, NotificationListener {
    private NotificationAdapter adapter;
    private NotificationEmptyView emptyView;
    private FloatingActionButton fab;
    /**
     * The adapter is built on this list, and clearNotifications empties it before notifying the
     * adapter.
     */
    private List<NotificationItem> items = new ArrayList<>();
    private NotificationPresenter presenter;

    private void reloadNotifications() {
        this.presenter.start();
    }

    /**
     * Fires the notification's own content intent, then dismisses it and reloads. position indexes items,
     * the list the adapter was built with.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        try {
            // The first getNotification gives the item's StatusBarNotification and the second its
            // Notification. A null contentIntent launches nothing, but the notification is still
            // cancelled below.
            PendingIntent pendingIntent = this.items.get(position).getNotification().getNotification().contentIntent;
            if (pendingIntent != null) {
                pendingIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            // A cancelled intent only shows a toast and logs; the cancel and reload below still
            // run.
            showToast(getString(R.string.not_valid_message));
            Log.e("CanceledException", "" + e.getLocalizedMessage());
        }
        NotificationManagerService.cancelStatusBarNotification(this.items.get(position).getNotification(), true);
        // The reload rebuilds the list through clearNotifications and addNotification, so the
        // clicked row disappears once its notification is gone from the repository.
        this.presenter.start();
    }

    private void onClearAllClicked(View view) {
        // Each shown notification is cancelled, then the adapter data is emptied directly, without
        // a presenter reload.
        for (NotificationItem notificationItem : this.adapter.getData()) {
            NotificationManagerService.cancelStatusBarNotification(notificationItem.getNotification(), true);
        }
        this.adapter.getData().clear();
        this.adapter.notifyDataSetChanged();
    }

    private void onAddClicked(View view) {
        startActivity(new Intent(this, NotificationAddActivity.class));
    }

    private void onEnableClicked(View view) {
        PermissionHelper.openNotificationSettings(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_simple_list);
        setupToolbar(R.id.toolbar, R.string.notification, true);
        this.emptyView = new NotificationEmptyView(this);
        // The enabled-app count is read only here, so later changes to the enabled set don't
        // change this text until the activity is created again.
        this.emptyView.setTipText(getString(R.string.noti_hint, NotificationSettings.getEnabledApps(this).size()));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new NotificationAdapter(this.items);
        recyclerView.setAdapter(this.adapter);
        this.adapter.setEmptyView(this.emptyView);
        // The library callback lets ItemTouchHelper drive swipes on the list; enableSwipeItem
        // turns them on, and the listener below reacts once a row is swiped.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(this.adapter);
        new ItemTouchHelper(itemDragAndSwipeCallback).attachToRecyclerView(recyclerView);
        this.adapter.enableSwipeItem();
        this.adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                NotificationItem notificationItem = adapter.getItem(pos);
                // Only the status-bar notification is cancelled here after a null check; no
                // presenter reload is started.
                if (notificationItem != null) {
                    NotificationManagerService.cancelStatusBarNotification(notificationItem.getNotification(), true);
                }
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            }
        });
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(baseQuickAdapter, view, position));
        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        IconicsDrawable icon = new IconicsDrawable(this);
        icon.icon(FontAwesome.Icon.faw_trash_alt);
        icon.color(Color.WHITE);
        this.fab.setImageDrawable(icon);
        this.fab.setOnClickListener(view -> onClearAllClicked(view));
        // The presenter is created last, after the adapter exists, because onResume may call
        // start, which feeds the adapter through this activity.
        this.presenter = new DefaultNotificationPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The entry is added with a title only and no id, so onOptionsItemSelected matches it by
        // comparing that title.
        menu.add(R.string.noti_congif);
        MenuItem item = menu.getItem(0);
        IconicsDrawable icon = new IconicsDrawable(this);
        icon.icon(FontAwesome.Icon.faw_cog);
        icon.color(getResources().getColor(R.color.md_grey_700));
        icon.sizeDp(22);
        item.setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from the repository, so it stops reloading into this destroyed
        // activity.
        this.presenter.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getTitle().equals(getString(R.string.noti_congif))) {
            startActivity(new Intent(this, NotificationAddActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 21 the notice and button area are shown, the button and the clear-all fab are
        // hidden, and nothing is loaded.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.not_supported).setVisibility(View.VISIBLE);
            findViewById(R.id.button).setVisibility(View.GONE);
            findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            this.fab.setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.not_supported).setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.enable_tip);
        // The feature switch is checked first, and then the listener permission. Each failing case
        // sets its own hint and button action: the app-choice screen, or the system notification
        // settings through PermissionHelper.
        if (!NotificationSettings.isNotificationEnabled(this)) {
            textView.setText(R.string.not_open_son_hint);
            findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            findViewById(R.id.button).setOnClickListener(view -> onAddClicked(view));
            this.fab.setVisibility(View.GONE);
        } else if (!PermissionHelper.isNotificationListenerEnabled(this, NotificationManagerService.class)) {
            textView.setText(R.string.not_open_hint);
            findViewById(R.id.buttonView).setVisibility(View.VISIBLE);
            findViewById(R.id.button).setOnClickListener(view -> onEnableClicked(view));
            this.fab.setVisibility(View.GONE);
        } else {
            findViewById(R.id.buttonView).setVisibility(View.GONE);
            this.fab.setVisibility(View.VISIBLE);
            // Every resume that passes both checks reloads the list from the repository.
            reloadNotifications();
        }
    }

    @Override
    public void addNotification(NotificationItem notificationItem) {
        // Called once per item during a presenter load, after clearNotifications has emptied the
        // list.
        this.adapter.addData(notificationItem);
    }

    @Override
    public void clearNotifications() {
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onNotificationsChanged() {
    }
}
