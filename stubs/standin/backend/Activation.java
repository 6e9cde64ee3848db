// Part of the stand-in backend (see Backend.java): the welcome call and the technician's tasks (TD = activation
// of a new connection, FLT = fault visit with charges). A connection's TD_STATUS is "1" while its activation
// awaits the welcome call and the TD OTP, "2" while only a TD is pending, "0" once active.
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

final class Activation {
    private Activation() {
    }

    static void install(Backend b) {
        b.method("getTdList", Activation::tdList);
        b.method("getWelcomeCallDetails", Activation::welcomeCall);
        b.method("saveWelcomeCallComplaint", Activation::answer);
        b.method("WelcomeCallClosure", Activation::closeWelcomeCall);
        b.method("saveTdRequest", r -> closeTask(r, true));
        b.method("tdpOtpAuto", r -> closeTask(r, false));
        b.method("getTdDesForAll", Activation::tasks);
        b.method("getTdOtpForAll", Activation::taskOtp);
        b.method("getTdChargesForAll", Activation::charges);
    }

    /** The TD fields of the sign-in replies for a user: its connection awaiting activation, else its first. */
    static JsonObject tdInfo(State st, JsonObject u) {
        List<JsonObject> conns = st.connsOf(u);
        JsonObject pick = null;
        int pending = 0;
        for (String status : new String[]{"1", "2"})
            for (JsonObject c : conns)
                if (s(c, "TD_STATUS").equals(status)) {
                    if (pick == null) pick = c;
                    pending++;
                }
        if (pick == null && !conns.isEmpty()) pick = conns.get(0);
        JsonObject task = pick == null ? null : openTask(st, pick, "TD");
        boolean td = pick != null && !s(pick, "TD_STATUS").equals("0") && !s(pick, "TD_STATUS").isEmpty();
        return obj("DN_STATUS", s(pick, "DN_STATUS"), "TD_STATUS", td ? s(pick, "TD_STATUS") : "0",
                "OP_SUBS_UID", s(pick, "SUBSCRIBER_UID"), "OP_TASK_UID", td ? s(task, "TASK_UID") : "",
                "OP_TD_COUNT", String.valueOf(pending), "TD_OTP", td ? tdOtp(st, task) : "",
                "OP_MESSAGE", td ? s(pick, "TD_MSG") : "", "TD_DN", td ? s(pick, "DIRECTORY_NO") : "",
                "USER_UID", s(u, "USER_UID"));
    }

    static JsonObject openTask(State st, JsonObject conn, String workflow) {
        for (JsonObject t : st.owned("tdTasks", conn))
            if (s(t, "STATUS").equals("OPEN") && (workflow == null || s(t, "WORKFLOW_TYPE").equals(workflow))) return t;
        return null;
    }

    /** The task's OTP (4 digits, issued once, given to the customer by the technician); "" when it needs none. */
    static String tdOtp(State st, JsonObject task) {
        if (task == null || !s(task, "NEEDS_OTP").equals("Y")) return "";
        if (s(task, "TD_OTP").isEmpty()) task.addProperty("TD_OTP", st.issueOtp(s(task, "TASK_UID"), "TD", 4));
        return s(task, "TD_OTP");
    }

    /** getTdList: the user's connections with an activation pending. */
    static Object tdList(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userID"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.connsOf(u))
            if (!s(c, "TD_STATUS").equals("0")) {
                JsonObject t = openTask(st, c, "TD");
                rows.add(obj("DN", s(c, "DIRECTORY_NO"), "DN_STATUS", s(c, "DN_STATUS"), "RESP_CODE", "0", "RESP_MSG", "Success",
                        "SAF_CODE", s(c, "SAF_CODE"), "SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID"), "TASK_UID", s(t, "TASK_UID"),
                        "TD_OTP", tdOtp(st, t), "USER_UID", s(u, "USER_UID")));
            }
        return obj("Response", st.shaped("TdList", rows));
    }

    /** getWelcomeCallDetails: the questions, each with the answer given so far ("0"), or "101" when none is due. */
    static Object welcomeCall(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subscriberUid"));
        if (c == null) return wrap(new JsonArray(), "1", "Subscriber not found");
        // Until the TD OTP activates the connection (TD_STATUS "1") the app comes back here on every start, and
        // goes on to activation only through this list's submit, so the answered questions are shown again.
        if (!s(c, "WELCOME").equals("PENDING") && !s(c, "TD_STATUS").equals("1"))
            return wrap(new JsonArray(), "101", "No welcome call pending");
        JsonArray a = new JsonArray();
        for (JsonObject q : st.rows("welcomeQuestions")) {
            JsonObject ans = answerOf(st, c, s(q, "CATEGORY_ID"));
            a.add(st.shape("WelComeTdResponse", q, "SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID"),
                    "SEL_CATEGORY_ID", ans == null ? "" : s(q, "CATEGORY_ID"), "ACTION", s(ans, "ACTION")));
        }
        return wrap(a, "0", "Success");
    }

    private static JsonObject answerOf(State st, JsonObject c, String categoryId) {
        for (JsonObject a : st.rows("welcomeAnswers", "SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID")))
            if (s(a, "CATEGORY_ID").equals(categoryId)) return a;
        return null;
    }

    /** saveWelcomeCallComplaint: agree ("A") or disagree ("D", which files a complaint) with one question. */
    static Object answer(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subscriber_uid"));
        String action = r.p("action");
        if (c == null) c = st.conn(r.p("mdn"));
        if (c == null) return resp("1", "Subscriber not found", "COMPLAINT_ID", "");
        if (st.first("welcomeQuestions", "CATEGORY_ID", r.p("categoryID")) == null)
            return resp("1", "Unknown category", "COMPLAINT_ID", "");
        if (!action.equals("A") && !action.equals("D")) return resp("1", "Invalid action", "COMPLAINT_ID", "");
        JsonObject ans = answerOf(st, c, r.p("categoryID"));
        if (ans == null) ans = st.add("welcomeAnswers", obj("SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID"), "CATEGORY_ID", r.p("categoryID")));
        ans.addProperty("ACTION", action);
        ans.addProperty("REMARKS", r.p("remarks"));
        String complaint = "";
        if (action.equals("D")) {
            complaint = Support.fileComplaint(st, c, "Welcome call: "
                    + s(st.first("welcomeQuestions", "CATEGORY_ID", r.p("categoryID")), "CATEGORY_NAME")
                    + (r.p("remarks").isEmpty() ? "" : " - " + r.p("remarks")));
        }
        return resp("0", action.equals("A") ? "Thank you for confirming" : "Your concern is registered: " + complaint,
                "COMPLAINT_ID", complaint);
    }

    /** WelcomeCallClosure: every question answered and the WC OTP right → the welcome call is done. */
    static Object closeWelcomeCall(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subscriber_uid"));
        if (c == null) return resp("1", "Subscriber not found");
        if (!s(c, "WELCOME").equals("PENDING") && !s(c, "TD_STATUS").equals("1")) return resp("1", "No welcome call pending");
        for (JsonObject q : st.rows("welcomeQuestions"))
            if (answerOf(st, c, s(q, "CATEGORY_ID")) == null) return resp("1", "Please answer every question");
        if (!st.useOtpAny(r.p("otp"), r.p("otpType").isEmpty() ? "WC" : r.p("otpType"), st.numbersOf(c)))
            return resp("1", "Invalid OTP");
        c.addProperty("WELCOME", "DONE");
        return resp("0", "Welcome call completed");
    }

    /** saveTdRequest / tdpOtpAuto: closes a task with its OTP; closing the TD task activates the connection. */
    static Object closeTask(Backend.Req r, boolean needsWelcome) {
        State st = r.state();
        JsonObject t = st.first("tdTasks", "TASK_UID", r.p("taskUid"));
        if (t == null || !s(t, "STATUS").equals("OPEN")) return resp("1", "No open task " + r.p("taskUid"));
        JsonObject c = st.conn(s(t, "SA"));
        if (needsWelcome && s(c, "WELCOME").equals("PENDING")) return resp("1", "Please complete the welcome call first");
        if (!tdOtp(st, t).equals(r.p("otp"))) return resp("1", "Invalid OTP");
        t.addProperty("STATUS", "CLOSED");
        t.addProperty("CLOSED_BY", r.p("userUid"));
        if (s(t, "WORKFLOW_TYPE").equals("TD") && openTask(st, c, "TD") == null) {
            c.addProperty("TD_STATUS", "0");
            c.addProperty("DN_STATUS", "ACTIVE");
            c.addProperty("CUST_STATUS", "ACTIVE");
        }
        return resp("0", "Task " + s(t, "TASK_UID") + " closed successfully");
    }

    /** getTdDesForAll: the subscriber's open tasks, "101" when none. */
    static Object tasks(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        JsonArray a = new JsonArray();
        if (c != null)
            for (JsonObject t : st.owned("tdTasks", c))
                if (s(t, "STATUS").equals("OPEN")) {
                    JsonObject row = st.shape("TDLISTResponse", c, "CONTACT_PHONENO", s(c, "ALTDIRECTORY_NO"),
                            "DN", s(c, "DIRECTORY_NO"), "BILLING_ADDRESS", s(c, "ADDRESS"), "SERVICE_ADDRESS", s(c, "ADDRESS"),
                            "CUSTOMER_TYPE", s(c, "CON_TYPE"), "PLAN_NAME", s(c, "CUST_PLAN"));
                    for (String k : new String[]{"TASK_UID", "TEXT_MSG", "WORKFLOW_DES", "SERVICE_TYPE", "OPEN_DATE"})
                        row.addProperty(k, s(t, k));
                    a.add(row);
                }
        return a.size() == 0 ? wrap(a, "101", "No pending task") : wrap(a, "0", "Success");
    }

    /** getTdOtpForAll: the task's OTP and workflow. */
    static Object taskOtp(Backend.Req r) {
        State st = r.state();
        JsonObject t = st.first("tdTasks", "TASK_UID", r.p("taskUid"));
        if (t == null) return wrap(new JsonArray(), "1", "Task not found");
        JsonObject c = st.conn(s(t, "SA"));
        return wrap(arr(st.shape("ResponseTdOtp", t, "OTP_CODE", tdOtp(st, t), "OTP_VERIFIED",
                s(t, "STATUS").equals("OPEN") ? "N" : "Y", "SUBSCRIBER_UID", s(c, "SUBSCRIBER_UID"))), "0", "Success");
    }

    /** getTdChargesForAll: the charges of a fault visit. */
    static Object charges(Backend.Req r) {
        State st = r.state();
        JsonObject t = st.first("tdTasks", "TASK_UID", r.p("taskUid"));
        if (t == null) return wrap(new JsonArray(), "1", "Task not found");
        JsonArray a = new JsonArray();
        for (JsonObject ch : st.rows("fltCharges", "TASK_UID", s(t, "TASK_UID")))
            a.add(st.shape("FLTDataResponse", ch, "TASK_UID", s(t, "TASK_UID"), "OTP_CODE", tdOtp(st, t),
                    "WORKFLOW_TYPE", s(t, "WORKFLOW_TYPE"), "SERVICE_ORDER_NO", s(t, "SERVICE_ORDER_NO"),
                    "STAGE_CODE", s(t, "STAGE_CODE"), "SUBSCRIBER_UID", s(st.conn(s(t, "SA")), "SUBSCRIBER_UID")));
        return a.size() == 0 ? wrap(a, "101", "No charges") : wrap(a, "0", "Success");
    }
}
