/*
 * Binds each AppTrafficInfo to an item_view row with its icon and label. The app_status button is
 * enabled only for active entries, and the sent and received byte counts are shown as readable
 * sizes.
 */
package com.privorix.youclean.function.speed;

import android.text.format.Formatter;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;

import java.util.List;

public class SpeedAdapter extends BaseQuickAdapter<AppTrafficInfo, BaseViewHolder> {


	public SpeedAdapter(List<AppTrafficInfo> data) {
		super(R.layout.item_view, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, AppTrafficInfo item) {
		helper.setImageDrawable(R.id.app_icon, item.getIcon());
        helper.setText(R.id.app_name, item.getLabel());
        Button status = helper.getView(R.id.app_status);
        status.setEnabled(item.isActive());
        // formatFileSize turns a byte count into a short string with a unit; the values here are
        // the deltas over one timer tick from TrafficMonitor.
        helper.setText(R.id.app_speed_out, Formatter.formatFileSize(status.getContext(), item.getTxBytes()));
        helper.setText(R.id.app_speed_in, Formatter.formatFileSize(status.getContext(), item.getRxBytes()));

	}

}
