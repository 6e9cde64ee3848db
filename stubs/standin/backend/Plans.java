// Part of the stand-in backend (see Backend.java): plan details and add-ons, VAS packs, advance rental, data /
// speed / video on demand packs, and the requests for them (each confirmed with an OTP the app asked for).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.resp;
import static standin.backend.State.s;
import static standin.backend.State.wrap;

final class Plans {
    private Plans() {
    }

    static void install(Backend b) {
        b.method("getPlanDetails", Plans::planDetails);
        b.method("getVasPacksNew", r -> obj("Response", r.state().shaped("GetVasPack", r.state().rows("vasPacks"),
                "RESP_CODE", "0", "RESP_MSG", "Success")));
        b.method("saveVasRequest", r -> {
            State st = r.state();
            JsonObject pack = st.first("vasPacks", "A_PLAN_CODE", r.p("vasCode"));
            if (pack == null) {
                JsonObject bundle = st.first("bundleOffers", "VAS_CODE", r.p("vasCode"));
                if (bundle != null) pack = obj("A_PLAN_DESC", s(bundle, "SERVICE_TYPE"), "Charges", "0");
            }
            return subscribe(r, "subsAccountNo", "VAS", pack, s(pack, "A_PLAN_DESC"), s(pack, "Charges"), false);
        });
        b.method("savegetAdvanceRentalPlanDetails", r -> {
            JsonObject pack = r.state().first("rentalPacks", "TOP_CODE", r.p("vasCode"));
            return subscribe(r, "subsAccountNo", "ADVRENTAL", pack, s(pack, "TOP_DESCRIPTION"), s(pack, "FIXED_AMT"), false);
        });
        b.method("getAdvanceRentalPlanDetails", Plans::rentalPacks);
        b.method("getDodPacks", r -> obj("Response", r.state().shaped("GetDodPacks", r.state().rows("dodPacks"),
                "RESP_CODE", "0", "RESP_MSG", "Success")));
        b.method("getBodPacks", r -> obj("Response", r.state().shaped("GetBodPacks", r.state().rows("bodPacks"),
                "RESP_CODE", "0", "RESP_MSG", "Success")));
        b.method("saveDODRequest", r -> {
            JsonObject pack = r.state().first("dodPacks", "DOD_CODE", r.p("vasCode"));
            return subscribe(r, "subAccNo", "DOD", pack, s(pack, "DOD_DESCRIPTION"), s(pack, "AMOUNT"), true);
        });
        b.method("saveBODRequest", r -> {
            JsonObject pack = r.state().first("bodPacks", "BOD_CODE", r.p("vasCode"));
            return subscribe(r, "subAccNo", "BOD", pack, s(pack, "BOD_DESCRIPTION"), s(pack, "AMOUNT"), true);
        });
        b.method("getVodPacks", Plans::vodPacks);
        b.method("saveVODRequest", Plans::saveVod);
    }

    /** getPlanDetails: the connection's plan and its add-ons (packs taken since included). */
    static Object planDetails(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        JsonObject plan = c == null ? null : st.first("plans", "PLAN_CODE", s(c, "PLAN_CODE"));
        List<JsonObject> plans = new ArrayList<>();
        if (plan != null) plans.add(plan);
        return obj("AddOnDetails", st.shaped("AddOnDetail", st.owned("addons", c), "RESP_CODE", "0", "RESP_MSG", "Success"),
                "PlanDetails", st.shaped("PlanDetail", plans, "RESP_CODE", "0", "RESP_MSG", "Success", "DN", s(c, "DIRECTORY_NO")));
    }

    /**
     * A pack request: the connection and pack must exist, the OTP must be one sent to the connection's numbers, and
     * the pack not already taken. Stored in packRequests and shown among the add-ons. DOD/BOD/VOD replies carry
     * err_msg "0" + outResult (message); the others RESP_CODE/RESP_MSG.
     */
    static Object subscribe(Backend.Req r, String saKey, String type, JsonObject pack, String desc, String amount,
                            boolean errMsgStyle) {
        State st = r.state();
        JsonObject c = st.conn(r.p(saKey));
        String code = r.p("vasCode"), err = c == null ? "Connection not found" : pack == null ? "Unknown pack " + code : null;
        if (err == null) {
            String[] nums = st.numbersOf(c);
            String[] all = java.util.Arrays.copyOf(nums, nums.length + 1);
            all[nums.length] = r.p("mdn");
            if (!st.useOtpAny(r.p("otp"), null, all)) err = "Invalid OTP";
        }
        if (err == null)
            for (JsonObject p : st.owned("packRequests", c))
                if (s(p, "CODE").equals(code) && s(p, "STATUS").equals("ACTIVE")) err = "This pack is already active";
        if (err != null) return errMsgStyle ? obj("Response", arr(obj("err_msg", "1", "outResult", err))) : resp("1", err);
        String id = st.nextId("REQ");
        st.add("packRequests", obj("SA", s(c, "SUBS_ACT_NO"), "REQ_ID", id, "TYPE", type, "CODE", code, "DESCRIPTION", desc,
                "AMOUNT", amount, "EMAIL", r.p("email"), "STATUS", "ACTIVE", "DATE", State.today()));
        st.add("addons", obj("SA", s(c, "SUBS_ACT_NO"), "ADDONS", desc, "TYPE", type, "ACTIVATION_DATE", State.today(), "CODE", code));
        String msg = desc + " activated, request " + id;
        return errMsgStyle ? obj("Response", arr(obj("err_msg", "0", "outResult", msg))) : resp("0", msg);
    }

    /** getAdvanceRentalPlanDetails: the packs for the subscriber's plan. */
    static Object rentalPacks(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        JsonArray a = new JsonArray();
        if (c != null)
            for (JsonObject p : st.rows("rentalPacks", "SUBSCRIBER_PRODUCT", s(c, "PLAN_CODE")))
                a.add(st.shape("AdvanceRental", p, "SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID"), "SUBSCRIPTION_UID", s(c, "SUBS_ACT_NO")));
        return a.size() == 0 ? wrap(a, "1", "No advance rental plan for your connection") : wrap(a, "0", "Success");
    }

    /** getVodPacks: the packs taken (ExistingPack) and the catalogue. */
    static Object vodPacks(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        List<JsonObject> taken = new ArrayList<>();
        for (JsonObject p : st.owned("packRequests", c))
            if (s(p, "TYPE").equals("VOD") && s(p, "STATUS").equals("ACTIVE"))
                taken.add(obj("ACTIVE_DATE", s(p, "DATE"), "BILL_TOP_CODE", s(p, "CODE"), "TOP_DESCRIPTION", s(p, "DESCRIPTION")));
        return obj("ExistingPack", st.shaped("ExistingPack", taken, "RESP_CODE", "0", "RESP_MSG", "Success"),
                "VodPackDetails", st.shaped("VodPackDetail", st.rows("vodPacks"), "RESP_CODE", "0", "RESP_MSG", "Success"));
    }

    /** saveVODRequest: takes a pack, or removes it when vasRemove is "Y". */
    static Object saveVod(Backend.Req r) {
        State st = r.state();
        if (!r.p("vasRemove").equalsIgnoreCase("Y")) {
            JsonObject pack = st.first("vodPacks", "TOP_CODE", r.p("vasCode"));
            return subscribe(r, "subAccNo", "VOD", pack, s(pack, "TOP_DESCRIPTION"), s(pack, "CHARGE"), true);
        }
        for (JsonObject p : st.owned("packRequests", st.conn(r.p("subAccNo"))))
            if (s(p, "CODE").equals(r.p("vasCode")) && s(p, "STATUS").equals("ACTIVE")) {
                p.addProperty("STATUS", "REMOVED");
                return obj("Response", arr(obj("err_msg", "0", "outResult", s(p, "DESCRIPTION") + " removed")));
            }
        return obj("Response", arr(obj("err_msg", "1", "outResult", "This pack is not active")));
    }
}
