// Part of the stand-in backend (see Backend.java): help categories, complaints and their history, the FUP check,
// DND preferences and complaints, support master, touch points and troubleshooting videos.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.resp;
import static standin.backend.State.s;
import static standin.backend.State.wrap;

final class Support {
    private Support() {
    }

    static void install(Backend b) {
        b.method("getComplaintMst", r -> wrap(Offers.shapedAll(r.state(), "GetComplaint", r.state().rows("complaintMst")), "0", "Success"));
        b.method("getComplaintSubCatMst", r -> {
            JsonArray a = Offers.shapedAll(r.state(), "DataNext", r.state().rows("complaintSubCat", "PARENT", r.p("dataId")));
            return a.size() == 0 ? wrap(a, "1", "No further options") : wrap(a, "0", "Success");
        });
        b.method("complaintProcessNew", Support::process);
        b.method("saveRequest", Support::saveRequest);
        b.method("getComplainthistory", r -> {
            State st = r.state();
            List<JsonObject> rows = st.owned("complaints", st.conn(r.p("subsID")));
            rows.sort((x, y) -> Long.compare(State.time(s(y, "OPEN_DATE")), State.time(s(x, "OPEN_DATE"))));
            JsonArray a = st.shaped("GetComplaintHistory", rows, "RESP_CODE", "0", "RESP_MSG", "Success");
            for (JsonElement e : a)   // the app reads these dates as MM/dd/yyyy
                for (String k : new String[]{"OPEN_DATE", "CLOSE_DATE"}) {
                    long t = State.time(s(e.getAsJsonObject(), k));
                    if (t != 0) e.getAsJsonObject().addProperty(k, new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date(t)));
                }
            return obj("Response", a);
        });
        b.method("checkFULlimit", Support::fup);
        b.method("saveDndComplaint", Support::dndComplaint);
        b.method("checkExistingDndComplaint", r -> {
            JsonObject open = openDnd(r.state(), r.p("directory_no"));
            return open == null ? resp("0", "No open DND complaint")
                    : resp("1", "Your DND complaint " + s(open, "COMPLAINT_ID") + " is already open");
        });
        b.method("getNdncStatus", Support::ndncStatus);
        b.method("getDndMaster", r -> {
            State st = r.state();
            JsonObject m = st.list("dndMaster").get(0).getAsJsonObject(), out = obj("ResponseCode", "0", "ResponseMsg", "Success");
            for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                JsonArray a = new JsonArray();
                for (JsonElement row : e.getValue().getAsJsonArray())
                    a.add(st.shape("CatMst", row.getAsJsonObject()));
                out.add(e.getKey(), a);
            }
            return out;
        });
        b.method("updateNdncStatus", Support::updateNdnc);
        b.method("getSupportMaster", r -> obj("Response", r.state().shaped("GetSupportMaster", r.state().rows("supportMaster"),
                "RESP_CODE", "0", "RESP_MSG", "Success")));
        b.method("getTouchPoint", r -> obj("Response", r.state().shaped("GetTouchPoints", r.state().rows("touchPoints"),
                "RESP_CODE", "0", "RESP_MSG", "Success")));
        b.method("getAppsVideo", r -> wrap(Offers.shapedAll(r.state(), "GetAppsVideo", r.state().rows("videos")), "0", "Success"));
    }

    /** Files a complaint for the connection; it shows in getComplainthistory. Returns its id. */
    static String fileComplaint(State st, JsonObject c, String description) {
        String id = st.nextId("CMP");
        st.add("complaints", obj("SA", s(c, "SUBS_ACT_NO"), "ID", id, "DESCRIPTION", description,
                "OPEN_DATE", State.now(), "CLOSE_DATE", "", "STATUS", "OPEN"));
        return id;
    }

    static JsonObject openComplaint(State st, JsonObject c, String description) {
        for (JsonObject o : st.owned("complaints", c))
            if (s(o, "STATUS").equals("OPEN") && s(o, "DESCRIPTION").equalsIgnoreCase(description)) return o;
        return null;
    }

    /** complaintProcessNew: what the backend says about a problem: offer to log a fault (Y), or just an answer. */
    static Object process(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("msisdn")), p = st.first("complaintProcess", "DATA_ID", r.p("dataId"));
        if (c == null) return wrap(new JsonArray(), "1", "Connection not found");
        if (p == null) return wrap(new JsonArray(), "1", "Please call customer care for this");
        JsonObject open = s(p, "FAULT").isEmpty() ? null : openComplaint(st, c, s(p, "FAULT"));
        JsonObject row = open != null
                ? obj("RESP_FAULT_ID", s(p, "DATA_ID"), "RESP_FLAG", "N",
                "RESP_MESSAGE", "Your complaint " + s(open, "ID") + " for this is already open")
                : obj("RESP_FAULT_ID", s(p, "DATA_ID"), "RESP_FLAG", s(p, "RESP_FLAG"), "RESP_MESSAGE", s(p, "RESP_MESSAGE"));
        return wrap(arr(row), "0", s(p, "TITLE"));
    }

    /** saveRequest: logs the fault named by complaintProcessNew's RESP_FAULT_ID. */
    static Object saveRequest(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subAccNo")), p = st.first("complaintProcess", "DATA_ID", r.p("catID"));
        String err = c == null ? "Connection not found" : p == null || s(p, "FAULT").isEmpty() ? "Invalid category" : null;
        JsonObject open = err == null ? openComplaint(st, c, s(p, "FAULT")) : null;
        if (open != null) err = "Your complaint " + s(open, "ID") + " for this is already open";
        if (err != null) return obj("Response", arr(obj("err_msg", err, "outResult", "1")));
        String id = fileComplaint(st, c, s(p, "FAULT"));
        st.first("complaints", "ID", id).addProperty("REMARKS", r.p("remarks"));
        return obj("Response", arr(obj("err_msg", "Your complaint " + id + " is registered", "outResult", "0")));
    }

    /** checkFULlimit: "0" while data is left (or the plan is unlimited), else the FUP limit is reached. */
    static Object fup(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("MSISDN"));
        if (c == null) return wrap(new JsonArray(), "1", "Connection not found");
        String left = s(c, "dataleft");
        boolean unlimited = left.equals("UN") || left.equals("AN");
        JsonArray a = arr(obj("bandWidth", s(c, "hspeed"), "fulLimit", s(c, "total"), "remainUsage", left,
                "speed", unlimited || Bills.parse(left) > 0 ? s(c, "hspeed") : s(c, "lspeed")));
        return unlimited || Bills.parse(left) > 0 ? wrap(a, "0", "Within your data limit")
                : wrap(a, "1", "You have used your data limit; buy data on demand to restore your speed");
    }

    static JsonObject openDnd(State st, String dn) {
        for (JsonObject o : st.rows("dndComplaints", "DIRECTORY_NO", dn)) if (s(o, "STATUS").equals("OPEN")) return o;
        return null;
    }

    /** saveDndComplaint: an unsolicited call or SMS; one open complaint per number. */
    static Object dndComplaint(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("directory_no"));
        String err = c == null ? "Connection not found" : r.p("cli").isEmpty() ? "Please enter the caller's number"
                : r.p("date").isEmpty() ? "Please enter the date of the call" : null;
        if (err == null && openDnd(st, r.p("directory_no")) != null) err = "Your DND complaint is already open";
        if (err != null) return resp("1", err, "COMPLAINT_ID", "");
        String id = fileComplaint(st, c, "DND: unsolicited communication from " + r.p("cli"));
        st.add("dndComplaints", obj("DIRECTORY_NO", s(c, "DIRECTORY_NO"), "COMPLAINT_ID", id, "USER_UID", r.p("user_uid"),
                "DATE", r.p("date"), "TIME", r.p("time"), "CLI", r.p("cli"), "DESC", r.p("desc"), "CUST_NAME", r.p("custName"),
                "MOBILE", r.p("mobileNo"), "STATUS", "OPEN"));
        return resp("0", "Your DND complaint is registered", "COMPLAINT_ID", id);
    }

    /** getNdncStatus: the DND preference last saved for the number (NDNC_CATEGORY = its codes). */
    static Object ndncStatus(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("mdn"));
        if (c == null) return obj("Response", arr(st.shape("GetNDCREsponse", null, "RESP_CODE", "1", "RESP_MSG", "Connection not found")));
        JsonObject last = null;
        for (JsonObject q : st.rows("dndRequests", "DIRECTORY_NO", s(c, "DIRECTORY_NO"))) last = q;
        boolean set = !s(c, "NDNC_CATEGORY").isEmpty();
        return obj("Response", arr(st.shape("GetNDCREsponse", last, "NDNC_CATEGORY", s(c, "NDNC_CATEGORY"),
                "CRMNO", s(last, "REQ_ID"), "RESP_CODE", set ? "0" : "1", "RESP_MSG", set ? "Success" : "No preference registered")));
    }

    /** updateNdncStatus: saves the preference (comma-separated codes of the DND master). */
    static Object updateNdnc(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("mdn"));
        if (c == null) return resp("1", "Connection not found", "REQ_ID", "");
        String cats = r.p("ndncCategory");
        JsonObject m = st.list("dndMaster").get(0).getAsJsonObject();
        for (String code : cats.split(",")) {
            if (code.trim().isEmpty()) continue;
            boolean known = false;
            for (Map.Entry<String, JsonElement> e : m.entrySet())
                for (JsonElement row : e.getValue().getAsJsonArray())
                    known |= s(row.getAsJsonObject(), "CODE").equals(code.trim()) || s(row.getAsJsonObject(), "BLOCK_CODE").equals(code.trim());
            if (!known) return resp("1", "Unknown preference code " + code, "REQ_ID", "");
        }
        String id = st.nextId("DND");
        c.addProperty("NDNC_CATEGORY", cats);
        st.add("dndRequests", obj("DIRECTORY_NO", s(c, "DIRECTORY_NO"), "REQ_ID", id, "PTYPE", r.p("prType"), "RMODE", r.p("ndncSourceMode"),
                "DLT_CATEGORY", cats, "DATA_PUSH_DATE", State.now(), "DATA_PUSH_STATUS", "PUSHED", "PHONE_TYPE", r.p("phonetype")));
        return resp("0", "Your DND preference is registered", "REQ_ID", id);
    }
}
