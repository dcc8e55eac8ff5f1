/*
 * Battery panel that fills its text views from ACTION_BATTERY_CHANGED broadcasts: status, health
 * and plug type become localized labels, the charge is shown both as an estimated mAh figure and a
 * percentage, and voltage is shown in volts. The design capacity comes from getBatteryCapacity,
 * which reads the system power profile on every broadcast. The receiver only runs between attach
 * and detach, so a panel not on screen does no work.
 */
package com.privorix.youclean.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Battery details panel that registers for battery broadcasts when it is attached to the window and
 * unregisters when detached from it.
 */
public class BatteryLinearLayout extends LinearLayout {

    private TextView statusText;
    private TextView capacityText;
    private TextView capacityMahText;
    private TextView voltageText;
    private TextView healthText;
    private TextView pluggedText;
    private TextView technologyText;

    public BatteryLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public BatteryLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Inflates the layout into this view and caches the text views the receiver writes to; the
     * attribute set is not read.
     */
    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery, this);
        statusText = findViewById(R.id.status);
        capacityText = findViewById(R.id.capacity);
        capacityMahText = findViewById(R.id.capacity_mah);
        voltageText = findViewById(R.id.voltage);
        healthText = findViewById(R.id.health);
        pluggedText = findViewById(R.id.plugged);
        technologyText = findViewById(R.id.technology);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ACTION_BATTERY_CHANGED, so this check just guards against
            // other actions.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                String statusBattery = "";
                String healthBattery = "";
                String chargeBattery = "";
                // A status not listed leaves statusBattery empty, and the same holds for health
                // below.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusBattery = getContext().getString(R.string.state_charging);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusBattery = getContext().getString(R.string.state_discharging);

                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusBattery = getContext().getString(R.string.state_full);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusBattery = getContext().getString(R.string.state_not_charging);
                        break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusBattery = getContext().getString(R.string.state_unknown);
                        break;
                }

                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        healthBattery = getContext().getString(R.string.health_unknown);
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthBattery = getContext().getString(R.string.health_good);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthBattery = getContext().getString(R.string.health_overheat);
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthBattery = getContext().getString(R.string.health_dead);
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthBattery = getContext().getString(R.string.health_voltage);
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthBattery = getContext().getString(R.string.health_unspecified);
                        break;
                }
                // Only AC and USB get their own label; any other value, including 0 when
                // unplugged, shows the discharging text.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        chargeBattery = getContext().getString(R.string.ac);
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        chargeBattery = getContext().getString(R.string.usb);
                        break;
                    default:
                        chargeBattery = getContext().getString(R.string.state_discharging);
                }

                // Read again on every broadcast, parsing the power profile each time.
                int batteryCapacity = getBatteryCapacity();

                statusText.setText(statusBattery);
                // Integer math left to right: capacity 3000, level 45, scale 100 gives 3000 * 45 =
                // 135000, then / 100 = 1350, shown as 1350mAh / 45%. With the fallback capacity of
                // 1 the same reading shows 0mAh / 45%. A missing scale extra defaults to 0 and the
                // division throws ArithmeticException.
                capacityText.setText(batteryCapacity * level / scale + "mAh" + " / " + level + "%");
                capacityMahText.setText(batteryCapacity + "mAh");
                // Divides the millivolt reading by 1000 and keeps one decimal: 4123 becomes 4.1V;
                // the decimal separator follows the default locale.
                voltageText.setText(String.format("%.1f", voltage / 1000.0f) + "V");
                healthText.setText(healthBattery);
                pluggedText.setText(chargeBattery);
                technologyText.setText(technology);
            }
        }
    };

    /**
     * Finds the first item tag whose first attribute value is battery.capacity in the framework's
     * power_profile XML and parses its text as an integer; returns 1 when no such item is found or
     * reading or parsing fails.
     */
    public int getBatteryCapacity() {

        // read battery.capacity from the system power_profile.xml
        int id = getResources().getIdentifier("power_profile", "xml", "android");
        XmlResourceParser parser = getResources().getXml(id);

        try {

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 2：开始解析事件
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Only attribute index 0 is compared, so the name must be the first attribute
                    // of the item.
                    if (name.equals("item")
                            && parser.getAttributeValue(0).equals("battery.capacity")) {
                        String capacity = parser.nextText();
                        Log.e("DownloadManagerActivity", "name: " + capacity);
                        // Text that is not a plain integer throws NumberFormatException, caught
                        // below, which leads to the fallback of 1.
                        return Integer.parseInt(capacity);
                    }
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on the early return as well, so the parser is closed on every path through the
            // try.
            parser.close();
        }

        return 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter batIntentFilter = new IntentFilter();
        batIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state right
        // after registering instead of waiting for the next change.
        getContext().registerReceiver(batteryReceiver, batIntentFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the receiver registered in onAttachedToWindow.
        getContext().unregisterReceiver(batteryReceiver);
    }
}
