package lorrotec.connect.bills;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lorrotec.connect.AppTestSupport;
import lorrotec.connect.signin.Screens;

/** What the bills and activation tests add to the sign-in tests' Screens: lists, snackbars, started screens. */
public final class Flow {
    private Flow() {
    }

    /** Waits for `from` to start one of the app's activities and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        return (T) Screens.show(Screens.nextStarted(from));
    }

    /** The row at a position of a list, scrolled into view (the list may have been refilled meanwhile). */
    public static View row(RecyclerView list, int position) {
        View[] v = new View[1];
        AppTestSupport.waitUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            if (h == null) list.scrollToPosition(position);
            return (v[0] = h == null ? null : h.itemView) != null;
        });
        return v[0];
    }

    /** Waits until the list's adapter holds that many rows. */
    public static void rows(RecyclerView list, int count) {
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A wrong OTP of the same length. */
    public static String wrong(String otp) {
        return otp.replaceAll(".", otp.startsWith("0") ? "1" : "0");
    }

    /** The started intent's screen is the one named. */
    public static Intent to(Intent i, Class<?> c) {
        org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
}
