package cloud.pelnevan.api;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Receives the install's deeplink, at most once per tracker instance: from the attribution
 * trackers or from Facebook app link data.
 */
public interface PNDTrackerDeeplinkListener {
    void onReceiveDeeplink(String deeplink);

    /**
     * Builds a deeplink from an attribution's campaign fields, as a query with the same pnd_*
     * parameters the app's Facebook app links carry (pnd_c campaign, pnd_adset ad group, pnd_ad
     * creative), plus the network (pnd_ntw) and the Facebook install referrer (pnd_fbr).
     * Returns null when there is nothing to dispatch: an organic install has a network but no
     * campaign, ad group, creative or referrer.
     */
    static String buildDeeplinkFromAttribution(String network, String campaign, String adgroup,
                                               String creative, String fbInstallReferrer) {
        if (TextUtils.isEmpty(campaign) && TextUtils.isEmpty(adgroup) && TextUtils.isEmpty(creative)
                && TextUtils.isEmpty(fbInstallReferrer)) {
            return null;
        }

        String[][] params = {
                {"pnd_ntw", network},
                {"pnd_c", campaign},
                {"pnd_adset", adgroup},
                {"pnd_ad", creative},
                {"pnd_fbr", fbInstallReferrer}
        };
        Uri.Builder builder = new Uri.Builder();
        for (String[] param : params) {
            if (!TextUtils.isEmpty(param[1])) {
                builder.appendQueryParameter(param[0], param[1]);
            }
        }
        return builder.build().toString();
    }
}
