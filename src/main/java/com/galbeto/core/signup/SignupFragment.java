/*
 * Native signup screen that plays a looping background video and asks the user to accept an
 * agreement and choose a gender. SignupFragment_ViewBinding sets the view fields, and the host
 * activity must implement WebViewListener, because onAttach casts the context to it. Toggling the
 * agreement checkbox dims or restores the gender buttons. A gender tap made while the box is
 * checked saves the choice, asks the host to hide signup and sends a statistics event.
 */
package com.galbeto.core.signup;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;

import com.galbeto.core.R;
import com.galbeto.core.ui.ads.fragments.base.BaseFragment;
import com.galbeto.core.ui.webview.WebViewListener;
import com.galbeto.core.utils.SharedPrefs;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.providers.IStatSendable;

public class SignupFragment extends BaseFragment {

    /**
     * Stored under the signup_gender preference key: 1 from the man button, 2 from the woman
     * button.
     */
    private static final int GENDER_MAN = 1;
    private static final int GENDER_WOMAN = 2;

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.signup_agreement_text)
    TextView mSignUpAgreementTextView;

    @BindView(R.id.signup_agreement_checkbox)
    CheckBox mAgreementsCheckBox;

    @BindView(R.id.signup_button_gender_m)
    TextView mButtonGenderM;

    @BindView(R.id.signup_button_gender_w)
    TextView mButtonGenderW;

    @BindView(R.id.signup_wrapper)
    RelativeLayout mWrapper;

    /**
     * The host activity, taken as a listener; it is used to close the signup screen.
     */
    private WebViewListener mWebviewListener;


    @Override
    public int getLayoutResource() {
        return R.layout.signup;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement WebViewListener, so only such
        // hosts can attach this fragment.
        mWebviewListener = (WebViewListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds an android.resource URI from the package name and the raw resource id of
        // signup_video.
        videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.signup_video));
        // Looping is set once the player is prepared, so the video restarts instead of stopping at
        // its end.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();


        initAgreementsLinks();
        initAgreementsCheckBox();

        if (mButtonGenderW != null) {
            mButtonGenderW.setOnClickListener(view1 -> choiceGender(GENDER_WOMAN));
        }

        if (mButtonGenderM != null) {
            mButtonGenderM.setOnClickListener(view1 -> choiceGender(GENDER_MAN));
        }

        if (mWrapper != null) {
            mWrapper.setOnClickListener(view1 -> wrapperClick());
        }

    }

    private void initAgreementsLinks() {
        if (mSignUpAgreementTextView != null) {
            // Without LinkMovementMethod, links in the agreement text would show but not respond
            // to taps.
            mSignUpAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void initAgreementsCheckBox() {
        if (mAgreementsCheckBox == null) return;
        // Fires only on changes, so the opacity before the first toggle comes from the layout.
        mAgreementsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    // Dimming to 0.3 is only a visual cue; the buttons still take clicks, and
                    // choiceGender enforces agreement.
                    mButtonGenderM.setAlpha(0.3f);
                    mButtonGenderW.setAlpha(0.3f);
                } else {
                    mButtonGenderM.setAlpha(1f);
                    mButtonGenderW.setAlpha(1f);
                }
            }
        });
    }

    private void choiceGender(int gender) {
        // A missing checkbox counts as agreement; an unchecked one shows a long toast and nothing
        // is saved.
        if (mAgreementsCheckBox != null && !mAgreementsCheckBox.isChecked()) {
            Toast.makeText(getBaseActivity(), R.string.signup_agreement_needed, Toast.LENGTH_LONG).show();
            return;
        }
        // apply writes in the background, so this call does not wait for the preference to reach
        // storage.
        SharedPrefs.getInstance().edit().putInt("signup_gender", gender).apply();
        if (mWebviewListener != null) {
            mWebviewListener.hideSignup();
        }
        // Sent even when no host listener is attached.
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ACTIVITY_WEB_VIEW", "signup_native_gender_choice");
    }

    private void wrapperClick() {
    }
}
