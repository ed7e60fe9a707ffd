// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** A banner size in dp. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int mWidthDp;
    final int mHeightDp;

    private AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }
}
