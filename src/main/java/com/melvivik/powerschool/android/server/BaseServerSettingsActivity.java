/*
 * Base activity for the server settings screens. It holds a pull-to-refresh progress indicator,
 * runs an analytics session between onStart and onStop, and shows dialogs one at a time under a
 * single fragment tag. Dialog button clicks pass through three layers: the dialog's target
 * fragment if it is a DialogFragmentListener, otherwise the subclass's handle...DialogButtonClick
 * hook, and, when that returns false, default handling that dismisses the dialog. Error messages
 * are resolved by the Application, which must implement MessageInterpreter.
 */
package com.melvivik.powerschool.android.server;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.PreferenceManager;
import com.melvivik.powerschool.android.config.util.AnalyticsUtils;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.DialogFragmentListener;
import com.melvivik.powerschool.android.uifeedback.MessageInterpreter;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshAttacher;

public class BaseServerSettingsActivity extends ActionBarActivity implements DialogFragmentListener {

	private static final String DIALOG_FRAGMENT_TAG = "dialog";

    private PullToRefreshAttacher pullToRefreshAttacher;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // setRequestInProgress uses this attacher, so it can only be called after onCreate has
        // run.
        pullToRefreshAttacher = PullToRefreshAttacher.get(this);
	}


    @Override
    protected void onStart() {

        super.onStart();

        // Start analytics session.
        AnalyticsUtils.startAnaltyics(this, getString(R.string.deployment_prop_analytics_api_key));
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Stop analytics session.
        AnalyticsUtils.stopAnaltyics(this);
    }

    public void showDialogFragment(DialogFragment dialogFragment) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Removing the old dialog and showing the new one in one transaction keeps a single dialog
        // under the tag. Because both steps share one back-stack entry, Back dismisses the new
        // dialog and restores the removed one.
        Fragment previousDialog = getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);

        if (previousDialog != null) {

            ft.remove(previousDialog);
        }

        ft.addToBackStack(null);

        dialogFragment.show(ft, DIALOG_FRAGMENT_TAG);
    }

	public void hideDialogFragment() {

        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);

        // The type check skips a non-dialog fragment that uses the same tag; with no match,
        // nothing happens.
        if (dialogFragment != null && dialogFragment instanceof DialogFragment) {
            ((DialogFragment) dialogFragment).dismiss();
        }
	}

	/**
	 * Subclasses return true when they have handled the click, which suppresses the default
	 * dismissal; the base versions always return false.
	 */
	public boolean handlePositiveDialogButtonClick(int dialogId, DialogFragment dialogFragment) {

        // Handle in subclass when necessary.
		return false;
	}

	public boolean handleNeutralDialogButtonClick(int dialogId, DialogFragment dialogFragment) {

        // Handle in subclass when necessary.
		return false;
	}

	public boolean handleNegativeDialogButtonClick(int dialogId, DialogFragment dialogFragment) {

        // Handle in subclass when necessary.
		return false;
	}

	@Override
	public void onDialogPositiveButtonClick(int dialogId, DialogFragment dialogFragment) {

        Fragment targetFragment = dialogFragment.getTargetFragment();

        // A dialog that has a listener target fragment is routed to that fragment, which then owns
        // dismissing it; the hook and the defaults run only otherwise.
        if(targetFragment != null && targetFragment instanceof DialogFragmentListener) {

            DialogFragmentListener dialogFragmentListener = (DialogFragmentListener) targetFragment;

            dialogFragmentListener.onDialogPositiveButtonClick(dialogId, dialogFragment);

        } else if(!handlePositiveDialogButtonClick(dialogId, dialogFragment)){

            switch(dialogId) {

                // Dialog id 91 dismisses the dialog and then opens the stored district server
                // address in a browser via ACTION_VIEW.
                case 91:

                    dialogFragment.dismiss();

                    PreferenceManager preferenceManager = new PreferenceManager(getSharedPreferences("com.melvivik.powerschool.android", MODE_PRIVATE));
                    String districtServerAddress = preferenceManager.getDistrictServerAddress();

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(districtServerAddress));
                    startActivity(browserIntent);
                    break;

                default:
                    dialogFragment.dismiss();
                    break;
            }
        }
	}

	@Override
	public void onDialogNeutralButtonClick(int dialogId, DialogFragment dialogFragment) {

        Fragment targetFragment = dialogFragment.getTargetFragment();

        // Same routing as the positive button; with no target and no hook, the dialog is only
        // dismissed.
        if(targetFragment != null && targetFragment instanceof DialogFragmentListener) {

            DialogFragmentListener dialogFragmentListener = (DialogFragmentListener) targetFragment;

            dialogFragmentListener.onDialogNeutralButtonClick(dialogId, dialogFragment);

        } else if(!handleNeutralDialogButtonClick(dialogId, dialogFragment)){

            switch(dialogId) {

                default:
                    dialogFragment.dismiss();
                    break;
            }
        }
	}

	@Override
	public void onDialogNegativeButtonClick(int dialogId, DialogFragment dialogFragment) {

        Fragment targetFragment = dialogFragment.getTargetFragment();

        if(targetFragment != null && targetFragment instanceof DialogFragmentListener) {

            DialogFragmentListener dialogFragmentListener = (DialogFragmentListener) targetFragment;

            dialogFragmentListener.onDialogNegativeButtonClick(dialogId, dialogFragment);

        } else if(!handleNegativeDialogButtonClick(dialogId, dialogFragment)){

            switch(dialogId) {

                default:
                    dialogFragment.dismiss();
                    break;
            }
        }
	}

	public void displayMessageForErrorCode(int msgCode, String errorDescription) {

		MessageInterpreter messageInterpreter = (MessageInterpreter)this.getApplication();

        AlertDialogFragment alertDialogFragment = messageInterpreter.getAlertDialogFragment(msgCode, errorDescription);

        // When the interpreter returns no dialog for the code, nothing is shown.
        if (alertDialogFragment != null) {

			showDialogFragment(alertDialogFragment);
		}
	}

	public String getDescriptionForMessageCode(int msgCode, String errorDescription) {

		// Returns the interpreted text without showing anything, for callers that display it
		// themselves.
		MessageInterpreter messageInterpreter = (MessageInterpreter)this.getApplication();

		String dialogDescription = messageInterpreter.getMessageDescriptionForErrorCode(msgCode, errorDescription);

		return dialogDescription;
	}

    public void setRequestInProgress(boolean running) {

        // Passing false while no refresh is showing does nothing, so callers may clear the
        // indicator without checking first.
        if(running) {

            pullToRefreshAttacher.setRefreshing(true);

        } else if(pullToRefreshAttacher.isRefreshing()) {

            pullToRefreshAttacher.setRefreshComplete();
        }
    }

}
