/*
 * Keeps one lazily created, process-wide list of activities in the order they were pushed, so the
 * most recently pushed one counts as the top. Callers push and remove activities themselves, and
 * nothing here follows their lifecycle.
 */
package com.p.library.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack instance;

    private Stack<Activity> activityStack;

    private ActivityStack() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activityStack.add(activity);
    }

    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * @return current activity
     */
    public Activity getTopActivity() {
        // Returns null when nothing has been pushed or every pushed activity has been removed.
        if (activityStack.size() == 0) {
            return null;
        }
        return activityStack.lastElement();
    }

}
