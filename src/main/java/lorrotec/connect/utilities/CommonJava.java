package lorrotec.connect.utilities;

import android.app.AlertDialog;
import android.content.Context;

/** The game's helpers: a network check and a titled message dialog. */
public class CommonJava {

    public static boolean isNetworkAvailable(Context context) {
        // Uses the same check as the Kotlin callers. A null context gives false.
        return Commons.Companion.isNetworkAvailable(context);
    }

    /** A message with a title and an OK button that closes it. */
    public static void ResponseDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
