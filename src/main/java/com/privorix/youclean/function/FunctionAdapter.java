/*
 * Binds FunctionItem entries into a grid with several cell types, mapping each of the five item
 * types to its own layout. Title rows get text, and feature and download cells get a label, a
 * coloured round background and an icon. Ad and banner cells pass their container to an ad loader
 * only when the ad manager's readiness check returns true.
 */
package com.privorix.youclean.function;

import android.graphics.drawable.GradientDrawable;

import com.android.adslib.AbManager;
import com.android.adslib.BannerLoader;
import com.android.adslib.IconLoader;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.privorix.youclean.R;

import java.util.List;

public class FunctionAdapter extends BaseMultiItemQuickAdapter<FunctionItem, BaseViewHolder> {

    public FunctionAdapter(List<FunctionItem> data) {
        super(data);
        addItemType(FunctionItem.TYPE_TITLE, R.layout.item_function_title);
        addItemType(FunctionItem.TYPE_FEATURE, R.layout.item_function_feature);
        addItemType(FunctionItem.TYPE_DOWNLOAD, R.layout.item_function_download);
        addItemType(FunctionItem.TYPE_AD, R.layout.item_function_ad);
        addItemType(FunctionItem.TYPE_BANNER, R.layout.item_function_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionItem item) {
        switch (helper.getItemViewType()) {
            case FunctionItem.TYPE_TITLE:
                helper.setText(R.id.function_title, item.getTitle());
                break;
            case FunctionItem.TYPE_FEATURE:
                helper.setText(R.id.feature_text, item.getTitle());
                ((GradientDrawable) helper.getView(R.id.feature_circle).getBackground().mutate()).setColor(item.getColor());
                helper.setImageDrawable(R.id.feature_circle, item.getIcon());
                break;
            case FunctionItem.TYPE_DOWNLOAD:
                helper.setText(R.id.feature_text, item.getTitle());
                ((GradientDrawable) helper.getView(R.id.feature_circle).getBackground().mutate()).setColor(item.getColor());
                helper.setImageDrawable(R.id.feature_circle, item.getIcon());
                break;
            case FunctionItem.TYPE_AD:
                if (AbManager.checkFunIconReady(false)) {
                    // The readiness check is also passed to the loader as a method reference.
                    IconLoader.create().show(helper.getView(R.id.function_ads), AbManager::checkFunIconReady);
                }
                break;

            case FunctionItem.TYPE_BANNER:
                if (AbManager.checkFunBan(false))
                    BannerLoader.create().show(helper.getView(R.id.function_ads), AbManager::checkFunBan);
                break;

        }
    }


}
