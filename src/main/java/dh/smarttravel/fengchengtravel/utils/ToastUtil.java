/*
 * Shows short, long or system toasts through one shared Toast instance, so each call updates and
 * re-shows that same instance instead of creating another.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;
import android.widget.Toast;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;

public class ToastUtil {
    /**
     * Created on the first call with that call's Context. Later calls only change text and
     * duration, so the Context passed to showSystemToast(Context, String) matters only when no
     * toast exists yet.
     */
    private static Toast toast;
    /**
     * When false, it silences showshortToast and showLongToast; the showSystemToast overloads
     * ignore it.
     */
    public static boolean isshowToast = true;

    public static void showshortToast(String str) {
        if (isshowToast) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.context, str, Toast.LENGTH_SHORT);
            } else {
                // The reused toast takes this call's duration as well as its text.
                toast.setText(str);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    public static void showLongToast(String str) {
        if (isshowToast) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.context, str, Toast.LENGTH_LONG);
            } else {
                toast.setText(str);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    public static void showSystemToast(Context context, String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showSystemToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
