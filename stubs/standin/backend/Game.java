// Part of the stand-in backend (see Backend.java): the game's session calls (API_New), the new-connection request
// host (new_connection_webservice.php) and the FCM send endpoint that NewsApi posts to (records each message).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.s;

final class Game {
    static final String NEW_CONNECTION_OK = "Thankyou for your request of new connection.";

    private Game() {
    }

    static void install(Backend b) {
        b.method("InitiateTikTokReq", Game::initiate);
        b.method("InitiateTikTokReqOM", Game::initiate);
        b.method("updateTikTokReq", Game::update);
        b.route("/newconnection/", Game::newConnection);
        b.route("/fcm/", Game::fcmSend);
    }

    private static JsonObject reply(String code, String msg, Object... more) {
        JsonObject row = obj("RESP_CODE", code, "RESP_MSG", msg);
        JsonObject m = obj(more);
        for (String k : m.keySet()) row.add(k, m.get(k));
        return obj("Response", arr(row));
    }

    /** InitiateTikTokReq(OM): a new game (child session) in the user's current series (parent session). */
    static Object initiate(Backend.Req r) {
        State st = r.state();
        if (st.user(r.p("user_uid")) == null) return reply("1", "Please sign in to play");
        if (r.p("mode").isEmpty()) return reply("1", "Game mode is required");
        String parent = "";
        for (JsonObject g : st.rows("gameSessions", "USER_UID", r.p("user_uid")))
            if (s(g, "STATUS").equals("OPEN")) parent = s(g, "PARENT_SESSION_ID");
        if (parent.isEmpty()) parent = st.nextId("PS");
        String child = st.nextId("GS");
        st.add("gameSessions", obj("USER_UID", r.p("user_uid"), "MDN", r.p("mdn"), "SUBS_UID", r.p("subs_uid"), "MODE", r.p("mode"),
                "SOURCE", r.p("source"), "REQ_TYPE", r.p("session_req_type"), "PARENT_SESSION_ID", parent,
                "CHILD_SESSION_ID", child, "STATUS", "OPEN", "DATE", State.now()));
        return reply("0", "Game started", "child_session_id", child, "parent_session_id", parent);
    }

    /** updateTikTokReq: the result of a game (W/L/D) or quitting (Q, which ends every open game of the user). */
    static Object update(Backend.Req r) {
        State st = r.state();
        String status = r.p("status");
        if (!status.matches("[WLDQ]")) return reply("1", "Invalid status " + status);
        int n = 0;
        for (JsonObject g : st.rows("gameSessions", "USER_UID", r.p("user_uid")))
            if (s(g, "STATUS").equals("OPEN") && (status.equals("Q") || s(g, "CHILD_SESSION_ID").equals(r.p("child_session_id")))) {
                g.addProperty("STATUS", status);
                n++;
            }
        return n == 0 ? reply("1", "No open game " + r.p("child_session_id")) : reply("0", "Game updated");
    }

    /** new_connection_webservice.php?service_type&name&moblie_number&email_id&city_name: a new-connection lead. */
    static Object newConnection(Backend.Req r) {
        State st = r.state();
        String mobile = r.p("moblie_number").isEmpty() ? r.p("mobile_number") : r.p("moblie_number");
        String err = !r.path.startsWith("new_connection_webservice.php") ? "Unknown request"
                : r.p("name").isEmpty() ? "Please enter your name"
                : !mobile.matches("\\d{10}") ? "Please enter a valid mobile number"
                : r.p("city_name").isEmpty() ? "Please select your city" : null;
        if (err == null) st.add("newConnections", obj("SERVICE_TYPE", r.p("service_type"), "NAME", r.p("name"), "MOBILE", mobile,
                "EMAIL", r.p("email_id"), "CITY", r.p("city_name"), "DATE", State.now()));
        return obj("response", arr(obj("QueryResponse", obj("Status", err == null ? NEW_CONNECTION_OK : err))));
    }

    /** POST /fcm/send: records the message; answers as the legacy FCM HTTP API does. */
    static Object fcmSend(Backend.Req r) {
        State st = r.state();
        JsonObject msg;
        try {
            msg = new JsonParser().parse(r.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new Backend.Raw(400, "text/plain", "JSON body expected".getBytes());
        }
        JsonObject results = new JsonObject();
        // Only the presence of "to" or "registration_ids" decides success here; the Authorization
        // header is just stored, never checked. So a missing or wrong server key still gets
        // success 1, unlike the legacy FCM HTTP API, which rejects such a request with 401.
        boolean ok = msg.has("to") || msg.has("registration_ids");
        if (ok) st.add("pushMessages", obj("MESSAGE", msg, "AUTHORIZATION", String.valueOf(r.headers.get("Authorization")),
                "DATE", State.now()));
        JsonArray res = arr(ok ? obj("message_id", st.nextId("0:msg")) : obj("error", "MissingRegistration"));
        results.addProperty("multicast_id", System.nanoTime());
        results.addProperty("success", ok ? 1 : 0);
        results.addProperty("failure", ok ? 0 : 1);
        results.add("results", res);
        return results;
    }
}
