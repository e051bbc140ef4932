package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * The ad request a screen's banner loads, built from its builder.
 */
public final class AdRequestCallback extends AdRequest {
    public AdRequestCallback(AdRequest.Builder builder) {
        super(builder);
    }
}
