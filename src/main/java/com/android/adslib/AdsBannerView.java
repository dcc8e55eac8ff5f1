/*
 * A banner container that, when inflated, uses its view tag to decide whether it may show and, if
 * so, asks a BannerLoader to fill it. The tag names a placement that is checked through AbManager.
 * The loader's callback reports back to AbManager, so a show starts that placement's interval.
 */
package com.android.adslib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsBannerView extends FrameLayout {

    public AdsBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        checkAndShow();
    }

    private void checkAndShow() {
        boolean canShow = true;
        Object tag = getTag();
        // Only the clause for a matching tag calls AbManager, because the equals test
        // short-circuits the rest. Example: a games_ban tag with checkGamesBan true makes its
        // clause false, so the banner shows. An unrecognised tag leaves every clause true and
        // hides it. A null or empty tag is never blocked here.
        if (tag != null && tag instanceof String) {
            String sTag = (String) tag;
            // A non-empty tag hides the banner unless the check for its own tag passes
            if (!TextUtils.isEmpty(sTag)
                    && (!sTag.equalsIgnoreCase("fun_ban") || !AbManager.checkFunBan(false))
                    && (!sTag.equalsIgnoreCase("games_ban") || !AbManager.checkGamesBan(false))
                    && (!sTag.equalsIgnoreCase("complete_ban") || !AbManager.checkCompleteBan(false))
                    && (!sTag.equalsIgnoreCase("charging_ban") || !AbManager.checkChargingBan(false))
                    && (!sTag.equalsIgnoreCase("summary_ban") || !AbManager.checkSummaryBan(false))
                    && (!sTag.equalsIgnoreCase("status_ban") || !AbManager.checkStatusBan(false))) {
                canShow = false;
            }
        }
        if (canShow)
            BannerLoader.create().show(this, shown -> applyBanState(shown));
    }

    /**
     * The switch matches case-sensitively, unlike the equalsIgnoreCase test above, so only these
     * exact lowercase names record a show. With shown false it just runs the check without
     * recording anything.
     */
    private void applyBanState(boolean shown) {
        String tag = (String) getTag();
        switch (tag) {
            case "fun_ban":
                AbManager.checkFunBan(shown);
                break;
            case "games_ban":
                AbManager.checkGamesBan(shown);
                break;
            case "complete_ban":
                AbManager.checkCompleteBan(shown);
                break;
            case "charging_ban":
                AbManager.checkChargingBan(shown);
                break;
            case "summary_ban":
                AbManager.checkSummaryBan(shown);
                break;
            case "status_ban":
                AbManager.checkStatusBan(shown);
                break;
        }
    }

    public AdsBannerView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);
        checkAndShow();

    }


}
