// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a native ad shows its options (ad choices) control. */
public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context) {
        super(context);
    }

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
