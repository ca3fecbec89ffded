package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.AlertDialog;

public class UiUtil {

    /** An alert with the message and OK; OK finishes the activity when finishOnOk is set. */
    public static void showAlertDialog(Activity activity, String message, boolean finishOnOk) {
        // The activity must still be showing, because a finished one cannot host the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed before finishing, so its window does not outlive the
                    // activity.
                    if (finishOnOk) {
                        activity.finish();
                    }
                })
                .show();
    }
}
