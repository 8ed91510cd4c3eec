/*
 * Indeterminate progress dialog in a DialogFragment, set up from resource ids stored in the
 * fragment arguments. Because the ids live in the arguments, the dialog can be rebuilt the same
 * way when the fragment is recreated. An id of 0 leaves out that part of the dialog, and each
 * button only dismisses it.
 */
package com.melvivik.powerschool.android.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment{
	
	public static String ICON_RESOURCE_ID = "iconResourceId";
	public static String TITLE_RESOURCE_ID = "titleResourceId";
	public static String MSG_RESOURCE_ID = "msgResourceId";
	public static String POSITIVE_BUTTON_LABEL_RESOURCE_ID = "positiveButtonLableResourceId";
	public static String NEGATIVE_BUTTON_LABEL_RESOURCE_ID = "negativeButtonLableResourceId";
	
	
	/**
	 * Use this factory instead of the constructor: onCreateDialog reads getArguments(), which
	 * would be null otherwise. Pass 0 for any part to leave out.
	 */
	public static ProgressDialogFragment getInstance(int iconResourceId,
			int titleResourceId, int msgResourceId, int postiveButtonLabelResourceId, int negativeButtonLabelResourceId) {
		
		ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ICON_RESOURCE_ID, iconResourceId);
		args.putInt(TITLE_RESOURCE_ID, titleResourceId);
		args.putInt(MSG_RESOURCE_ID, msgResourceId);
		args.putInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID, postiveButtonLabelResourceId);
		args.putInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID, negativeButtonLabelResourceId);
		dialogFragment.setArguments(args);
		
		return dialogFragment;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // A missing key and a 0 value both give 0 from getInt, and 0 is never a valid resource id,
        // so 0 means "omit".
        if(args.getInt(ICON_RESOURCE_ID) != 0) {
        	progressDialog.setIcon(args.getInt(ICON_RESOURCE_ID));
        }
        if(args.getInt(TITLE_RESOURCE_ID) != 0) {
        	progressDialog.setTitle(args.getInt(TITLE_RESOURCE_ID));
        }
        if(args.getInt(MSG_RESOURCE_ID) != 0) {
        	progressDialog.setMessage(getActivity().getString(args.getInt(MSG_RESOURCE_ID)));
        }
        if(args.getInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID) != 0) {
        	// Both buttons only dismiss the fragment; no result is reported to the caller.
        	progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(args.getInt(POSITIVE_BUTTON_LABEL_RESOURCE_ID)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { dismiss(); }
            });
        }
        if(args.getInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID) != 0) {
        	progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(args.getInt(NEGATIVE_BUTTON_LABEL_RESOURCE_ID)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { dismiss(); }
            });
        }
        // Indeterminate mode shows an endless spinner, since no progress value is ever set.
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }


}
