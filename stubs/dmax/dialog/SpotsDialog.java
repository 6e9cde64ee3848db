// Stand-in for dmax.dialog.SpotsDialog (the "spots-dialog" progress dialog library, not served on Maven
// Central): an AlertDialog showing a message beside a spinning progress indicator, made through the
// library's Builder with the members the payment screens call.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays the message beside a platform ProgressBar spinner in a row padded by 16dp, unlike the
 * library, whose dialog animates a row of moving spots instead of a spinner.
 */
public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, String message, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setView(content);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public AlertDialog build() {
            if (context == null) {
                throw new IllegalStateException("SpotsDialog.Builder: setContext() was not called");
            }
            return new SpotsDialog(context, message, cancelable, cancelListener);
        }
    }
}
