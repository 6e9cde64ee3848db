/*
 * Robolectric tests of value-added service packs, each subscription confirmed with an OTP. Each
 * path taps Send OTP and dismisses the message. It then reads the OTP the app saved in TinyDB
 * under "OTP", types it and taps subscribe. The backend's packRequests rows for SA1001 then show
 * which pack code was requested. The packs are reached from a home tile's pack screen, from
 * PlanActivity opened with pack-type extras, and from the VasAll list of every type.
 */
package lorrotec.connect.offers;

import static lorrotec.connect.AppTestSupport.show;
import static lorrotec.connect.offers.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import com.google.gson.JsonObject;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.PlanActivity;
import lorrotec.connect.ui.VasAll;
import lorrotec.connect.ui.fragments.VasServiceFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browse value-added services and subscribe to one with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class VasTest {
    @Before
    public void setUp() {
        signedIn();
    }

    /** What a home tile of this pack type sends (HomePostpaidGridAdapter, any other PACK_TYPE); the seed has none for SECURE. */
    private PlanActivity packType(String type, String name) {
        // Extras go as key, value pairs: the type under "VAS", plus the name, description, kind
        // and the message shown when there are no packs.
        return plan("51", "VAS", type, "vasNAME", name, "vasDESC", "Packs for you", "VasTYPE", "VAS", "MESSAGE_CONTENT", "No packs");
    }

    private List<JsonObject> requests() {
        // Subscription requests the backend recorded for SA1001; an empty list means nothing
        // reached it.
        return AppTestSupport.backend().state().rows("packRequests", "SA", "SA1001");
    }

    /** On an OTT pack's own screen: Send OTP, then the OTP as typed. */
    private Activity otpScreenWith(String otpTyped) {
        PlanActivity plan = tile("OTT Mega");
        RecyclerView packs = rows(fragment(plan, VasServiceFragment.class).requireView(), R.id.recyclerView, 2);
        clickRow(packs, 0, R.id.card_View);
        Intent open = nextStarted(plan);
        assertEquals("OTTMG1", open.getStringExtra("code"));
        Activity screen = show(open);
        View form = screen.findViewById(android.R.id.content);
        assertEquals("OTT Mega: 12 streaming apps", text(form, R.id.plan_desc_new));
        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 2240001001", okMessage());
        String otp = tinyDB().getString("OTP");
        // null types the OTP that was sent. A typed value that happens to equal the real OTP is
        // swapped for "999999", so the wrong-OTP test always sends a mismatch.
        type(form, R.id.otp_number_new, otpTyped == null ? otp : otpTyped.equals(otp) ? "999999" : otpTyped);
        click(form, R.id.b_action_subscribe);
        return screen;
    }

    @Test
    public void subscribesToAnOttPackOnItsScreenWithTheOtp() {
        otpScreenWith(null);
        assertTrue(okMessage().startsWith("OTT Mega: 12 streaming apps activated, request REQ"));
        assertEquals("OTTMG1", requests().get(0).get("CODE").getAsString());
    }

    @Test
    public void aWrongOtpIsRefused() {
        Activity screen = otpScreenWith("000000");
        // shows runs the looper for up to 3 s, because a snackbar may wait for an earlier one to
        // leave.
        assertTrue(shows(screen, "OTP does not Match"));
        // With no request rows, the mismatch was caught before anything was sent to the backend.
        assertTrue(requests().isEmpty());
    }

    /** Taps a priced pack card, asks for the OTP in the subscribe dialog and subscribes. */
    private void subscribeInTheDialog(RecyclerView cards, int position) {
        // A priced card opens a dialog rather than a screen; dialogWith picks the newest showing
        // dialog that has a subscribe button.
        clickRow(cards, position, R.id.layerClick);
        Dialog dialog = dialogWith(R.id.b_action_subscribe);
        View form = dialog.getWindow().getDecorView();
        click(form, R.id.send_otp);
        assertEquals("OTP has been sent to 2240001001", okMessage());
        // The dialog's OTP field is otp_number, not the screen's otp_number_new.
        type(form, R.id.otp_number, tinyDB().getString("OTP"));
        click(form, R.id.b_action_subscribe);
    }

    @Test
    public void subscribesToAPricedPackInTheDialogOfItsPackType() {
        PlanActivity plan = packType("SECURE", "Internet security");
        RecyclerView cards = rows(fragment(plan, VasServiceFragment.class).requireView(), R.id.recyclerView, 2);
        // Row 1 is the 3-user pack; its request code is SEC3.
        assertEquals("Number of User :3", text(row(cards, 1), R.id.pack_type));

        subscribeInTheDialog(cards, 1);

        assertTrue(okMessage().startsWith("Internet security, 3 devices activated, request REQ"));
        assertEquals("SEC3", requests().get(0).get("CODE").getAsString());
    }

    @Test
    public void subscribesFromTheListOfAllServices() {
        Activity all = show(new Intent(RuntimeEnvironment.getApplication(), VasAll.class));
        // VasAll lists three pack types; row 2 is SECURE, and its packs sit in a nested child
        // list.
        RecyclerView types = rows(all.findViewById(android.R.id.content), R.id.recyclerView, 3);
        View secure = row(types, 2);
        assertEquals("SECURE", text(secure, R.id.tv_PackType));

        // The first card in the SECURE section is the 1-device pack, code SEC1.
        subscribeInTheDialog(secure.findViewById(R.id.childRecyclerView), 0);

        assertTrue(okMessage().startsWith("Internet security, 1 device activated, request REQ"));
        assertEquals("SEC1", requests().get(0).get("CODE").getAsString());
    }
}
