/*
 * Settings row that inflates view_setting_item, fills the title and summary from XML attributes
 * and shows a switch unless withSwitch is false. Tapping anywhere on the row flips the switch, and
 * each change of the switch is passed on to the listener given to setSwitchChangeListener.
 */
package com.privorix.youclean.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.youclean.R;

public class SettingItemView extends RelativeLayout {

    private TextView titleView;
    private TextView summaryView;
    private SwitchCompat switchView;
    private CompoundButton.OnCheckedChangeListener changeListener;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_setting_item,this);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        switchView = findViewById(R.id.switchView);
        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
            if (typedArray != null){
                boolean showSwitch = typedArray.getBoolean(R.styleable.SettingItemView_withSwitch,true);
                switchView.setVisibility(showSwitch ? VISIBLE : GONE);
                String title = typedArray.getString(R.styleable.SettingItemView_titleText);
                // A missing or empty attribute keeps the text from the inflated layout.
                if (!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }
               String summary = typedArray.getString(R.styleable.SettingItemView_summaryText);
                if (!TextUtils.isEmpty(summary)){
                    summaryView.setText(summary);
                }
                // The TypedArray is recycled once all three attributes are read and is not touched
                // afterwards.
                typedArray.recycle();
            }
        }
        // The row click flips the switch even when withSwitch hides it, and the change is still
        // reported to the listener.
        setOnClickListener(this::toggleSwitch);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            dispatchCheckChanged(buttonView, isChecked);
        });
    }

    private void toggleSwitch(View v) {
        switchView.setChecked(!switchView.isChecked());
    }

    /**
     * Changes made before a listener is set are dropped.
     */
    private void dispatchCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (changeListener != null){
            changeListener.onCheckedChanged(buttonView,isChecked);
        }
    }

    public void setSwitchChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * setChecked reports to the listener only when the state actually changes; callers set the
     * stored value before attaching the listener so loading it is not reported back.
     */
    public void setSwitchCheck(boolean check) {
        switchView.setChecked(check);
    }
}
