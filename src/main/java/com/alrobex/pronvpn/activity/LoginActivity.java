/*
 * Hosts sign-in and sign-up fragments in one container, with a pair of tabs above them. Both
 * fragments are added once and are then only shown or hidden, so each keeps its state while the
 * other is visible; sign-up is shown first, also after a restore. Picking a tab re-bolds the
 * labels, rebuilds the agreement line with clickable Privacy Policy and Terms of Service links,
 * switches the fragment and slides an indicator under the chosen tab. The clicked tab stays
 * disabled until the slide ends or is cancelled, so it cannot be tapped again mid-slide.
 */
package com.alrobex.pronvpn.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.p.library.util.StatusBarUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    private View closeButton;
    private TextView signInTab;
    private TextView signUpTab;
    private ImageView indicatorImage;
    private TextView agreementText;

    private SignUpFragment signUpFragment;
    private SignInFragment signInFragment;

    private ObjectAnimator slideAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        StatusBarUtils.setTransparentStatusBar(this, true);
        initViews();
        // Runs after initViews because updateTabs, called at its end, writes to agreementText and
        // to the tab views.
        initFragments(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null checks cover a restore in which a fragment was not found by its tag.
        if (signUpFragment != null) {
            signUpFragment.setInputsEnabled(true);
        }

        if (signInFragment != null) {
            signInFragment.setInputsEnabled(true);
        }
    }

    private void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A disabled tab does not deliver clicks, so each tap starts at most one slide
                // until the animator listener re-enables both tabs.
                if (v.equals(closeButton)) {
                    finish();
                } else if (v.equals(signInTab)) {
                    signInTab.setEnabled(false);
                    selectTab(true);
                } else if (v.equals(signUpTab)) {
                    signUpTab.setEnabled(false);
                    selectTab(false);
                }
            }
        };

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(listener);

        signInTab = findViewById(R.id.signInTab);
        signInTab.setOnClickListener(listener);

        signUpTab = findViewById(R.id.signUpTab);
        signUpTab.setOnClickListener(listener);

        indicatorImage = findViewById(R.id.indicatorImage);
        agreementText = findViewById(R.id.agreementText);
        // Needed so the ClickableSpans set in buildAgreementText receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The two texts differ only in the button name; each match of the two link phrases gets its
     * own span, type 0 for the privacy policy and 1 for the terms.
     */
    private CharSequence buildAgreementText(boolean isSignInTabUI) {
        final String text = isSignInTabUI ?
                "By clicking Sign In, you agree to our Privacy Policy and Terms of Service" :
                "By clicking Sign Up, you agree to our Privacy Policy and Terms of Service" ;

        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        Matcher m = Pattern.compile("Privacy Policy").matcher(sb);
        while (m.find()) {
            addClickableSpan(sb, m, 0);
        }

        m = Pattern.compile("Terms of Service").matcher(sb);
        while (m.find()) {
            addClickableSpan(sb, m, 1);

        }

        return sb;
    }

    /**
     * The span opens CommTextActivity with a title and a Type extra: 2 for the privacy policy
     * link, 1 for the terms link.
     */
    private void addClickableSpan(SpannableStringBuilder sb, Matcher m, final int linkType) {
        int start = m.start(), end = m.end();
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (linkType == 0) {
                    Intent intent = new Intent(LoginActivity.this, CommTextActivity.class);
                    intent.putExtra("Title", "Privacy Policy");
                    intent.putExtra("Type", 2);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, CommTextActivity.class);
                    intent.putExtra("Title", "Terms of Service");
                    intent.putExtra("Type", 1);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour is set to a fixed grey after the superclass call, which sets the
                // underline and the default link colour.
                ds.setColor(Color.parseColor("#a0abaa"));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void initFragments(Bundle savedInstanceState) {
        // On a fresh start both fragments get the launching intent's extras as arguments and are
        // added with their class names as tags, which is how the restore branch finds them again.
        if (savedInstanceState == null) {
            signInFragment = new SignInFragment();
            signUpFragment = new SignUpFragment();
            Bundle params = getIntent().getExtras();
            if (params != null) {
                signInFragment.setArguments(params);
                signUpFragment.setArguments(params);
            }
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.contentPanel, signInFragment, SignInFragment.class.getName())
                    .add(R.id.contentPanel, signUpFragment, SignUpFragment.class.getName())
                    .hide(signInFragment)
                    .show(signUpFragment)
                    .commit();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(SignInFragment.class.getName());
            if (fragment instanceof SignInFragment) {
                signInFragment = (SignInFragment) fragment;
            }
            fragment = getSupportFragmentManager().findFragmentByTag(SignUpFragment.class.getName());
            if (fragment instanceof SignUpFragment) {
                signUpFragment = (SignUpFragment) fragment;
            }

            // After a restore the sign-up fragment is shown again, whichever tab was active
            // before.
            getSupportFragmentManager().beginTransaction().hide(signInFragment).show(signUpFragment).commit();
        }
        // Always starts on the sign-up tab, matching the fragment that was just shown.
        updateTabs(false);
    }

    private void updateTabs(final boolean isSignInTab) {
        agreementText.setText(buildAgreementText(isSignInTab));
        if (isSignInTab) {
            signInTab.setTypeface(Typeface.DEFAULT_BOLD);
            signUpTab.setTypeface(Typeface.DEFAULT);
        } else {
            signInTab.setTypeface(Typeface.DEFAULT);
            signUpTab.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Cancelling a running slide fires onAnimationCancel, which re-enables both tabs before
        // the new slide is posted.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // Posted so the slide runs after layout, when the tab widths used in animateIndicator have
        // been measured; before layout they would be zero.
        indicatorImage.post(new Runnable() {

            @Override
            public void run() {
                animateIndicator(isSignInTab);
            }
        });
    }

    public void selectTab(boolean toSignIn) {
        updateTabs(toSignIn);

        // switch fragment
        if (toSignIn) {
            getSupportFragmentManager().beginTransaction().hide(signUpFragment).show(signInFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(signInFragment).show(signUpFragment).commit();
        }
    }

    private void animateIndicator(boolean toSignIn) {
        // The animator is created once and reused; the 0-to-width values given here are replaced
        // by setFloatValues below on every call.
        if (slideAnimator == null) {
            slideAnimator = ObjectAnimator.ofFloat(indicatorImage, "translationX",
                    0, signInTab.getWidth()
            );
            slideAnimator.setInterpolator(new LinearInterpolator());
            slideAnimator.setDuration(200);
            slideAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    signInTab.setEnabled(true);
                    signUpTab.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    signInTab.setEnabled(true);
                    signUpTab.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // Starting from the current translation lets a slide that was cut short by cancel continue
        // from where it stopped.
        float startValue = indicatorImage.getTranslationX(), endValue;
        if (toSignIn) {
            endValue = 0;
        } else {
            // Moves by half of each tab's width, which is the distance between the two tab centres
            // when the tabs sit side by side. Example: widths of 200 and 240 give 100 + 120 = 220
            // px.
            endValue = signInTab.getMeasuredWidth() / 2f + signUpTab.getMeasuredWidth() / 2f;
        }

        slideAnimator.setFloatValues(startValue, endValue);
        slideAnimator.start();
    }
}
