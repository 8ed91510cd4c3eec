package com.melvivik.powerschool.android.uifeedback;

import android.support.v4.app.DialogFragment;

/**
 * Button callbacks of AlertDialogFragment, delivered to the hosting activity with the dialog id the
 * dialog was created with.
 */
public interface DialogFragmentListener {

    void onDialogPositiveButtonClick(int dialogId, DialogFragment dialogFragment);

    void onDialogNeutralButtonClick(int dialogId, DialogFragment dialogFragment);

    void onDialogNegativeButtonClick(int dialogId, DialogFragment dialogFragment);
}
