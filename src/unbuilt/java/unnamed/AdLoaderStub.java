/*
 * Unpacks incoming parcel transactions and dispatches them to the abstract ad loader methods,
 * writing each reply into the second parcel. Codes 1 and 5 read an AdRequestParcel, and code 5
 * also reads a count. Codes 2 and 4 reply with a class name string, and code 3 replies with the
 * loading state. The constructor passes a fixed interface name string to RemoteStub.
 */
package unnamed;

import android.os.Parcel;

public abstract class AdLoaderStub extends RemoteStub implements AdLoader {
    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Any code outside 1 to 5 returns false and leaves both parcels untouched.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            return false;
                        }
                        AdRequestParcel request = (AdRequestParcel) ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
                        int count = parcel.readInt();
                        // Arguments are read in the order they were written, and
                        // enforceNoDataAvail runs before loadAds is called.
                        ParcelHelper.enforceNoDataAvail(parcel);
                        loadAds(request, count);
                        parcel2.writeNoException();
                        return true;
                    }
                    String responseAdapterClassName = getResponseAdapterClassName();
                    parcel2.writeNoException();
                    parcel2.writeString(responseAdapterClassName);
                    return true;
                }
                boolean loading = isLoading();
                parcel2.writeNoException();
                ClassLoader classLoader = ParcelHelper.classLoader;
                // The boolean goes over the parcel as an int, 1 for loading and 0 otherwise.
                parcel2.writeInt(loading ? 1 : 0);
                return true;
            }
            String adapterClassName = getMediationAdapterClassName();
            parcel2.writeNoException();
            parcel2.writeString(adapterClassName);
            return true;
        }
        AdRequestParcel request = (AdRequestParcel) ParcelHelper.readParcelable(parcel, AdRequestParcel.CREATOR);
        ParcelHelper.enforceNoDataAvail(parcel);
        loadAd(request);
        parcel2.writeNoException();
        return true;
    }
}
