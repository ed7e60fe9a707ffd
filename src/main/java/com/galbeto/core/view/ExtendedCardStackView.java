package com.galbeto.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the native card ad (template 300) over the main screen: one card at a time. Hidden while
 * it holds none.
 */
public class ExtendedCardStackView extends FrameLayout {

    public ExtendedCardStackView(Context context) {
        super(context);
    }

    public ExtendedCardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the card shown, if any, with card and shows the view. */
    public void showCard(View card) {
        removeAllViews();
        // an ad view may still sit in the container it was built for
        if (card.getParent() instanceof ViewGroup) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(VISIBLE);
    }

    /** Removes the card and hides the view. */
    public void hideCard() {
        removeAllViews();
        setVisibility(GONE);
    }
}
