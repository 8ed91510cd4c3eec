/*
 * Asks the user to rate the app in an AlertDialog listing three choices, great, average and not
 * great. A single listener handles both a list tap and the negative button. A tap maps the list
 * index to an internal rating (0 to 3, 1 to 2, 2 to 1), logs it, and starts
 * FeedbackOptionsActivity with that rating as an extra. The negative button only dismisses the
 * dialog, and its label can come from the "negativeButtonLabel" argument.
 */
package com.melvivik.powerschool.android.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.melvivik.powerschool.android.common.R;
import com.melvivik.powerschool.android.config.util.UserFeedbackEvents;

import org.springframework.util.StringUtils;

public class RateAppDialogueFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String negativeButtonLabel = getString(R.string.cancel);
        // hasLength is false for both null and empty strings, so a missing or empty argument keeps
        // the cancel label.
        if (getArguments() != null && StringUtils.hasLength(getArguments().getString("negativeButtonLabel"))) {
            negativeButtonLabel = getArguments().getString("negativeButtonLabel");
        }

        // The order of this array sets the item indices the listener maps to ratings; reordering
        // it would change the rating sent.
        final String[] appRatingChoices = new String[] {getString(R.string.great), getString(R.string.average), getString(R.string.not_great)};

        DialogInterface.OnClickListener onRateAppDialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // The negative button arrives as BUTTON_NEGATIVE, which is negative, while list
                // taps arrive as indices 0 to 2, so one listener can tell the two apart.
                if (which == Dialog.BUTTON_NEGATIVE) {
                    dialogInterface.dismiss();
                } else {
                    Intent feedbackOptionsIntent = new Intent(getActivity(), FeedbackOptionsActivity.class);

                    int appRating = 0;
                    // The scale is reversed because the best choice comes first: index 0 (great)
                    // becomes rating 3, which FeedbackOptionsActivity treats as positive.
                    switch (which) {
                        case 0:
                            appRating = 3;
                            feedbackOptionsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 3);
                            break;

                        case 1:
                            appRating = 2;
                            feedbackOptionsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 2);
                            break;

                        case 2:
                            appRating = 1;
                            feedbackOptionsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 1);
                            break;

                        default:
                            feedbackOptionsIntent.putExtra("com.melvivik.powerschool.android.intent.extra.USER_INTERNAL_RATING", 3);
                    }

                    UserFeedbackEvents.logAppRatingSelected(appRating);
                    // Starting the activity through getActivity() runs it in the host activity's
                    // task; the dialog closes by itself after an item is tapped.
                    getActivity().startActivity(feedbackOptionsIntent);
                }
            }
        };


        AlertDialog rateAppDialogue = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_our_app_title)
                .setItems(appRatingChoices, onRateAppDialogListener)
                .setNegativeButton(negativeButtonLabel, onRateAppDialogListener)
                .create();

        return rateAppDialogue;
    }
}
