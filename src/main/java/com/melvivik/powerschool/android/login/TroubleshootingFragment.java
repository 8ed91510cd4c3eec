/*
 * Steps the user through a yes/no troubleshooting tree shown in the FAQ detail layout. A headless
 * fragment kept under a fixed tag fetches the tree and calls back onTroubleShootingResponse. Nodes
 * are looked up by id in a map, starting at id 1. Each yes or no press moves to that node's yes or
 * no id and pushes the previous id on a stack that back presses pop. A node lacking either id ends
 * the flow with feedback or a "did this resolve" question, id -1 returns to the FAQ list, and
 * failures show an error dialog whose OK leaves troubleshooting.
 */
package com.melvivik.powerschool.android.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.data.mo.FAQ;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.uifeedback.AlertDialogFragment;
import com.melvivik.powerschool.android.uifeedback.DialogFragmentListener;

import java.util.Map;
import java.util.Stack;

public class TroubleshootingFragment extends FAQDetailFragment implements DialogFragmentListener {

    /**
     * Serves both as the node id meaning "return to the FAQ list" and as the request code for
     * target fragments.
     */
    public static final int FAQ_LIST_ID = -1;
    private static String TAG = TroubleshootingFragment.class.getSimpleName();

    /**
     * With a fixed tag, a recreated view finds the existing headless fragment instead of adding a
     * second one.
     */
    private static final String FRAGMENT_TAG_HEADLESS_TROUBLESHOOTING = "headlessTroubleshootingFragment";
    private static final int DIALOG_ID_SERVER_ERROR = 1;

    private HeadLessTroubleShootingFragment headLessTroubleShootingFragment;

    /**
     * Stays null until the first non-empty response arrives.
     */
    private Map<Integer, FAQ> troubleshootingMap;
    /**
     * Holds the ids of the nodes left behind; nodes that hand off to feedback are never pushed.
     */
    private Stack<Integer> faqIdStack;
    private FAQ currentFAQ;
    /**
     * True until a response succeeds. While false, onActivityCreated redisplays the current node
     * instead of fetching again.
     */
    private boolean refreshData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshData = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentRootView = super.onCreateView(inflater, container, savedInstanceState);
        TextView heading = (TextView) fragmentRootView.findViewById(R.id.faqTitle);
        heading.setText(getString(R.string.troubleshooting));
        return fragmentRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getFragmentManager();
        headLessTroubleShootingFragment = (HeadLessTroubleShootingFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEADLESS_TROUBLESHOOTING);
        if (headLessTroubleShootingFragment == null) {
            headLessTroubleShootingFragment = new HeadLessTroubleShootingFragment();
            fragmentManager.beginTransaction()
                    .add(headLessTroubleShootingFragment, FRAGMENT_TAG_HEADLESS_TROUBLESHOOTING)
                    .commit();
        }
        // Set again on every call so the response reaches this instance.
        headLessTroubleShootingFragment.setTargetFragment(this, FAQ_LIST_ID);

        // Starts from an empty history, locks the buttons and requests the tree.
        if (refreshData) {
            toggleUIMode(false);
            faqIdStack = new Stack<>();
            setRequestInProgress(true);
            headLessTroubleShootingFragment.getTroubleshootingMap();
        } else if (currentFAQ != null) {
            // Redisplaying a feedback node would open the feedback screen again, so the id before
            // it is taken from the stack; any other node is shown again without pushing.
            populateFAQ(currentFAQ.isProvideFeedback() ? faqIdStack.pop() : currentFAQ.getId(), false);
        }
    }

    /**
     * A non-empty map shows node 1 and marks the data loaded. A null or empty map shows the error
     * with messageCode and leaves refreshData true, so the next onActivityCreated fetches again.
     */
    public void onTroubleShootingResponse(int messageCode, Map<Integer, FAQ> troubleShootingMap) {
        if (isDetached() || getActivity() == null) {
            // The response may arrive after this fragment is no longer attached.
            return;
        }
        if (troubleShootingMap != null && !troubleShootingMap.isEmpty()) {
            troubleshootingMap = troubleShootingMap;
            populateFAQ(1, false);
            setRequestInProgress(false);
            refreshData = false;
        } else {
            displayServerError(messageCode);
            setRequestInProgress(false);
        }
    }

    private void navigateToNextFAQ(boolean positive) {
        // Presses that arrive before data is loaded, or after a failed lookup, are ignored.
        if (troubleshootingMap == null || currentFAQ == null) {
            return;
        }
        // For example, yes on a node whose yes id is 4 shows node 4 and pushes the current id.
        populateFAQ(positive ? currentFAQ.getYesId() : currentFAQ.getNoId(), true);
    }

    private void populateFAQ(Integer faqId, boolean pushToFAQStack) {
        boolean navigationSuccessful = false;
        // Only -1 means the list; a null id falls through to the lookup.
        if (faqId != null && faqId.equals(FAQ_LIST_ID)) {
            ((OnBoardingActivity) getActivity()).activateFAQListFragment(getArguments());
            return;
        }
        // Pushing before currentFAQ is replaced stores the node being left, so back returns to it.
        if (currentFAQ != null && pushToFAQStack && !currentFAQ.isProvideFeedback()) {
            faqIdStack.push(currentFAQ.getId());
        }
        // An unknown id sets currentFAQ to null and shows the error with code 0.
        currentFAQ = troubleshootingMap.get(faqId);
        if (currentFAQ != null) {
            // A node with both ids is an intermediate question whose buttons keep navigating.
            if (currentFAQ.getYesId() != null && currentFAQ.getNoId() != null) {
                toggleUIMode(false);
                populateWebView(currentFAQ.getType(), currentFAQ.getContent());
            } else {
                // This is the last screen of a troubleshooting process
                askForFeedback();
            }
            navigationSuccessful = true;
            OnBoardingEvents.logTroubleshooting(currentFAQ.getId(), currentFAQ.getTitle());
        }
        if (!navigationSuccessful) {
            displayServerError(0);
        }
    }

    private void askForFeedback() {
        // A terminal node either hands off to the feedback fragment or shows its content with the
        // "did this resolve" title and final-mode buttons.
        if (currentFAQ.isProvideFeedback()) {
            ((OnBoardingActivity) getActivity()).activateFeedbackFragment(false, getArguments());
        } else {
            populateWebView(currentFAQ.getType(), currentFAQ.getContent());
            bottomPanelOneButtonTitleText.setText(getString(R.string.did_this_resolve_your_problem));
            toggleUIMode(true);
        }
    }

    private void toggleUIMode(boolean finalQuestion) {
        // Rewires both buttons every time. The listeners read currentFAQ when clicked, not when
        // attached.
        twoButtonPanel.setBackgroundColor(getResources().getColor(finalQuestion ? R.color.pearson_nav_panel_background : R.color.pearson_window_background));
        bottomPanelOneButtonTitleText.setVisibility(finalQuestion ? View.VISIBLE : View.GONE);

        if (finalQuestion) {
            feedbackNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTroubleshooting(currentFAQ.getId(),currentFAQ.getTitle(),false);
                }
            });
            feedbackYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTroubleshooting(currentFAQ.getId(),currentFAQ.getTitle(),true);
                }
            });
        } else {
            feedbackNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToNextFAQ(false);
                }
            });
            feedbackYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToNextFAQ(true);
                }
            });
        }
    }

    /**
     * The event is logged in both cases. Solved goes to login; unsolved pops the back stack,
     * leaving troubleshooting.
     */
    private void finishTroubleshooting(Integer faqId, String faqTitle, boolean solved) {
        OnBoardingEvents.logTroubleshootingFeedback(faqId, faqTitle, solved);
        if (solved) {
            ((OnBoardingActivity) getActivity()).navigateToLogin();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    private void setRequestInProgress(boolean inProgress) {
        // Locks the buttons while a request runs and mirrors the state on the activity.
        feedbackNoButton.setEnabled(!inProgress);
        feedbackYesButton.setEnabled(!inProgress);
        ((OnBoardingActivity) getActivity()).setRequestInProgress(inProgress);
    }

    private void displayServerError(int messageCode) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        AlertDialogFragment errorDialogFragment = AlertDialogFragment.getInstance(DIALOG_ID_SERVER_ERROR,
                0, R.string.troubleshooting_error,
                R.string.troubleshooting_error_msg,
                R.string.ok,
                0, 0, messageCode);
        // Not cancelable, so OK is the only way out. The target routes that click to
        // onDialogPositiveButtonClick.
        errorDialogFragment.setCancelable(false);
        errorDialogFragment.setTargetFragment(this, FAQ_LIST_ID);
        ((OnBoardingActivity) getActivity()).showDialogFragment(errorDialogFragment);

    }

    @Override
    public void onDialogPositiveButtonClick(int dialogId, DialogFragment dialogFragment) {
        Integer messageCode = null;
        if (dialogFragment.getArguments() != null) {
            // Uses the Integer stored under "data" in the dialog's arguments, and logs 0 when it
            // is absent.
            messageCode = (Integer) dialogFragment.getArguments().getSerializable("data");
        }
        dialogFragment.dismiss();
        // Leaves troubleshooting after the error, like the unsolved path.
        getFragmentManager().popBackStack();
        OnBoardingEvents.logTroubleShootingError(messageCode != null ? messageCode : 0);
    }

    @Override
    public void onDialogNeutralButtonClick(int dialogId, DialogFragment dialogFragment) {
        // Not used
    }

    @Override
    public void onDialogNegativeButtonClick(int dialogId, DialogFragment dialogFragment) {
        // Not used

    }

    /**
     * Returns true when it stepped back to the previous node, which is shown without pushing, so
     * the stack shrinks. It returns false when the stack is empty, so the caller handles the
     * press.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (!faqIdStack.isEmpty()) {
            populateFAQ(faqIdStack.pop(), false);
            handled = true;
        }
        return handled;
    }
}
