/*
 * Settings screen with two switch rows: one reads and writes NotifySettings, the other
 * ChargingSettings. Each switch is loaded from its stored value, and each user change is saved at
 * once and then passed on, to NotifyService or ChargingHelper.
 */
package com.privorix.youclean.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.function.charging.ChargingHelper;
import com.privorix.youclean.function.charging.ChargingSettings;
import com.privorix.youclean.notify.NotifyService;
import com.privorix.youclean.notify.NotifySettings;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SettingItemView notifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(R.id.toolbar, R.string.settings, true);
        initSwitches();
    }

    private void initSwitches() {
        notifySwitch = findViewById(R.id.notify_settings);
        // Checked before the listener is attached, so showing the stored value saves nothing and
        // starts no service.
        notifySwitch.setSwitchCheck(NotifySettings.isEnabled(this));
        notifySwitch.setSwitchChangeListener((buttonView, isChecked) -> {
            onNotifySwitchChanged(buttonView, isChecked);
        });

        SettingItemView chargingSwitch = findViewById(R.id.charging_settings);
        chargingSwitch.setSwitchCheck(ChargingSettings.isChargingEnabled(this));
        chargingSwitch.setSwitchChangeListener((buttonView, isChecked) -> {
            onChargingSwitchChanged(buttonView,isChecked);
        });
    }

    private void onNotifySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        NotifySettings.setEnabled(this, isChecked);
        // Started for both on and off, so NotifyService gets a start command after each change.
        startService(new Intent(this, NotifyService.class));
    }

    private void onChargingSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        ChargingSettings.setChargingEnabled(this, isChecked);
        // refresh is called after the value is saved, so anything it reads from ChargingSettings
        // already sees the new value.
        ChargingHelper.getInstance(this).refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
