package com.melvivik.powerschool.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test helper that runs activities as the system would: each activity that the top one starts is
 * created on top of it, and when the top one finishes, its result goes back to the one below.
 * Background work (AsyncTasks, the stand-in server) runs on real threads, so it waits for them.
 */
public final class ScreenFlow {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();
    /** Intents the app started for other apps (or for none): kept here, not run. */
    public final List<Intent> sentOutside = new ArrayList<>();

    public static ScreenFlow start(Class<? extends Activity> cls, Intent intent) {
        ScreenFlow flow = new ScreenFlow();
        flow.push(cls, intent);
        return flow;
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Steps until done holds for the top activity, or the time is up; returns the top. */
    public Activity waitFor(Predicate<Activity> done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (!step() && done.test(top())) {
                break;
            }
            sleep(50);
        }
        return top();
    }

    /** Steps until nothing has changed for quietMillis, at most timeoutMillis. */
    public Activity settle(long quietMillis, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
            sleep(50);
        }
        return top();
    }

    /** Stops the activity under the top one and saves its state, as the system does with a covered screen. */
    public void stopBelowTop() {
        Iterator<ActivityController<? extends Activity>> controllers = stack.iterator();
        controllers.next();
        controllers.next().stop().saveInstanceState(new Bundle());
    }

    /** Recreates the top activity from its saved state, as turning the device does; returns the new one. */
    public Activity recreateTop() {
        return stack.peek().recreate().get();
    }

    /** Pauses and resumes the top activity, as leaving the app for a moment does. */
    public void pauseAndResumeTop() {
        stack.peek().pause().resume();
    }

    /** Runs the main looper once, then starts or finishes one activity; true when it did. */
    public boolean step() {
        ShadowLooper.idleMainLooper();
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        Intent next = shadow.getNextStartedActivity();
        // an intent by action only goes to the activity the manifest maps it to (meta-data actions)
        ComponentName component = next == null ? null : next.resolveActivity(top.getPackageManager());
        if (next != null && (component == null || !component.getPackageName().equals(top.getPackageName()))) {
            sentOutside.add(next);
            return true;
        }
        if (component != null) {
            try {
                push(Class.forName(component.getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> finished = stack.pop();
            Intent startIntent = startIntents.pop();
            int resultCode = shadowOf(finished.get()).getResultCode();
            Intent resultData = shadowOf(finished.get()).getResultIntent();
            finished.pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.peek();
            shadowOf(below.get()).receiveResult(startIntent, resultCode, resultData);
            below.resume();
            return true;
        }
        return false;
    }

    /** Runs the services the app has started so far, one after another, as the system would. */
    public void runStartedServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class), service)
                        .create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The fragment in the top activity's container (or static fragment) id. */
    public Fragment fragment(int id) {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(id);
    }

    /** Taps the laid-out row at position (headers count) of a list, as a user does. */
    /** Installs another app whose activity handles this action for this URI scheme. */
    public static void installOtherApp(String packageName, String action, String scheme) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    public static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private void push(Class<? extends Activity> cls, Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(intent)).setup(); // a copy: the controller sets its component
        stack.push(controller);
        startIntents.push(intent);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
