// Part of the stand-in backend (see Backend.java): offers, bundle offers, coupons, scratch cards, loyalty points
// and their redemption, referrals and the cities they may come from.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.State.arr;
import static standin.backend.State.num;
import static standin.backend.State.obj;
import static standin.backend.State.s;
import static standin.backend.State.wrap;

final class Offers {
    private Offers() {
    }

    static void install(Backend b) {
        b.method("getOfferDetails", r -> wrap(shapedAll(r.state(), "GetOfferDetail", r.state().rows("offers")), "0", "Success"));
        b.method("getBundlePlanOfferDetails", Offers::bundles);
        b.method("getCouponCode", r -> {
            State st = r.state();
            JsonArray a = shapedAll(st, "GetCoupons", st.owned("coupons", st.conn(r.p("subsID"))));
            return a.size() == 0 ? wrap(a, "1", "No coupons for you yet") : wrap(a, "0", "Success");
        });
        b.method("updateCouponCode", Offers::useCoupon);
        b.method("getScratchCardDetails", r -> {
            State st = r.state();
            JsonArray a = shapedAll(st, "ScratchDetails", st.rows("scratchCards", "DIRECTORY_NO", r.p("directory_no")));
            return a.size() == 0 ? wrap(a, "1", "No scratch cards yet") : wrap(a, "0", "Success");
        });
        b.method("updateScratchCardDetails", Offers::scratch);
        b.method("getPointStatement", Offers::statement);
        b.method("redeemPoints", Offers::redeem);
        b.method("salesLeadReferalStatus", r -> {
            State st = r.state();
            JsonArray a = shapedAll(st, "ReferHistory", st.rows("referrals", "REF_MDN", r.p("cust_mdn")));
            return a.size() == 0 ? wrap(a, "1", "You have not referred anyone yet") : wrap(a, "0", "Success");
        });
        b.method("customerReferral", Offers::refer);
        b.method("getLeadCityList", r -> wrap(shapedAll(r.state(), "ResponseNew", r.state().rows("cities")), "0", "Success"));
    }

    static JsonArray shapedAll(State st, String model, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(st.shape(model, o));
        return a;
    }

    /** getBundlePlanOfferDetails: the bundle offers the connection hasn't taken yet. */
    static Object bundles(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("DirectoryNumber"));
        if (c == null) return wrap(new JsonArray(), "1", "Connection not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.rows("bundleOffers")) {
            boolean taken = false;
            for (JsonObject p : st.owned("packRequests", c))
                taken |= s(p, "CODE").equals(s(o, "VAS_CODE")) && s(p, "STATUS").equals("ACTIVE");
            if (!taken) rows.add(o);
        }
        JsonArray a = shapedAll(st, "ZeeFiveStatus", rows);
        return a.size() == 0 ? wrap(a, "1", "You have taken every offer available") : wrap(a, "0", "Success");
    }

    /** updateCouponCode: redeems one of the subscriber's coupons, once. */
    static Object useCoupon(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        for (JsonObject o : st.owned("coupons", c))
            if (s(o, "COUPON_NO").equals(r.p("couponCode"))) {
                if (s(o, "APPLIED").equals("Y")) return State.resp("1", "This coupon has already been redeemed");
                o.addProperty("APPLIED", "Y");
                o.addProperty("APPLIED_DATE", State.today());
                return State.resp("0", "Coupon " + s(o, "COUPON_NO") + " redeemed: " + s(o, "COUPON_DES"));
            }
        return State.resp("1", "Invalid coupon");
    }

    /** updateScratchCardDetails: scratches a card (IS_ACTIVE N → Y). */
    static Object scratch(Backend.Req r) {
        JsonObject card = r.state().first("scratchCards", "TBL_ID", r.p("tblId"));
        if (card == null) return State.resp("1", "Scratch card not found");
        if (s(card, "IS_ACTIVE").equals("Y")) return State.resp("1", "This card has already been scratched");
        card.addProperty("IS_ACTIVE", "Y");
        card.addProperty("SCRATCH_DATE", State.today());
        return State.resp("0", "You won: " + s(card, "OFFER_DES"));
    }

    /** {earned, redeemed} from the connection's points statement. */
    static int[] points(State st, JsonObject c) {
        int earned = 0, redeemed = 0;
        for (JsonObject p : st.owned("pointsDetails", c)) {
            int n = num(s(p, "POINTS"));
            if (n >= 0) earned += n;
            else redeemed -= n;
        }
        return new int[]{earned, redeemed};
    }

    /** getPointStatement: the redeemable packs, the summary and the statement. */
    static Object statement(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsNo"));
        if (c == null) {
            JsonArray none = arr(obj("RESP_CODE", "1", "RESP_MSG", "Subscriber not found"));
            return obj("PacksDetails", arr(st.shape("PacksDetail", null, "RESP_CODE", "1", "RESP_MSG", "Subscriber not found")),
                    "PointSummary", none, "PointsDetails", none);
        }
        int[] p = points(st, c);
        List<JsonObject> details = st.owned("pointsDetails", c);
        details.sort((a, b) -> Long.compare(State.time(s(b, "ACTIVITY_DATE")), State.time(s(a, "ACTIVITY_DATE"))));
        return obj("PacksDetails", st.shaped("PacksDetail", st.rows("pointPacks"), "RESP_CODE", "0", "RESP_MSG", "Success"),
                "PointSummary", arr(st.shape("PointSummary", null, "BALANCE", String.valueOf(p[0] - p[1]), "EARNED",
                        String.valueOf(p[0]), "REDEEMED", String.valueOf(p[1]), "RESP_CODE", "0", "RESP_MSG", "Success")),
                "PointsDetails", statementRows(st, details));
    }

    /** The statement rows, dated as the app reads them (MM/dd/yyyy). */
    static JsonArray statementRows(State st, List<JsonObject> details) {
        JsonArray a = st.shaped("PointsDetail", details, "RESP_CODE", "0", "RESP_MSG", "Success");
        for (int i = 0; i < details.size(); i++)
            a.get(i).getAsJsonObject().addProperty("ACTIVITY_DATE", new java.text.SimpleDateFormat("MM/dd/yyyy",
                    java.util.Locale.ENGLISH).format(new java.util.Date(State.time(s(details.get(i), "ACTIVITY_DATE")))));
        return a;
    }

    /** redeemPoints: deducts the pack's points when the balance covers them. */
    static Object redeem(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("sub_act_no")), pack = st.first("pointPacks", "SUB_ACTIVITY_ID", r.p("sub_act_id"));
        if (c == null || pack == null) return redeemReply("1", "Invalid request");
        int[] p = points(st, c);
        int need = num(s(pack, "POINT_REQUIRED"));
        if (p[0] - p[1] < need) return redeemReply("1", "You need " + need + " points; your balance is " + (p[0] - p[1]));
        st.add("pointsDetails", obj("SA", s(c, "SUBS_ACT_NO"), "ACTIVITY_DATE", State.today(),
                "ACTIVITY_DESC", "Redeemed: " + s(pack, "SUB_ACTIVITY_DESC"), "POINTS", String.valueOf(-need)));
        return redeemReply("0", "Redeemed " + need + " points for " + s(pack, "SUB_ACTIVITY_DESC"));
    }

    private static JsonObject redeemReply(String code, String msg) {
        return obj("Response", arr(obj("errCode", code, "errDesc", code.equals("0") ? "Success" : "Failed", "errMsg", msg)));
    }

    /** customerReferral: a new lead from an existing connection; it shows in the referral history. */
    static Object refer(Backend.Req r) {
        State st = r.state();
        JsonObject ref = st.conn(r.p("ref_mdn"));
        String mobile = r.p("cust_mobile_no"), err = ref == null ? "Your connection was not found"
                : r.p("cust_name").isEmpty() ? "Please enter your friend's name"
                : !mobile.matches("\\d{10}") ? "Please enter a valid 10 digit mobile number"
                : st.first("cities", "CITY", r.p("cust_city")) == null && st.first("cities", "CITY_CODE", r.p("cust_city")) == null
                ? "We don't serve this city yet"
                : st.first("referrals", "MOBILE", mobile) != null ? "This number has already been referred" : null;
        if (err != null) return obj("ResponseCode", "1", "ResponseMsg", err);
        String id = st.nextId("REF");
        st.add("referrals", obj("REF_MDN", s(ref, "DIRECTORY_NO"), "request_id", id, "name", r.p("cust_name"), "MOBILE", mobile,
                "EMAIL", r.p("cust_email_id"), "CITY", r.p("cust_city"), "conn_type", "FTTH", "received_date", State.today(),
                "saf_number", "", "STATUS", "Open", "closure_date", "", "reason", ""));
        return obj("ResponseCode", "0", "ResponseMsg", "Thank you! Your referral " + id + " is registered");
    }
}
