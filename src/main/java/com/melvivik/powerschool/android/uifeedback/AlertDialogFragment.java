/*
 * Builds a standard alert dialog whose icon, title, message and up to three buttons are described
 * entirely by values in the fragment's argument Bundle. The static getInstance overloads pack
 * those values through getArgs, and onCreateDialog reads them back each time the dialog is built,
 * so the setup lives in the arguments rather than in fields. A value of 0 marks a resource id as
 * absent, and a resource id wins over a plain string for title and message. Button clicks go to
 * the host activity as a DialogFragmentListener, tagged with the caller's dialog id.
 */
package com.melvivik.powerschool.android.uifeedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

/**
 * Used to create a basic dialog that has an icon, title, text, and up to 3 buttons
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Bundle keys; every value this fragment uses is stored under one of these rather than in an
     * instance field.
     */
    private static String           DIALOG_ID                              = "dialogId";
    private static String           ICON_RESOURCE_ID                       = "iconResourceId";
    private static String           TITLE_RESOURCE_ID                      = "titleResourceId";
    private static String           TITLE                                  = "title";
    private static String           MSG_RESOURCE_ID                        = "msgResourceId";
    /**
     * Public so a listener that receives this fragment can read the caller's Serializable payload
     * back with getArguments().getSerializable(DATA).
     */
    public static final String      DATA                                   = "data";
    private static final String     MSG                                    = "message";

    private static String           POSITIVE_BUTTON_LABEL_RESOURCE_ID      = "positiveButtonLableResourceId";
    private static String           NEUTRAL_BUTTON_LABEL_RESOURCE_ID       = "neutralButtonLableResourceId";
    private static String           NEGATIVE_BUTTON_LABEL_RESOURCE_ID      = "negativeButtonLableResourceId";

    /**
     * Every value is given as a resource id; pass 0 for any icon, title, message or button that
     * should be left out.
     */
    public static AlertDialogFragment getInstance(final int dialogId, final int iconResourceId, final int titleResourceId, final int msgResourceId,
            final int postiveButtonLabelResourceId, final int neutralButtonLabelResourceId, final int negativeButtonLabelResourceId,
            final Serializable data) {

        final AlertDialogFragment dialogFragment = new AlertDialogFragment();
        final Bundle args = getArgs(dialogId, iconResourceId, titleResourceId, msgResourceId, postiveButtonLabelResourceId, neutralButtonLabelResourceId,
                negativeButtonLabelResourceId, data);
        dialogFragment.setArguments(args);

        return dialogFragment;

    }

    /**
     * Literal-message variant: msgResourceId is stored as 0 so that onCreateDialog falls through
     * to the MSG string.
     */
    public static AlertDialogFragment getInstance(final int dialogId, final int iconResourceId, final int titleResourceId, final String message,
            final int postiveButtonLabelResourceId, final int neutralButtonLabelResourceId, final int negativeButtonLabelResourceId,
            final Serializable data) {

        final AlertDialogFragment dialogFragment = new AlertDialogFragment();
        final Bundle args = getArgs(dialogId, iconResourceId, titleResourceId, 0, postiveButtonLabelResourceId, neutralButtonLabelResourceId,
                negativeButtonLabelResourceId, data);
        args.putString(MSG, message);
        dialogFragment.setArguments(args);
        return dialogFragment;

    }

    /**
     * Literal title and message variant: both resource ids are stored as 0, so onCreateDialog uses
     * the TITLE and MSG strings instead.
     */
    public static AlertDialogFragment getInstance(final int dialogId, final int iconResourceId, final String title, final String message,
            final int postiveButtonLabelResourceId, final int neutralButtonLabelResourceId, final int negativeButtonLabelResourceId,
            final Serializable data) {
        final AlertDialogFragment dialogFragment = new AlertDialogFragment();
        final Bundle args = getArgs(dialogId, iconResourceId, 0, 0, postiveButtonLabelResourceId, neutralButtonLabelResourceId, negativeButtonLabelResourceId,
                data);
        args.putString(MSG, message);
        args.putString(TITLE, title);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Writes every int field, zeros included, so onCreateDialog can test each one against 0; the
     * overloads add their string entries to the returned Bundle.
     */
    protected static Bundle getArgs(final int dialogId, final int iconResourceId, final int titleResourceId, final int msgResourceId,
            final int postiveButtonLabelResourceId, final int neutralButtonLabelResourceId, final int negativeButtonLabelResourceId, final Serializable data) {
        final Bundle args = new Bundle();
        args.putInt(DIALOG_ID, dialogId);
        args.putInt(ICON_RESOURCE_ID, iconResourceId);
        args.putInt(TITLE_RESOURCE_ID, titleResourceId);
        args.putInt(MSG_RESOURCE_ID, msgResourceId);
        args.putInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID, postiveButtonLabelResourceId);
        args.putInt(NEUTRAL_BUTTON_LABEL_RESOURCE_ID, neutralButtonLabelResourceId);
        args.putInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID, negativeButtonLabelResourceId);
        args.putSerializable(DATA, data);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Values are read from the arguments, so the same dialog is rebuilt from them if the
        // fragment is recreated.
        final Bundle args = getArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 0 is never a valid Android resource id, so it serves as the not-set marker for every int
        // field below.
        if (args.getInt(ICON_RESOURCE_ID) != 0) {
            builder.setIcon(args.getInt(ICON_RESOURCE_ID));
        }

        // Resource id first, then literal string; if neither is set the dialog has no title.
        // Example: the string-title overload stores 0 here, so TITLE is used.
        if (args.getInt(TITLE_RESOURCE_ID) != 0) {
            builder.setTitle(args.getInt(TITLE_RESOURCE_ID));
        } else if (args.getString(TITLE) != null) {
            builder.setTitle(args.getString(TITLE));
        }

        if (args.getInt(MSG_RESOURCE_ID) != 0) {
            builder.setMessage(args.getInt(MSG_RESOURCE_ID));
        } else if (args.getString(MSG) != null) {
            builder.setMessage(args.getString(MSG));
        }

        // Only buttons with a non-zero label are added, which is how zero to three buttons are
        // chosen. The host activity must implement DialogFragmentListener, or the cast throws
        // ClassCastException on click.
        if (args.getInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID) != 0) {
            builder.setPositiveButton(args.getInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((DialogFragmentListener) getActivity()).onDialogPositiveButtonClick(args.getInt(DIALOG_ID), AlertDialogFragment.this);
                }
            });
        }

        if (args.getInt(NEUTRAL_BUTTON_LABEL_RESOURCE_ID) != 0) {
            builder.setNeutralButton(args.getInt(NEUTRAL_BUTTON_LABEL_RESOURCE_ID), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((DialogFragmentListener) getActivity()).onDialogNeutralButtonClick(args.getInt(DIALOG_ID), AlertDialogFragment.this);
                }
            });
        }

        if (args.getInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID) != 0) {
            builder.setNegativeButton(args.getInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    ((DialogFragmentListener) getActivity()).onDialogNegativeButtonClick(args.getInt(DIALOG_ID), AlertDialogFragment.this);
                }
            });
        }

        return builder.create();

    }
}
