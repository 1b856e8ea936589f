// Stand-in for the ad network's banner loader: no ad service is reached. The banner slot is
// hidden on screens whose ads are off, and left empty on the others.
package com.mivorio.dev337735.app722806;

import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerLoader {

    public static void load(MivorioActivity activity, LinearLayout layout) {
        load(activity, layout, null);
    }

    public static void load(MivorioActivity activity, LinearLayout layout,
                            MivorioActivity.AdConfig.Placement placement) {
        if (layout != null && !activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void onInterstitialFinished() {
    }
}
