// Stand-in for the ad service: no ad network can be reached here, so no ad is ever loaded and the
// screens' content ad layout is hidden.
package com.sytaria.app1;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
