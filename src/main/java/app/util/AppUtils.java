/*
 * Static helpers for an Activity or Context: screen size from the display metrics, whether a
 * package is installed, a privacy consent dialog that has to be answered through its buttons, and
 * exiting the app.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import dialog.PrivacyDialogFragment;

public class AppUtils {

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Reads the metrics of the context's current resources, so width and height follow the current
     * orientation.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Looking up the package info is the test: a NameNotFoundException means the package is not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the privacy consent; the back key and outside taps can't dismiss it. */
    public static void showPrivacyDialog(FragmentActivity activity, View.OnClickListener confirm, View.OnClickListener cancel) {
        final PrivacyDialogFragment dialog = new PrivacyDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("block_back", true);
        dialog.setArguments(args);
        // Together with the block_back argument, this keeps the dialog open until one of its
        // buttons is pressed.
        dialog.setCancelable(false);
        dialog.setConfirmListener(v -> {
            // Each button dismisses the dialog before running its listener;
            // dismissAllowingStateLoss avoids an exception when the activity's state has already
            // been saved.
            dialog.dismissAllowingStateLoss();
            confirm.onClick(v);
        }).setCancelListener(v -> {
            dialog.dismissAllowingStateLoss();
            cancel.onClick(v);
        });
        dialog.show(activity.getSupportFragmentManager(), "privacy");
    }

    public static void exitApp(Activity activity) {
        // Finishes every activity in this task first, then kills the process so nothing keeps
        // running in it.
        activity.finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
