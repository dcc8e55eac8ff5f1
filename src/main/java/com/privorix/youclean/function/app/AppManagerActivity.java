/*
 * Shows the app manager screen: a toolbar with an up arrow that closes the activity, and a
 * ViewPager with three tabs linked to a TabLayout. Tab titles and fragments are built as two lists
 * in matching order and handed together to TabPagerAdapter.
 */
package com.privorix.youclean.function.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Titles and fragments must be added in the same order so each title sits at its fragment's
     * position. The uninstall title goes with UninstallFragment2, the APK cleaner title with
     * InstallFragment, and the browse title with UninstallFragment.
     */
    private void setupViewPager() {
        titles.add(getString(R.string.title_uninstall_apps));
        titles.add(getString(R.string.title_apk_cleaner));
        titles.add(getString(R.string.title_browse_apps));
        viewPager=findViewById(R.id.view_pager);
        tabLayout=findViewById(R.id.tab_layout);
        fragments = new ArrayList<>();
        fragments.add(new UninstallFragment2());
        fragments.add(new InstallFragment());
        fragments.add(new UninstallFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_app_manager);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
