/*
 * Builds the four-page tabbed screen and guards it with a privacy consent dialog. onCreate fills
 * the pager from parallel lists of fragments, titles and icons, then picks the page from the
 * intent's tab extra; onNewIntent repeats that pick for an activity that is already running. Until
 * consent is stored, a dialog that back cannot close asks for it, and refusing closes the
 * activity. The menu items open the about and settings screens.
 */
package com.privorix.youclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.FunctionFragment;
import com.privorix.youclean.function.lock.view.NoScrollViewPager;
import com.privorix.youclean.others.AboutActivity;
import com.privorix.youclean.others.WebViewActivity;
import com.privorix.youclean.settings.SettingsActivity;
import com.privorix.youclean.system.SpUtils;
import com.privorix.youclean.tabs.DeviceInfoFragment;
import com.privorix.youclean.tabs.HomeFragment;
import com.privorix.youclean.tabs.TrashPagerFragment;
import com.privorix.youclean.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: home, tools, files and device-info pages under tabs. The "tab" extra picks the page.
 */
public class MainActivity extends BaseActivity {

    private static final String KEY_PRIVACY_CONFIRMED = "privacy_confirmed";

    private NoScrollViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar(R.id.toolbar, R.string.app_name, false);

        // The fragments, titles and icons lists are matched by index, so a new tab needs an entry
        // at the same position in all three.
        List<Fragment> fragments = new ArrayList<Fragment>(Arrays.asList(
                new HomeFragment(), new FunctionFragment(), new TrashPagerFragment(), new DeviceInfoFragment()));
        List<String> titles = Arrays.asList(getString(R.string.tab_home), getString(R.string.tab_tools),
                getString(R.string.tab_files), getString(R.string.tab_info));
        int[] icons = {R.drawable.ic_tab_home, R.drawable.ic_tab_tools, R.drawable.ic_tab_files, R.drawable.ic_tab_info};

        viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps every page's fragment alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < fragments.size(); i++) {
            // setupWithViewPager has created one tab per adapter page, so getTabAt(i) returns a
            // tab for each index here.
            tabLayout.getTabAt(i).setCustomView(new TabView(this, icons[i], titles.get(i)));
        }
        selectTab(getIntent());

        SpUtils.getDefault();
        // The consent dialog shows on every launch until onConfirm has saved the flag.
        if (!SpUtils.getBoolean(KEY_PRIVACY_CONFIRMED, false)) {
            showConfirmDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls see it instead of the one that first
        // started the activity.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // A missing extra gives 0, the home page; for example, tab 2 opens the files page.
        viewPager.setCurrentItem(intent.getIntExtra("tab", 0));
    }

    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.privacy_title))
                .setConfirmText(getString(R.string.privacy_confirm))
                .setCancelText(getString(R.string.privacy_cancel))
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPrivacyClick() {
                        openPage(R.string.privacy_policy, "file:///android_asset/privacy.html");
                    }

                    @Override
                    public void onAgreementClick() {
                        openPage(R.string.user_agreement, "file:///android_asset/user.html");
                    }

                    @Override
                    public void onConfirm() {
                        SpUtils.getDefault();
                        // The flag is written before the dialog closes, so the next launch skips
                        // the dialog.
                        SpUtils.putBooleanCommit(KEY_PRIVACY_CONFIRMED, true, true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        // Refusing consent closes the activity instead of leaving the screen
                        // usable.
                        finish();
                    }
                });
        // Back cannot close the dialog, so only confirm or cancel ends it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void openPage(int title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(title));
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
