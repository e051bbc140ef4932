package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.ixnovex.bloodglucose.R;

/**
 * A click on the banner collapses the screen's ad view to height 0, leaving it in the layout.
 * kind 0 is BloodSugarActivity, 1 BloodSugarHbA1cActivity; both name the view adView.
 */
public final class AdListenerAdapter extends AdListener {
    public final Activity activity;
    public final int kind;

    public AdListenerAdapter(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onAdClicked() {
        View adView = this.activity.findViewById(R.id.adView);
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        params.height = 0;
        adView.setLayoutParams(params);
    }
}
