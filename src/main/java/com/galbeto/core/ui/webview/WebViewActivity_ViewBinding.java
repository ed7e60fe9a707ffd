/*
 * Fills the activity's view fields from the inflated layout, looking each one up by id and
 * checking its class, and unbind empties them again; one binding serves exactly one unbind.
 */
package com.galbeto.core.ui.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.core.R;
import com.galbeto.core.view.ExtendedCardStackView;

/**
 * Binds each required view of the main screen's layout to the activity field of the same name.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or its view has another class, naming
    // the field in the message, so a layout without any of these five views fails at bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView_login, "field 'webView'", LollipopFixedWebView.class);
    target.mTextLoading = Utils.findRequiredViewAsType(source, R.id.text_loading, "field 'mTextLoading'", TextView.class);
    target.mSignupContainer = Utils.findRequiredViewAsType(source, R.id.signup_container, "field 'mSignupContainer'", FrameLayout.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mCardStackView = Utils.findRequiredViewAsType(source, R.id.card_stack_view, "field 'mCardStackView'", ExtendedCardStackView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of running the
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mTextLoading = null;
    target.mSignupContainer = null;
    target.mLogo = null;
    target.mCardStackView = null;
  }
}
