package com.melvivik.powerschool.android.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvivik.powerschool.android.activity.search.R;
import com.melvivik.powerschool.android.config.util.OnBoardingEvents;
import com.melvivik.powerschool.android.data.mo.FAQ;
import com.melvivik.powerschool.android.onboarding.OnBoardingActivity;
import com.melvivik.powerschool.android.onboarding.OnBoardingBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists FAQs fetched by a retained headless fragment. A tap opens the detail screen, a video
 * player or feedback.
 */
public class FAQListFragment extends OnBoardingBaseFragment implements AdapterView.OnItemClickListener {

    public static final String FRAGMENT_TAG_HEADLESS_GET_FAQ = "headLessGetFAQFragment";

    private View faqListContainerView;
    private ListView faqListView;
    private ProgressBar faqProgressBar;
    private FAQListAdapter faqListAdapter;
    private HeadLessGetFAQFragment headLessGetFAQFragment;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // start inner listener fragment only if it's not already instantiated
        if (faqListAdapter == null) {
            // The adapter doubles as a first-setup flag, since onActivityCreated runs again when
            // this instance's view is rebuilt.
            faqListAdapter = new FAQListAdapter(getActivity(), new ArrayList<FAQ>());

            final FragmentManager fragmentManager = getFragmentManager();

            // find the instance of the FAQ listener fragment
            headLessGetFAQFragment = (HeadLessGetFAQFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEADLESS_GET_FAQ);

            // if the instance could not be found create an new one and start it
            if (headLessGetFAQFragment == null) {
                headLessGetFAQFragment = new HeadLessGetFAQFragment();
                // Added under a tag so a later instance finds it rather than starting a second
                // one.
                fragmentManager.beginTransaction().add(headLessGetFAQFragment, FRAGMENT_TAG_HEADLESS_GET_FAQ).commit();
            }

            // add this instance as the target fragment
            headLessGetFAQFragment.setTargetFragment(this, -1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        faqListContainerView = inflater.inflate(R.layout.frag_faq_list, container, false);

        faqListView = (ListView) faqListContainerView.findViewById(android.R.id.list);
        faqProgressBar = (ProgressBar) faqListContainerView.findViewById(R.id.faqProgressBar);

        faqListView.setOnItemClickListener(this);

        return faqListContainerView;
    }

    /**
     * Toggles between showing an indeterminate progress bar and the FAQ list, so that the user
     * knows the FAQ request is in progress.
     *
     * @param requestInProgress flag indicating whether the FAQ request is starting or ending
     */
    protected void setRequestInProgress(final boolean requestInProgress) {
        ((OnBoardingActivity) getActivity()).setRequestInProgress(requestInProgress);

        if (requestInProgress) {
            faqListView.setVisibility(View.GONE);
            faqProgressBar.setVisibility(View.VISIBLE);
        } else {
            faqProgressBar.setVisibility(View.GONE);
            faqListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the target stops the headless fragment holding this destroyed fragment.
        headLessGetFAQFragment.setTargetFragment(null, -1);
        headLessGetFAQFragment.cancelGetFAQs();
    }

    /**
     * Callback method invoked when the FAQ request to the server has completed.  This
     * method adds the List of FAQs to the adapter and displays them within the ListView.
     *
     * @param errorCode error code from the request attempt
     * @param faqList List of FAQ objects returned from the server
     */
    public void onGetFAQResponse(final int errorCode, final List<FAQ> faqList) {
        // A null list means the request failed. An empty list is valid and shows no entries.
        if (faqList == null) {
            // display alert for the error code
            ((OnBoardingActivity) getActivity()).displayMessageForErrorCode(errorCode, null);
            setRequestInProgress(false);
        } else {
            // Cleared first so a repeated response does not duplicate entries.
            faqListAdapter.clear();
            faqListAdapter.addAll(faqList);
            // The adapter is bound only once data is present.
            faqListView.setAdapter(faqListAdapter);
            setRequestInProgress(false);
        }
    }

    /**
     * Shows the FAQ list, requesting a fresh one from the server when the activity asks for a refresh.
     */
    private void refreshFAQs() {
        // check to make sure that there is Internet connectivity
        if (!((OnBoardingActivity) getActivity()).checkInternetConnectivity()) {
            // Without connectivity, the list shows whatever the adapter already holds.
            faqListView.setAdapter(faqListAdapter);
            setRequestInProgress(false);
        }
        // internet connectivity is valid, so now check whether the FAQ list must be refreshed
        else if (((OnBoardingActivity) getActivity()).isRefreshFAQs()) {
            // reset the adapter
            faqListAdapter.clear();
            // The list stays hidden behind the progress bar until onGetFAQResponse.
            setRequestInProgress(true);

            // let the headless retainer Fragment fetch the FAQs in the background
            headLessGetFAQFragment.getFAQs(((OnBoardingActivity) getActivity()).getUserType());
        }
        // no refresh requested, so simply display the adapter's FAQ list
        else {
            // Showing the held list uses up the no-refresh state, so the next resume fetches
            // again.
            faqListView.setAdapter(faqListAdapter);
            setRequestInProgress(false);
            // request a refresh next time
            ((OnBoardingActivity) getActivity()).setRefreshFAQs(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((OnBoardingActivity) getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A request still running, for example after recreation, only shows progress, so a second
        // request is never started.
        if (headLessGetFAQFragment.isRequestInProgress()) {
            setRequestInProgress(true);
        }
        else {
            refreshFAQs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity-wide progress state is cleared while away. onResume sets it again if the
        // request is still running.
        setRequestInProgress(false);
    }

    @Override
    public void onItemClick(final AdapterView<?> parentView, final View listView, final int position, final long id) {
        final FAQ faq = faqListAdapter.getItem(position);
        Intent videoIntent = null;

        // The video's content is used as the URI to view.
        if (FAQListAdapter.FAQ_TYPE_VIDEO.equals(faq.getType())) {
            videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faq.getContent()));
        }

        // if the FAQ is a feedback type simply call the other activity with feedback clicked
        if(faq.isProvideFeedback() || FAQListAdapter.FAQ_TYPE_EMAIL.equals(faq.getType())) {
            ((OnBoardingActivity) getActivity()).activateFeedbackFragment(true, getArguments());
        }
        else {

            if (FAQListAdapter.FAQ_TYPE_VIDEO.equals(faq.getType()) && videoIntent != null) {
                startActivity(videoIntent);
            }
            else {
                final FAQDetailFragment faqDetailFragment = new FAQDetailFragment();

                final Bundle faqArguments = new Bundle();

                // These keys must match the ones FAQDetailFragment reads.
                faqArguments.putString("faqTitle", faq.getTitle());
                faqArguments.putString("faqContent", faq.getContent());
                faqArguments.putString("faqType", faq.getType());

                faqDetailFragment.setArguments(faqArguments);

                ((OnBoardingActivity) getActivity()).activateFragment(faqDetailFragment, true, false);
            }
        }

        // Logged for every tap, whichever path was taken.
        OnBoardingEvents.logFAQSelected(faq.getTitle());
    }
}
