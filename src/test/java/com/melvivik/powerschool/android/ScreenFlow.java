package com.melvivik.powerschool.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * Test helper that runs activities as the system would: each activity that the top one starts is
 * created on top of it, and when the top one finishes, its result goes back to the one below.
 * Background work (AsyncTasks, the stand-in server) runs on real threads, so it waits for them.
 */
public final class ScreenFlow {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();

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

    /** Runs the main looper once, then starts or finishes one activity; true when it did. */
    public boolean step() {
        ShadowLooper.idleMainLooper();
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        Intent next = shadow.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                push(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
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

    private void push(Class<? extends Activity> cls, Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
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
