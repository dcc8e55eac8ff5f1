/*
 * Runs the download-management screen: five tabs, each a DownloadFragment over its own list, plus
 * a clean button. onCreate builds the tabs and the shared map of lists, then starts LoadFilesTask.
 * The task fills those lists on the main thread and messages the handler, which redraws every
 * page. The map is keyed by the localized tab titles, while each fragment gets a fixed category
 * code. Clean gathers the checked items from all lists, deletes each path with a shell rm, drops
 * the item from every list and refreshes the pages.
 */
package com.privorix.youclean.function.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;
import com.privorix.youclean.function.app.AppItem;
import com.privorix.youclean.system.ShellExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManagerActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * The keys are the localized title strings, and LoadFilesTask looks the lists up by those same
     * resources.
     */
    private HashMap<String, List<AppItem>> filesByCategory;
    private LoadFilesTask loadTask;
    private Button deleteButton;

    // 下面这个handler用来处理异步任务的返回消息,收到后刷新所有页面
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message redraws every page, whatever its what code. The loader sends one per
            // file and one when the scan ends.
            for (Fragment fragment :
                    fragments) {
                if (fragment instanceof DownloadFragment) {
                    ((DownloadFragment) fragment).refresh();
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });


    private void setupTabs() {
        // Titles and fragments are built in the same order: all, media, document, bluetooth,
        // other.
        titles = new ArrayList<String>();
        titles.add(getString(R.string.all));
        titles.add(getString(R.string.media));
        titles.add(getString(R.string.document));
        titles.add(getString(R.string.bluetooth));
        titles.add(getString(R.string.other));

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab);

        fragments = new ArrayList<>();
        List<AppItem> all = new ArrayList<>();
        List<AppItem> media = new ArrayList<>();
        List<AppItem> document = new ArrayList<>();
        List<AppItem> bluetooth = new ArrayList<>();
        List<AppItem> other = new ArrayList<>();

        fragments.add(new DownloadFragment(all,"all"));
        fragments.add(new DownloadFragment(media,"media"));
        fragments.add(new DownloadFragment(document,"document"));
        fragments.add(new DownloadFragment(bluetooth,"bluetooth"));
        fragments.add(new DownloadFragment(other,"other"));

        // These puts need filesByCategory, which onCreate creates just before calling this method.
        filesByCategory.put(getResources().getString(R.string.all),all);
        filesByCategory.put(getResources().getString(R.string.media),media);
        filesByCategory.put(getResources().getString(R.string.document),document);
        filesByCategory.put(getResources().getString(R.string.bluetooth),bluetooth);
        filesByCategory.put(getResources().getString(R.string.other),other);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed(){
        // Only a task that is still running is cancelled. For a cancelled AsyncTask, onPostExecute
        // is not called.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }

        Log.e("TrashActivity","jdoe==>onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clean) {
            List<AppItem> selectedFiles = new ArrayList<>();
            // HashMap key order is unspecified. An item sits in the all list and also in its own
            // list, and a Bluetooth media file sits in three lists. So the same item can be
            // collected more than once.
            for (String category : filesByCategory.keySet()) {
                for (AppItem file : filesByCategory.get(category)) {
                    if (file.isChecked()) {
                        selectedFiles.add(file);
                    }
                }
            }
            if (selectedFiles.size() > 0) {
                // Each single quote in the path is replaced so quoting stays intact. For example,
                // it's.pdf becomes 'it'\''s.pdf': the first quoted part closes, an escaped quote
                // follows, then a new quoted part opens.
                for (AppItem file : selectedFiles) {
                    // 路径加引号,防止文件名中的空格或特殊字符被shell解释
                    ShellExecutor.runCommand("rm -rf '" + file.getCodePath().replace("'", "'\\''") + "'", false);
                    // Each list is tried in turn, so the item leaves every tab that showed it.
                    // remove does nothing for a list that does not hold it.
                    for (String category : filesByCategory.keySet()) {
                        filesByCategory.get(category).remove(file);
                    }
                    // The pages are refreshed once for each deleted file, not once at the end.
                    for (Fragment fragment :
                            fragments) {
                        if (fragment instanceof DownloadFragment) {
                            ((DownloadFragment) fragment).refresh();
                        }
                    }
                }
            } else {
                Toast.makeText(this, R.string.you_have_not_selected_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are not restored: their lists live here and are scanned again below, so the
        // pages built in setupTabs are the ones shown.
        super.onCreate(null);
        setContentView(R.layout.activity_detail_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_btn_download_management);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The map must exist before setupTabs fills it and before the task is handed it.
        filesByCategory = new HashMap<>();

        deleteButton = findViewById(R.id.btn_clean);
        deleteButton.setOnClickListener(this);

        setupTabs();




        // The task uses this activity as its context and the handler above for its updates.
        loadTask = new LoadFilesTask(handler,this,filesByCategory);
        loadTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //注意这里的home就是左上角的返回箭头
            case android.R.id.home:
                //结束当前的活动
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
