/*
 * Shows follow-up options after the user rates the app, chosen by the rating passed in the intent
 * (1 negative, 2 neutral, 3 positive). setupUI sets the header text and wires and shows the
 * options for that rating. A rating of 3 shows store review, the divider, Twitter and Facebook. A
 * rating of 2 shows FAQ and the help center. The contact option gets no visibility call, so the
 * layout decides whether it shows. Each click opens a screen or a share and logs the option
 * together with the rating.
 */
package com.melvivik.powerschool.android.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.common.SocialBaseActivity;
import com.melvivik.powerschool.android.config.util.IntentUtils;
import com.melvivik.powerschool.android.config.util.UserFeedbackEvents;
import com.melvivik.powerschool.android.help.HelpCenterActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;

public class FeedbackOptionsActivity extends SocialBaseActivity {
    private TextView headerText;
    private TextView reviewText;
    private TextView contactText;
    private TextView faqText;
    private TextView helpCenterView;
    private TextView dividerText;
    private TextView tweetText;
    private TextView facebookText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_feedback_options);

        Intent extras = getIntent();
        // A missing extra defaults to 1, the negative case, which shows only the negative header
        // and contact.
        final int rating = extras.getIntExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 1);
        setupUI(rating);
    }

    private void setupUI(final int rating) {
        headerText = (TextView) findViewById(R.id.feedbackOptionsHeaderText);
        // Any value outside 1 to 3 also gets the negative header. For visibility, values below 3
        // act like 1 or 2, and values above 3 act like 3.
        switch (rating) {
            case 1:
                headerText.setText(R.string.negative_feedback_msg);
                break;
            case 2:
                headerText.setText(R.string.neutral_feedback_msg);
                break;
            case 3:
                headerText.setText(R.string.positive_feedback_msg);
                break;
            default:
                headerText.setText(R.string.negative_feedback_msg);
                break;
        }

        reviewText = (TextView) findViewById(R.id.feedOptionsReviewText);
        reviewText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent googlePlayAppDetailListingIntent = IntentUtils.getGooglePlayAppDetailListingIntent(FeedbackOptionsActivity.this);
                // Checks first that something can handle the store intent. Without a handler no
                // activity is started and a dialog is shown instead, and the selection is logged
                // only when the store actually opens.
                if (IntentUtils.isIntentAvialable(FeedbackOptionsActivity.this, googlePlayAppDetailListingIntent)) {
                    startActivity(googlePlayAppDetailListingIntent);
                    UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.APPREVIEW);
                } else {
                    AlertDialogFragment dialogFragment = AlertDialogFragment.getInstance(-1, 0, 0, R.string.google_play_store_not_installed_msg, R.string.ok, 0, 0, null);
                    showDialogFragment(dialogFragment);
                }
            }
        });
        // Review, divider, Twitter and Facebook all use the same rating < 3 test, so they show or
        // hide together.
        reviewText.setVisibility(rating < 3 ? View.GONE : View.VISIBLE);

        faqText = (TextView) findViewById(R.id.feedbackOptionsFAQText);
        faqText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent faqIntent = new Intent(FeedbackOptionsActivity.this, OnBoardingActivity.class);
                // FAQ and contact both open OnBoardingActivity with the same user-type extra from
                // resources; only the ONBOARDING_REQUEST value, "faq" or "feedback", tells that
                // activity which flow to run.
                faqIntent.putExtra("com.melvivik.powerschool.android.intent.extra.ONBOARDING_REQUEST", "faq");
                faqIntent.putExtra("deployment_prop_user_type", getResources().getInteger(R.integer.deployment_prop_user_type));
                startActivity(faqIntent);
                UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.FAQ);
            }
        });
        // FAQ and help center show only for the neutral rating of exactly 2.
        faqText.setVisibility(rating == 2 ? View.VISIBLE : View.GONE);

        helpCenterView = (TextView) findViewById(R.id.feedbackOptionsHelpCenterText);
        helpCenterView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(FeedbackOptionsActivity.this, HelpCenterActivity.class));
                UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.HELPCENTER);
            }
        });
        helpCenterView.setVisibility(rating == 2 ? View.VISIBLE : View.GONE);

        contactText = (TextView) findViewById(R.id.feedbackOptionsContactText);
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent feedbackEmailIntent = new Intent(FeedbackOptionsActivity.this, OnBoardingActivity.class);
                feedbackEmailIntent.putExtra("com.melvivik.powerschool.android.intent.extra.ONBOARDING_REQUEST", "feedback");
                feedbackEmailIntent.putExtra("deployment_prop_user_type", getResources().getInteger(R.integer.deployment_prop_user_type));
                startActivity(feedbackEmailIntent);
                UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.EMAIL);
            }
        });

        dividerText = (TextView) findViewById(R.id.feedbackOptionsDividerText);
        dividerText.setVisibility(rating < 3 ? View.GONE : View.VISIBLE);

        tweetText = (TextView) findViewById(R.id.feedbackOptionsTweetText);
        tweetText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The inherited socialActionProvider's share flag is set just before each share,
                // true for Twitter and false for Facebook, so it always matches the network being
                // opened.
                socialActionProvider.setAppShareContent(true);
                socialActionProvider.shareOnTwitter();
                UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.TWITTER);
            }
        });
        tweetText.setVisibility(rating < 3 ? View.GONE : View.VISIBLE);

        facebookText = (TextView) findViewById(R.id.feedbackOptionsFacebookText);
        facebookText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                socialActionProvider.setAppShareContent(false);
                socialActionProvider.shareOnFaceBook();
                UserFeedbackEvents.logFeedbackOptionSelected(rating, UserFeedbackEvents.FeedbackOption.FACEBOOK);
            }
        });
        facebookText.setVisibility(rating < 3 ? View.GONE : View.VISIBLE);
    }

}
