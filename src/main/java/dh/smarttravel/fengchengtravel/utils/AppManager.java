/*
 * Keeps a process-wide stack of open activities so any one can be finished by instance or by
 * class, or all of them at exit. It also reads the app's version name and code.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open activities, so one can be closed by instance or by class.
 */
public class AppManager {

    /**
     * BaseActivity pushes each screen in onCreate and removes it in onDestroy.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance = new AppManager();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the activity even if it was never added.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // remove does nothing when the activity is absent, so the later removeActivity from
            // onDestroy is harmless.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the stack; changing the stack while
        // iterating it would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Exact class match only; subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
        // Kills the process after every tracked activity has been told to finish.
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always exists, so this is unexpected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getVerName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVerCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
