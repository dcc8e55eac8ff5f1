/*
 * Lists running apps with their memory use and lets the user check some and clean them. onCreate
 * either shows only the recommendation panel and returns, when the last clean is recent, or wires
 * the list and asks the presenter to load processes. The presenter then calls back onProgress for
 * each kept item, onDataLoaded once scanning completes, and onCleanFinished after killing.
 * Checkbox changes come back from the adapter through onSelectionChanged. Fields such as
 * cleanButton, presenter and adapter are set only on the full onCreate path, and the callbacks
 * rely on that path having run.
 */
package com.privorix.youclean.function.memory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;
import com.privorix.youclean.widget.ProgressLayout;

import java.util.Collections;
import java.util.List;

/**
 * Memory cleaning activity
 * 内存清理
 */
public class CleanMemoryActivity extends BaseActivity
        implements MemoryView, CleanMemoryAdapter.SelectionListener {

    private RecyclerView recyclerView;
    private CleanMemoryAdapter adapter;
    private CleanAnimationDialog cleanDialog;
    private TextView usedText;
    private TextView countText;
    private AppCompatButton cleanButton;
    private MemoryPresenter presenter;
    private ProgressLayout progressLayout;
    private RecommendPanel recommendPanel;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, CleanMemoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * With nothing checked, only a toast appears and the presenter is not called. Otherwise the
     * button shows the cleaning text, the checked items go to the presenter and the spinner dialog
     * opens. onCleanFinished later closes the dialog.
     */
    private void onCleanClick(View v){
        if (adapter != null && adapter.getCheckedItems().size() > 0) {
            cleanButton.setText(R.string.button_cleaning);
            presenter.cleanProcesses(adapter.getCheckedItems());
            showCleanAnimation(true);
        } else {
            Toast.makeText(getApplicationContext(), R.string.nothing_to_clean, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void onSelectAllClick(CheckBox checkBox, View v) {
        if (adapter != null) {
            adapter.setAllChecked(checkBox.isChecked());
        }
    }

    /**
     * Each show creates a new dialog and overwrites cleanDialog, so a hide dismisses only the most
     * recent one. A hide before any show does nothing.
     */
    private void showCleanAnimation(boolean isShow) {
        if (isShow) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            cleanDialog = new CleanAnimationDialog();
            cleanDialog.show(fragmentTransaction, "CleanAnimationDialog");
        } else if (cleanDialog != null) {
            cleanDialog.dismiss();
        }
    }

    @Override
    public void onSelectionChanged() {
        if (adapter != null) {
            List<AppMemoryItem> processes = adapter.getCheckedItems();
            int totalMemory = 0;
            for (int i = 0; i < processes.size(); i++) {
                AppMemoryItem item = processes.get(i);
                totalMemory += item.getSize();
            }
            String s = getString(R.string.button_memory, AppMemoryItem.formatMegabytes(totalMemory));
            cleanButton.setText(s);
        }
    }

    @Override
    public void onCleanFinished(String freedAmount) {
        showCleanAnimation(false);
        cleanButton.setText(R.string.button_clean);
        String toastMsg = getString(R.string.clean_complete);
        if (!freedAmount.startsWith("0"))
            toastMsg = getString(R.string.cleaned_memory, freedAmount);
        showToast(toastMsg);
        // Recording the time here makes isCleanStale false for the next five minutes, so reopening
        // the screen in that window shows only the panel.
        RecommendPanel.markCleaned();
        recommendPanel = RecommendPanel.create();
        recommendPanel.attach(this, findViewById(R.id.entry_container));
        cleanButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.memory);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Within five minutes of a clean, only the panel is attached and the method returns early.
        // The list, presenter and adapter stay null, and no scan starts.
        if (!RecommendPanel.isCleanStale()) {
            FrameLayout entryContainer = findViewById(R.id.entry_container);
            recommendPanel = RecommendPanel.create();
            recommendPanel.attach(this, entryContainer);
            findViewById(R.id.button_clean).setVisibility(View.GONE);
            return;
        }

        recyclerView = findViewById(R.id.process_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        usedText = findViewById(R.id.memory_used);
        countText = findViewById(R.id.process_count);
        cleanButton = findViewById(R.id.button_clean);
        cleanButton.setOnClickListener(v -> this.onCleanClick(v));
        presenter = new MemoryCleanPresenter(getApplicationContext(), this);
        presenter.loadProcesses();
        progressLayout = findViewById(R.id.progress_layout);
        // The progress layout is stretched to 200 times its height at once, anchored at its bottom
        // edge. fillAfter keeps that state until onDataLoaded replaces the animation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f,
                1.0f, 200.0f, Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,1.0f);
        scaleAnimation.setDuration(0);
        scaleAnimation.setFillAfter(true);
        progressLayout.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
        CheckBox selectAllCheckbox = findViewById(R.id.select_all);
        selectAllCheckbox.setOnClickListener(v -> this.onSelectAllClick(selectAllCheckbox, v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recommendPanel != null) {
            recommendPanel.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgress(int consumedMemory, int totalMemory, int totalProcesses) {
        int level = (int) (consumedMemory / (float) totalMemory * 5);
        int color = progressLayout.applyProgressColor(level);
        usedText.setText(AppMemoryItem.toMegabytes(consumedMemory));
        usedText.setTextColor(color);
        countText.setText(getString(R.string.entry_apps, totalProcesses));
    }

    @Override
    public void onDataLoaded(List<AppMemoryItem> items) {
        cleanButton.setText(R.string.button_clean);
        progressLayout = findViewById(R.id.progress_layout);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f,
                100.0f, 1.0f, Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,1.0f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        progressLayout.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
        if(items == null)
            return;

        countText.setText(getString(R.string.entry_apps, items.size()));
        // Sorts by size, descending. A whitelisted item counts 10*1024 less, which pushes it down.
        // For example, a plain 20000 (20000) comes before a whitelisted 25000 (14760).
        Collections.sort(items, (o1, o2) -> {
            int r1 = o1.getSize() + (o1.isWhitelisted() ? -10*1024 : 0);
            int r2 = o2.getSize() + (o2.isWhitelisted() ? -10*1024 : 0);
            return r2 - r1;
        });
        // The adapter uses the sorted list in place, and every row starts unchecked.
        adapter = new CleanMemoryAdapter(items, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                for (Object item : adapter.getData());
            }
        });
    }
}
