/*
 * Binds each notification item to a list row. It tries to inflate the notification's own content
 * view into the details frame and falls back to the title and text extras when that throws. Type 0
 * rows, the first of a run from one package, also show the app icon, timeline and app title views;
 * type 1 rows hide them. Swipe support comes from the draggable base adapter.
 */
package com.privorix.youclean.function.notification;

import android.app.Notification;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;
import com.privorix.youclean.function.notification.model.NotificationItem;
import com.privorix.youclean.util.AppInfoHelper;
import com.privorix.youclean.util.BitmapUtils;

import java.util.List;

public class NotificationAdapter extends BaseItemDraggableAdapter<NotificationItem, BaseViewHolder> {
    public NotificationAdapter(List<NotificationItem> data) {
        super(R.layout.notification_list_item, data);
    }

    private CharSequence formatTime(long time) {
        // Today's "MM-dd" line plus its newline is stripped from the formatted time, so a
        // notification from today shows only "HH:mm" and an older one keeps its month-day line
        // above the time.
        CharSequence today = DateFormat.format("MM-dd\n", System.currentTimeMillis());
        return DateFormat.format("MM-dd\nHH:mm", time).toString().replaceFirst(today.toString(), "");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NotificationItem notificationItem) {
        baseViewHolder.setText(R.id.time, formatTime(notificationItem.getNotification().getPostTime()));
        FrameLayout frameLayout = (FrameLayout) baseViewHolder.itemView.findViewById(R.id.details);
        Notification notification = notificationItem.getNotification().getNotification();
        try {
            frameLayout.removeAllViews();
            // If contentView is null or fails to apply, the exception leads to the default view
            // filled from extras.
            frameLayout.addView(notification.contentView.apply(this.mContext, frameLayout));
            baseViewHolder.itemView.findViewById(R.id.defaultView).setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(" contentView.apply ", e.getLocalizedMessage());
            frameLayout.setVisibility(View.GONE);
            baseViewHolder.itemView.findViewById(R.id.defaultView).setVisibility(View.VISIBLE);
            Bundle bundle = notification.extras;
            // These are the standard Notification extras keys; if one is missing, that text view
            // is set to null and shows no text.
            String title = bundle.getString("android.title");
            CharSequence text = bundle.getCharSequence("android.text");
            baseViewHolder.setText(R.id.notification_primary_text, title);
            baseViewHolder.setText(R.id.notification_sub_text, text);
        }
        if (notificationItem.getType() == 0) {
            // The icon is loaded only for type 0 rows, since only they show it; a failed lookup is
            // logged and leaves the icon view unchanged.
            try {
                baseViewHolder.setImageBitmap(R.id.noti_app_icon, BitmapUtils.toBitmap(AppInfoHelper.loadAppInfo(this.mContext, notificationItem.getPackageName()).getIcon()));
            } catch (Exception e2) {
                Log.e("e2->", e2.getLocalizedMessage());
            }
        }
        baseViewHolder.setGone(R.id.noti_time_line, notificationItem.getType() == 0);
        baseViewHolder.setGone(R.id.noti_app_title, notificationItem.getType() == 0);
        baseViewHolder.setGone(R.id.noti_app_icon, notificationItem.getType() == 0);
    }
}
