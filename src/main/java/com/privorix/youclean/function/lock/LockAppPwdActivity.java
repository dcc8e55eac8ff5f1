/*
 * Runs a three-page gesture password wizard. Page 0 verifies the current pattern, page 1 takes a
 * new one, and page 2 confirms it. Each PasswordStepFragment reports drawn patterns and button
 * presses back through StepCallback, and this activity moves the pager or finishes. firstPassword
 * carries page 1's pattern over to page 2.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Toast;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;
import com.privorix.youclean.function.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LockAppPwdActivity extends BaseActivity implements PasswordStepFragment.StepCallback {
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;
    private List<Fragment> fragments;
    private String firstPassword = "";
    /**
     * From the set_password extra. When false, passing verification on page 0 just closes the
     * screen.
     */
    private boolean setPassword;

    public static Intent createIntent(Context context, boolean newPassword) {
        Intent intent = new Intent(context, LockAppPwdActivity.class);
        intent.putExtra("set_password", newPassword);
        return intent;
    }

    /**
     * A step below 1 finishes, so Cancel on page 1 (1 - 1 = 0) closes the wizard. A step above 2
     * while no first pattern is stored shows a toast and stays put. Any other step moves the
     * pager.
     */
    private void goToStep(int step) {
        if (step < 1) {
            finish();
        } else if (step > 2 && TextUtils.isEmpty(firstPassword)) {
            Toast.makeText(this, R.string.pwd_err_least3, Toast.LENGTH_SHORT).show();
        } else {
            pager.setCurrentItem(step);
        }
    }

    @Override
    public void onStepSelected(int step) {
        goToStep(step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app_pwd);
        setupToolbar(R.id.toolbar, R.string.pwd_manager, true);
        setPassword = getIntent().getBooleanExtra("set_password", false);
        pager = (ViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        fragments.add(PasswordStepFragment.newInstance(0));
        fragments.add(PasswordStepFragment.newInstance(1));
        fragments.add(PasswordStepFragment.newInstance(2));
        List<String> titles = new ArrayList<>();
        titles.add("1");
        titles.add("2");
        titles.add("3");
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        pager.setAdapter(pagerAdapter);
        // In set mode, when checkPassword(this, "") is true, verification is skipped and the
        // wizard opens on page 1.
        if (setPassword && LockPrefs.checkPassword(this, "")) {
            goToStep(1);
        }
    }

    @Override
    public void onPatternResult(PasswordStepFragment fragment, int step, int[] pattern) {
        // A null pattern comes from a cancelled gesture.
        if (pattern == null) {
            fragment.showMessage(false, R.string.pwd_err_least3);
            return;
        }
        switch (step) {
            case 0:
                if (LockPrefs.verifyPattern(this, pattern)) {
                    fragment.showMessage(true, R.string.pwd_success_tip);
                    if (setPassword) {
                        goToStep(1);
                    } else {
                        finish();
                    }
                } else {
                    fragment.showMessage(false, R.string.err_pwd_incorrect);
                }
                break;
            case 1:
                // Stored as a string so page 2 can compare against it.
                firstPassword = LockPrefs.toPasswordString(pattern);
                fragment.showMessage(true, R.string.pwd_success_tip);
                goToStep(2);
                break;
            case 2:
                // Compares the string forms without regard to case, and saves the raw pattern only
                // when they match.
                if (firstPassword != null && firstPassword.equalsIgnoreCase(LockPrefs.toPasswordString(pattern))) {
                    LockPrefs.savePassword(this, pattern);
                    Toast.makeText(this, R.string.set_pwd_success_tip, Toast.LENGTH_SHORT).show();
                    fragment.showMessage(true, R.string.pwd_success_tip);
                    finish();
                } else {
                    // firstPassword is kept, so the user can draw again on page 2 or go back and
                    // start over.
                    fragment.showMessage(false, R.string.unmatch_pwd_tip);
                }
                break;
            default:
                break;
        }
    }
}
