// Part of the stand-in backend (see Backend.java): the state every reply is computed from. Seeded from
// seed.json: named collections of rows already shaped as the app's model JSON objects (plus owner keys such
// as SA = the owning connection's SUBS_ACT_NO), and "shapes" = every model element's declared JSON keys,
// so each reply carries every declared field as a string ("" when empty).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class State {
    private static JsonObject seedCache;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The whole state: collections by name (JsonArray of rows) and single values. */
    public final JsonObject root;

    private State(JsonObject root) {
        this.root = root;
    }

    static synchronized State seed() {
        if (seedCache == null) {
            try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/standin/backend/seed.json"),
                    StandardCharsets.UTF_8)) {
                seedCache = new JsonParser().parse(r).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend: can't read /standin/backend/seed.json", e);
            }
        }
        return new State(seedCache.deepCopy());
    }

    // ---- collections -------------------------------------------------------------------------------------

    /** The named collection (created empty when absent). */
    public JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The rows of a collection as objects. */
    public List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The rows whose key equals the value (ignoring case). */
    public List<JsonObject> rows(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(name)) if (s(o, key).equalsIgnoreCase(value)) out.add(o);
        return out;
    }

    public JsonObject first(String name, String key, String value) {
        List<JsonObject> r = rows(name, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    public JsonObject add(String name, JsonObject row) {
        list(name).add(row);
        return row;
    }

    /** The connection that any of its ids names: SUBS_ACT_NO, SUBSCRIBER_UID, DIRECTORY_NO, ACCOUNT_NO. */
    public JsonObject conn(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        for (String k : new String[]{"SUBS_ACT_NO", "SUBSCRIBER_UID", "DIRECTORY_NO", "ACCOUNT_NO"}) {
            JsonObject c = first("connections", k, id.trim());
            if (c != null) return c;
        }
        return null;
    }

    /** The connections of a user, in its order (the first is PRIORITY 1). */
    public List<JsonObject> connsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user != null)
            for (JsonElement e : user.getAsJsonArray("CONNS")) {
                JsonObject c = first("connections", "SUBS_ACT_NO", e.getAsString());
                if (c != null) out.add(c);
            }
        return out;
    }

    /** The first user holding the connection. */
    public JsonObject ownerOf(JsonObject conn) {
        for (JsonObject u : rows("users"))
            for (JsonElement e : u.getAsJsonArray("CONNS"))
                if (e.getAsString().equals(s(conn, "SUBS_ACT_NO"))) return u;
        return null;
    }

    /** The user that the id names: USER_UID, MOBILE or USERNAME (ignoring case). */
    public JsonObject user(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        for (String k : new String[]{"USER_UID", "MOBILE", "USERNAME"}) {
            JsonObject u = first("users", k, id.trim());
            if (u != null) return u;
        }
        return null;
    }

    /** Makes the device a trusted one of the user (as a past OTP sign-in does): validateLoginRegDetailsNew then says "0". */
    public void trust(String userIdOrMobile, String deviceId) {
        JsonObject u = user(userIdOrMobile);
        if (u != null) u.getAsJsonArray("TRUSTED").add(deviceId);
    }

    /** The rows of a collection owned by the connection (key SA = its SUBS_ACT_NO). */
    public List<JsonObject> owned(String name, JsonObject conn) {
        return conn == null ? new ArrayList<>() : rows(name, "SA", s(conn, "SUBS_ACT_NO"));
    }

    /** A fresh id: prefix + a counter kept in the state. */
    public String nextId(String prefix) {
        int n = root.has("nextId") ? root.get("nextId").getAsInt() : 5000;
        root.addProperty("nextId", n + 1);
        return prefix + n;
    }

    // ---- OTPs ----------------------------------------------------------------------------------------------

    /** Issues a new random OTP (6 digits, 4 for TD) for a number and purpose and keeps it. */
    public String issueOtp(String msisdn, String type, int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RANDOM.nextInt(10));
        JsonObject row = otpRow(msisdn, type);
        if (row == null) row = add("otps", obj("MSISDN", msisdn.toUpperCase(Locale.ROOT), "TYPE", type));
        row.addProperty("OTP", sb.toString());
        return sb.toString();
    }

    /** The last OTP issued for the number and purpose, or null. */
    public String otp(String msisdn, String type) {
        JsonObject row = otpRow(msisdn, type);
        return row == null ? null : s(row, "OTP");
    }

    /** True when the OTP is the one issued for the number and purpose; it is then used up. */
    public boolean useOtp(String msisdn, String type, String otp) {
        JsonObject row = otpRow(msisdn, type);
        if (row == null || otp == null || otp.isEmpty() || !s(row, "OTP").equals(otp.trim())) return false;
        list("otps").remove(row);
        return true;
    }

    /** True when the OTP was issued to one of the numbers (for the purpose, or any purpose when type is null); used up. */
    public boolean useOtpAny(String otp, String type, String... numbers) {
        for (JsonObject o : rows("otps"))
            for (String n : numbers)
                if (!n.isEmpty() && s(o, "MSISDN").equalsIgnoreCase(n.trim()) && (type == null || s(o, "TYPE").equals(type))
                        && s(o, "OTP").equals(otp == null ? "" : otp.trim())) {
                    list("otps").remove(o);
                    return true;
                }
        return false;
    }

    /** The numbers an OTP for this connection may have gone to: its DN, its alternate number, its users' mobiles. */
    public String[] numbersOf(JsonObject conn) {
        List<String> out = new ArrayList<>();
        out.add(s(conn, "DIRECTORY_NO"));
        out.add(s(conn, "ALTDIRECTORY_NO"));
        for (JsonObject u : rows("users"))
            for (JsonElement e : u.getAsJsonArray("CONNS"))
                if (e.getAsString().equals(s(conn, "SUBS_ACT_NO"))) out.add(s(u, "MOBILE"));
        return out.toArray(new String[0]);
    }

    private JsonObject otpRow(String msisdn, String type) {
        for (JsonObject o : rows("otps"))
            if (s(o, "MSISDN").equalsIgnoreCase(msisdn.trim()) && s(o, "TYPE").equals(type)) return o;
        return null;
    }

    // ---- JSON helpers -----------------------------------------------------------------------------------------

    /** The value as a string, "" when absent or null. */
    public static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
        else o.addProperty(k, v == null ? "" : String.valueOf(v));
    }

    /** The row as the model element declares it: every declared key (ints as numbers, else strings, "" when absent). */
    public JsonObject shape(String model, JsonObject row, Object... overrides) {
        JsonObject extra = obj(overrides);
        JsonObject out = new JsonObject();
        for (JsonElement k : root.getAsJsonObject("shapes").getAsJsonArray(model)) {
            String[] kt = k.getAsString().split(":");
            String key = kt[0];
            JsonElement v = extra.has(key) ? extra.get(key) : row == null ? null : row.get(key);
            if (kt.length > 1 && kt[1].equals("int"))
                out.addProperty(key, v == null || v.isJsonNull() || v.getAsString().isEmpty() ? 0 : num(v.getAsString()));
            else out.addProperty(key, v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return out;
    }

    /** The rows shaped; when there are none, one row carrying the "no data" code and message (screens read [0]). */
    public JsonArray shaped(String model, List<JsonObject> rows, Object... overrides) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(shape(model, r, overrides));
        if (a.size() == 0) a.add(shape(model, null, "RESP_CODE", "1", "RESP_MSG", "No data found"));
        return a;
    }

    /** {"Response":[...],"ResponseCode":code,"ResponseMsg":msg}. */
    public static JsonObject wrap(JsonArray list, String code, String msg) {
        return obj("Response", list, "ResponseCode", code, "ResponseMsg", msg);
    }

    /** {"Response":[{"RESP_CODE":code,"RESP_MSG":msg, ...more}]}. */
    public static JsonObject resp(String code, String msg, Object... more) {
        JsonObject row = obj("RESP_CODE", code, "RESP_MSG", msg);
        JsonObject m = obj(more);
        for (Map.Entry<String, JsonElement> e : m.entrySet()) row.add(e.getKey(), e.getValue());
        JsonArray a = new JsonArray();
        a.add(row);
        return obj("Response", a);
    }

    public static JsonArray arr(JsonObject... rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    public static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** A "dd-MMM-yyyy[ HH:mm:ss]" date as milliseconds (0 when it isn't one), for sorting. */
    public static long time(String d) {
        try {
            return new SimpleDateFormat(d.length() > 11 ? "dd-MMM-yyyy HH:mm:ss" : "dd-MMM-yyyy", Locale.ENGLISH).parse(d).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
