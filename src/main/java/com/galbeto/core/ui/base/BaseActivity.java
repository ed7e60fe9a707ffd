package com.galbeto.core.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.devpnd.photopicker.activity.ImagePickerActivity;
import com.galbeto.core.ad.AdTestUtilsKt;
import com.galbeto.core.view.ExtendedCardStackView;
import com.milerix.AdManager;
import com.milerix.AdStatus;

import butterknife.ButterKnife;

/**
 * The base of the app's screens. It extends the photopicker's activity, so the web page's file
 * chooser can pick photos from any screen (the picker's callbacks are overridden by the screens).
 * It shows the screen's layout with its views bound, the native card ads and the progress dialog.
 */
public abstract class BaseActivity extends ImagePickerActivity {

    /**
     * Told whether the inline ad may show: not while a native card covers the screen.
     */
    public interface InlineListener {
        void onInlineVisibilityChanged(boolean visible);
    }

    private ExtendedCardStackView mCardStackView;
    private InlineListener mInlineListener;
    private ProgressDialog mProgressDialog;

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
    }

    /**
     * Opens another screen; the intent's flags (e.g. a new task on logout) decide what happens to
     * the screens behind.
     */
    public void goToActivity(Intent intent) {
        startActivity(intent);
    }

    // the test placement's statuses are listed in the ad test panel
    public void processFakeStatus(AdStatus status) {
        AdTestUtilsKt.processFakeStatusChange(this, status);
    }

    public void initCardStack(ExtendedCardStackView cardStackView) {
        mCardStackView = cardStackView;
    }

    public void setInlineListener(InlineListener listener) {
        mInlineListener = listener;
    }

    /**
     * Shows the placement's native card in the card stack; the inline ad hides meanwhile.
     */
    public void presentFeedAd(String placeId) {
        if (mCardStackView == null)
            return;
        View card = AdManager.Companion.getInstance().getAdView(placeId, mCardStackView);
        if (card == null)
            return;
        mCardStackView.showCard(card);
        if (mInlineListener != null)
            mInlineListener.onInlineVisibilityChanged(false);
    }

    public void hideCardView() {
        if (mCardStackView == null)
            return;
        mCardStackView.hideCard();
        if (mInlineListener != null)
            mInlineListener.onInlineVisibilityChanged(true);
    }

    public void showProgress(String text) {
        hideProgress();
        mProgressDialog = ProgressDialog.show(this, null, text, true, false);
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        mProgressDialog = null;
    }
}
