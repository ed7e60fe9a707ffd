/*
 * Binds the signup layout's views into SignupFragment's package-visible fields and clears them
 * again. The constructor looks up each view by id under the given root and casts it to the field's
 * type. unbind nulls the same six fields and may run only once.
 */
package com.galbeto.core.signup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.core.R;

public class SignupFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind checks it to catch a second call.
   */
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    // Throws if an id is missing or has the wrong type, naming the field in the message, so a
    // layout that drops a view fails here.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.signup_wrapper, "field 'mWrapper'", RelativeLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.mSignUpAgreementTextView = Utils.findRequiredViewAsType(source, R.id.signup_agreement_text, "field 'mSignUpAgreementTextView'", TextView.class);
    target.mButtonGenderM = Utils.findRequiredViewAsType(source, R.id.signup_button_gender_m, "field 'mButtonGenderM'", TextView.class);
    target.mButtonGenderW = Utils.findRequiredViewAsType(source, R.id.signup_button_gender_w, "field 'mButtonGenderW'", TextView.class);
    target.mAgreementsCheckBox = Utils.findRequiredViewAsType(source, R.id.signup_agreement_checkbox, "field 'mAgreementsCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind fails because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released with the fragment's view while the fragment
    // itself lives on.
    target.mWrapper = null;
    target.videoView = null;
    target.mSignUpAgreementTextView = null;
    target.mButtonGenderM = null;
    target.mButtonGenderW = null;
    target.mAgreementsCheckBox = null;
  }
}
