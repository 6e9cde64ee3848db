// Part of the stand-in backend (see Backend.java): home screens, banners and images, app version, game counter,
// feedback questions.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.resp;
import static standin.backend.State.s;

final class Home {
    private Home() {
    }

    static void install(Backend b) {
        b.method("getHomeScreenNew", Home::homeScreen);
        b.method("getImageDetails", r -> images(r, "HOME"));
        b.method("getImageDetailsNew", r -> images(r, "HOME_NEW"));
        b.method("SelectedImageDetails", r -> images(r, r.p("imageType")));
        b.method("appVersionNew", r -> obj("Response", r.state().root.get("appVersion").getAsString()));
        b.method("saveGameCounter", Home::gameCounter);
        // The questions of the category that the home screen's feedback flag names (the first one is rated on the home).
        b.method("getFeedbackMstDetails", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject q : r.state().rows("feedbackQuestions", "cat_id", r.p("feedback_flag")))
                a.add(r.state().shape("GetRatingData", q));
            return a;
        });
        b.method("feedbackProcess", Home::feedback);
    }

    /** getHomeScreenNew: one element per connection of the user (PRIORITY by order), with its bill and points. */
    static Object homeScreen(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userID"));
        List<JsonObject> conns = st.connsOf(u);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < conns.size(); i++) {
            JsonObject c = conns.get(i);
            List<JsonObject> bills = Bills.billsOf(st, c);
            int[] pts = Offers.points(st, c);
            rows.add(st.shape("GetHomeScreen", c, "PRIORITY", String.valueOf(i + 1), "RESP_CODE", "0", "RESP_MSG", "Success",
                    "con_type", s(c, "CON_TYPE"), "bill_amount", bills.isEmpty() ? "0.00" : s(bills.get(0), "TOTAL"),
                    "billed_outstanding", s(c, "OUTSTANDING"), "earned", String.valueOf(pts[0]),
                    "redeemed", String.valueOf(pts[1]), "BALANCE", String.valueOf(pts[0] - pts[1])));
        }
        if (rows.size() == 0) rows.add(st.shape("GetHomeScreen", null, "RESP_CODE", "1",
                "RESP_MSG", u == null ? "User not found" : "No connection linked to this user"));
        JsonArray icons = new JsonArray();
        for (JsonObject i : st.rows("iconDetails")) icons.add(st.shape("IconDetail", i));
        return obj("Response", rows, "iconDetails", icons);
    }

    /** Banners of a screen (getImageDetails = "HOME", getImageDetailsNew = "HOME_NEW", SelectedImageDetails = its type). */
    static Object images(Backend.Req r, String screen) {
        State st = r.state();
        if (st.user(r.p("userID")) == null && !r.p("userID").isEmpty())
            return obj("Response", arr(st.shape("ImageResponse", null, "RESP_CODE", "1", "RESP_MSG", "User not found")));
        List<JsonObject> rows = st.rows("images", "SCREEN", screen);
        if (rows.isEmpty()) rows = st.rows("images", "SCREEN", "");
        return obj("Response", st.shaped("ImageResponse", rows, "RESP_CODE", "0", "RESP_MSG", "Success"));
    }

    /** saveGameCounter: counts taps on the game banner per number. */
    static Object gameCounter(Backend.Req r) {
        State st = r.state();
        if (r.p("mdn").isEmpty()) return resp("1", "Number is required");
        JsonObject row = null;
        for (JsonObject g : st.rows("gameCounters", "MDN", r.p("mdn")))
            if (s(g, "PLAN_CODE").equals(r.p("planCode"))) row = g;
        if (row == null) row = st.add("gameCounters", obj("MDN", r.p("mdn"), "PLAN_CODE", r.p("planCode"), "COUNT", 0));
        row.addProperty("COUNT", row.get("COUNT").getAsInt() + 1);
        return resp("0", "Counter saved");
    }

    /** feedbackProcess: stores the answers ([{"q_id","answer"}]); the user's home stops asking for that category. */
    static Object feedback(Backend.Req r) {
        State st = r.state();
        if (r.p("catId").isEmpty() || !r.p("jsonStrParam").startsWith("["))
            return obj("ResponseCode", "1", "ResponseMsg", "Invalid feedback");
        st.add("feedback", obj("USER_ID", r.p("userId"), "CAT_ID", r.p("catId"), "ANSWERS", r.p("jsonStrParam"), "DATE", State.now()));
        for (JsonObject c : st.connsOf(st.user(r.p("userId"))))
            if (s(c, "feedback").equals(r.p("catId"))) c.addProperty("feedback", "");
        return obj("ResponseCode", "0", "ResponseMsg", "Thank you for your feedback");
    }
}
