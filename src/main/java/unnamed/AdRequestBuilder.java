package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * The ad request builder of a screen; kind tells the screens apart.
 */
public final class AdRequestBuilder extends AdRequest.Builder {
    public final int kind;

    public AdRequestBuilder(int kind) {
        this.kind = kind;
    }
}
