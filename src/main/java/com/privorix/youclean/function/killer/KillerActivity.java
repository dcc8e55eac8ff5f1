/*
 * A screen that lists running apps in a four-column grid, lets the user tap apps to select them,
 * and starts cleaning the selected apps. An AppKiller presenter, built over the application
 * context, scans the apps and reports back through the KillerView callbacks addItem, showItems,
 * removeItem, showExplosion and onCleanFinished. The field list is handed to the adapter, so the
 * adapter and the count label share it. A clean tap first needs the accessibility service to be
 * on. After that, OverlayManager gets the presenter and the adapter, and the overlay view takes
 * over the progress display. When cleaning ends, the selection and the list are cleared, a new
 * scan starts, and this screen comes back to the front.
 */
package com.privorix.youclean.function.killer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adslib.AbManager;
import com.privorix.youclean.R;
import com.privorix.youclean.explosionfield.ExplosionField;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;
import com.privorix.youclean.util.PermissionHelper;

import java.util.ArrayList;

/**
 * The activity responsible for cleaning background running apps
 */
public class KillerActivity extends BaseActivity implements KillerAdapter.SelectionListener, KillerView {
    private ImageView iconView;
    private AppCompatButton cleanButton;
    private KillerAdapter adapter;
    private TextView totalLabel;
    private TextView countLabel;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private FrameLayout loadingContainer;
    /**
     * The adapter is built over this same list, so the count labels read its size and
     * onCleanFinished empties it.
     */
    private ArrayList<AppMemoryItem> items;
    private KillerPresenter presenter;
    private ExplosionField explosionField;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_killer2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.title_app_killer);
        }

        iconView = findViewById(R.id.memory_tv);
        countLabel = findViewById(R.id.tv_apps_count);
        recyclerView = findViewById(R.id.recycler);
        emptyView = findViewById(R.id.empty);
        cleanButton = findViewById(R.id.clean_btn);
        explosionField = ExplosionField.attachToActivity(this);
        items = new ArrayList<>();
        adapter = new KillerAdapter(items, this);
        // This lays the rows out in a grid four columns wide. Its layout manager absorbs index
        // errors that a list changing during layout can cause.
        recyclerView.setLayoutManager(new WrapContentLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        presenter = new AppKiller(getApplicationContext(), this);
        presenter.start();

        // The count shows zero until the scan reports its first items.
        countLabel.setText(getString(R.string.text_process_count, 0));

        loadingContainer = findViewById(R.id.loading_container);
        View loadingView = findViewById(R.id.loading_view);
        // The loading animation runs until showItems hides its container.
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loadingView.startAnimation(set);
        loadingContainer.setVisibility(View.VISIBLE);

        cleanButton.setOnClickListener(this::onCleanClick);
        // The result is ignored here, so opening the screen only shows the prompt. startClean
        // checks again before it cleans.
        checkAccessibilityEnabled();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tests whether the accessibility service is enabled. It returns
     * straight away with that state and does not wait for the user's choice in the dialog.
     */
    private boolean checkAccessibilityEnabled() {
        boolean granted = PermissionHelper.isAccessibilityEnabled(getApplicationContext());
        if (!granted) {
            AlertDialog.Builder b = new AlertDialog.Builder(KillerActivity.this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
            b.setMessage(R.string.accessibility_service_permission_description);
            b.setPositiveButton(R.string.setting_allow_locker_permission,
                    this::openAccessibilitySettings);
            // Cancel only dismisses the dialog. The same prompt comes back on the next clean tap.
            b.setNegativeButton(android.R.string.cancel, null);
            b.show();
        }
        return granted;
    }


    /**
     * The signature matches DialogInterface.OnClickListener, so this method can serve as the
     * positive button's handler.
     */
    private void openAccessibilitySettings(DialogInterface dialog, int which) {
        PermissionHelper.openAccessibilitySettings(getApplicationContext());
    }

    @Override
    public void showItems(ArrayList<AppMemoryItem> items) {
        // The empty view and the button state follow the list passed in. The count label reads the
        // field list instead.
        loadingContainer.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        countLabel.setText(getString(R.string.text_process_count, this.items.size()));
        cleanButton.setText(R.string.clean);
        emptyView.setVisibility(items.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        cleanButton.setEnabled(items.size() > 0);

        // The ad placeholder row is appended after the count and the button state are set, so it
        // is never counted. KillerAdapter.convert recognises it by its marker package name.
        if (AbManager.checkPowerIcon(false)) {
            AppMemoryItem appMemoryItem = new AppMemoryItem();
            appMemoryItem.setPackageName("_icon_label_ads_");
            adapter.addData(appMemoryItem);
        }

    }

    private void startClean() {
        // When the service is off, the dialog shows again and nothing is cleaned.
        if (!checkAccessibilityEnabled()) {
            return;
        }
        ArrayList<AppMemoryItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.size() > 0) {
            // The overlay copies the adapter's rows and its selection, so later removals there
            // leave this adapter untouched.
            OverlayManager.getInstance(getApplicationContext()).show(presenter, adapter);
        } else {
            Toast.makeText(this, R.string.notification_select_items_to_clean,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showExplosion(AppMemoryItem item) {
        try {
            explosionField.explode(iconView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItem(AppMemoryItem item) {
        adapter.addData(item);
        countLabel.setText(getString(R.string.text_process_count, items.size()));
    }

    @Override
    public void removeItem(final AppMemoryItem item) {
        // The work is posted to the UI thread, so callers on any thread can use this method.
        runOnUiThread(() -> removeItemAnimated(item));
    }

    private void removeItemAnimated(AppMemoryItem item) {
        adapter.removeItem(item);
        // Scale and opacity go back to 1 before the icon of the removed app is shown in the same
        // view.
        resetViewScale(iconView);
        iconView.clearAnimation();
        iconView.setImageDrawable(item.getIcon());
    }

    /**
     * This walks the view tree depth first and resets only the leaf views, never the groups
     * themselves. For example, for a FrameLayout holding one ImageView, only the ImageView is
     * reset.
     */
    private void resetViewScale(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            for (int i = 0; i < container.getChildCount(); i++) {
                resetViewScale(container.getChildAt(i));
            }
        } else {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
        }
    }

    @Override
    public void onCleanFinished() {
        // The list is emptied and the selection dropped before the new scan starts, so results
        // from the new scan do not mix with old rows.
        items.clear();
        adapter.clearSelection();
        presenter.start();
        // Brings this activity back in front of Settings without a transition (singleTop in the
        // manifest, so no second instance is stacked).
        start(this);
    }

    static public Intent createIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, KillerActivity.class);
        // The new-task flag lets a context outside any activity start this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Activity activity) {
        activity.startActivity(createIntent(activity));
        // Passing 0 for both animations makes the switch happen with no visible transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // The button label shows how many apps the user has selected, and it changes on each tap.
        cleanButton.setText(getString(R.string.clean_selected, selectedCount));
    }

    private void onCleanClick(View view) {
        startClean();
    }
}
