// Stand-in for the Google Mobile Ads AdView: loads nothing, stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Requests nothing, unlike the real AdView.
     */
    public void loadAd(AdRequest request) {
    }
}
