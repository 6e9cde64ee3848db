// Part of the stand-in backend (see Backend.java): sign-in (mobile + OTP, user name + password), registration,
// passwords, OTPs, profiles and linked connections.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.resp;
import static standin.backend.State.s;

final class SignIn {
    static final String NOT_REGISTERED = "This mobile number is not registered with us";

    private SignIn() {
    }

    static void install(Backend b) {
        b.method("validateLoginRegDetailsNew", SignIn::validateLogin);
        b.method("validateLoginRegDetailsOtp", SignIn::validateLoginOtp);
        b.method("generateOTP", SignIn::generateOtp);
        b.method("validateOTP", r -> {
            boolean ok = r.state().useOtpAny(r.p("otp"), null, r.p("msisdn"));
            return ok ? resp("0", "OTP verified") : resp("1", "Invalid OTP");
        });
        b.method("getProfileNew", SignIn::profile);
        b.method("getProfile", SignIn::profile);
        b.method("loginDetailsTD", SignIn::loginWithPassword);
        b.method("validateLoginRegDetails", SignIn::validateRegistration);
        b.method("NewRegistration", SignIn::register);
        b.method("forgotPassword", SignIn::forgotPassword);
        b.method("chagePassword", SignIn::changePassword);
        b.method("addProfileNew", SignIn::addConnection);
        b.method("removeProfile", SignIn::removeConnection);
        b.method("updateProfile", r -> updateProfile(r, false));
        b.method("updateCustProfile", r -> updateProfile(r, true));
        b.method("updateProfileImage", SignIn::updateImage);
    }

    /** validateLoginRegDetailsNew: "0" = this device is trusted (TD state follows), "1" = OTP sent, else refused. */
    static Object validateLogin(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("mobileNo"));
        if (r.p("mobileNo").isEmpty()) return loginReply(st, null, "2", "Please enter your mobile number", "", "");
        if (u == null) return loginReply(st, null, "2", NOT_REGISTERED, "", "");
        if (!r.p("deviceId").isEmpty() && trusted(u, r.p("deviceId"))) {
            if (!r.p("tokenId").isEmpty()) u.addProperty("TOKEN_ID", r.p("tokenId"));
            return loginReply(st, u, "0", "Validated successfully", "", r.p("deviceId"));
        }
        String otp = st.issueOtp(s(u, "MOBILE"), "UPA", 6);
        return loginReply(st, u, "1", "OTP has been sent to your registered mobile number", otp, r.p("deviceId"));
    }

    private static JsonObject loginReply(State st, JsonObject u, String code, String msg, String otp,
                                        String device) {
        JsonObject row = st.shape("ValidateLoginNumber", u == null ? null : Activation.tdInfo(st, u),
                "USER_UID", s(u, "USER_UID"), "OTP", otp, "DEVICE_ID", device);
        return State.wrap(arr(row), code, msg);
    }

    /** validateLoginRegDetailsOtp: checks the login OTP; on success the device becomes trusted. */
    static Object validateLoginOtp(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userid"));
        if (u == null) u = st.user(r.p("mobileNo"));
        if (u == null) return State.wrap(arr(st.shape("validateOtp", null)), "2", NOT_REGISTERED);
        if (r.p("otp").isEmpty()) return State.wrap(arr(st.shape("validateOtp", null)), "1", "Please enter the OTP");
        if (!st.useOtp(s(u, "MOBILE"), "UPA", r.p("otp")))
            return State.wrap(arr(st.shape("validateOtp", null)), "1", "Invalid OTP, please try again");
        if (!r.p("deviceId").isEmpty() && !trusted(u, r.p("deviceId"))) u.getAsJsonArray("TRUSTED").add(r.p("deviceId"));
        if (!r.p("tokenId").isEmpty()) u.addProperty("TOKEN_ID", r.p("tokenId"));
        return State.wrap(arr(st.shape("validateOtp", Activation.tdInfo(st, u))), "0", "Login successful");
    }

    static boolean trusted(JsonObject u, String deviceId) {
        for (JsonElement e : u.getAsJsonArray("TRUSTED")) if (e.getAsString().equals(deviceId)) return true;
        return false;
    }

    /** generateOTP: a new random OTP for the number and purpose, returned in the reply (the app checks it). */
    static Object generateOtp(Backend.Req r) {
        State st = r.state();
        String msisdn = r.p("msisdn"), type = r.p("otpType");
        if (msisdn.isEmpty() || type.isEmpty()) return otpReply(st, "1", "Mobile number and OTP type are required", "");
        boolean known = st.user(msisdn) != null || st.conn(msisdn) != null
                || st.first("connections", "ALTDIRECTORY_NO", msisdn) != null;
        if (!known && (type.equals("UPA") || type.equals("ADD") || type.equals("WC")))
            return otpReply(st, "1", NOT_REGISTERED, "");
        int digits = type.equals("TD") ? 4 : 6;
        return otpReply(st, "0", "OTP has been sent to " + msisdn, st.issueOtp(msisdn, type, digits));
    }

    private static JsonObject otpReply(State st, String code, String msg, String otp) {
        return obj("Response", arr(st.shape("GenerateOTP", null, "ERROR_CODE", code, "ERROR_MSG", msg, "OTP", otp)));
    }

    /** getProfile / getProfileNew: one element per connection of the user; the first is PRIORITY 1. */
    static Object profile(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userID"));
        List<JsonObject> conns = st.connsOf(u);
        JsonArray a = new JsonArray();
        for (int i = 0; i < conns.size(); i++) a.add(profileRow(st, conns.get(i), i));
        if (a.size() == 0) a.add(st.shape("GetProfileData", null, "RESP_CODE", "1",
                "RESP_MSG", u == null ? "User not found" : "No connection linked to this user"));
        return obj("Response", a);
    }

    static JsonObject profileRow(State st, JsonObject c, int index) {
        return st.shape("GetProfileData", c, "PRIORITY", String.valueOf(index + 1),
                "USER_TYPE", index == 0 ? s(c, "USER_TYPE") : "A", "RESP_CODE", "0", "RESP_MSG", "Success",
                "CUST_NAME", s(c, "NAME"));
    }

    /** loginDetailsTD: user name (upper-cased by the app) and password. */
    static Object loginWithPassword(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.first("users", "USERNAME", r.p("uname"));
        if (u == null || s(u, "PASSWORD").isEmpty() || !s(u, "PASSWORD").equals(r.p("password")))
            return obj("Response", arr(st.shape("LoginResponse", null, "RESP_CODE", "1", "RESP_MSG", "Invalid user name or password")));
        if (!r.p("deviceId").isEmpty() && !trusted(u, r.p("deviceId"))) u.getAsJsonArray("TRUSTED").add(r.p("deviceId"));
        JsonObject td = Activation.tdInfo(st, u);
        return obj("Response", arr(st.shape("LoginResponse", null, "RESP_CODE", "0", "RESP_MSG", "Login successful",
                "userID", s(u, "USER_UID"), "DN_STATUS", s(td, "DN_STATUS"), "TD_OTP", s(td, "TD_OTP"),
                "TASK_UID", s(td, "OP_TASK_UID"), "MESSAGE", s(td, "OP_MESSAGE"), "SUBS_UID", s(td, "OP_SUBS_UID"),
                "Directory_no", s(td, "TD_DN"))));
    }

    /** validateLoginRegDetails (flag R): the DN must be a connection and the user name free; sends an OTP. */
    static Object validateRegistration(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("msisdn"));
        String err = c == null ? "This number is not a connection of ours"
                : r.p("uname").isEmpty() || r.p("password").isEmpty() ? "User name and password are required"
                : st.first("users", "USERNAME", r.p("uname")) != null ? "This user name is already taken"
                : hasUserName(st, c) ? "This connection is already registered, please log in" : null;
        if (err != null) return obj("Response", arr(st.shape("ValidateDetail", null, "ERROR_CODE", "1", "ERROR_MSG", err)));
        String otp = st.issueOtp(r.p("msisdn"), "REG", 6);
        return obj("Response", arr(st.shape("ValidateDetail", null, "ERROR_CODE", "0",
                "ERROR_MSG", "OTP has been sent to " + r.p("msisdn"), "OTP", otp)));
    }

    private static boolean hasUserName(State st, JsonObject c) {
        JsonObject u = st.ownerOf(c);
        return u != null && !s(u, "USERNAME").isEmpty();
    }

    /** NewRegistration: checks the OTP, then gives the connection's user (a new one if none) the name and password. */
    static Object register(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("msisdn"));
        if (c == null) return resp("1", "This number is not a connection of ours");
        if (st.first("users", "USERNAME", r.p("uname")) != null || hasUserName(st, c))
            return resp("1", "This user name is already taken");
        if (!st.useOtp(r.p("msisdn"), "REG", r.p("otp"))) return resp("1", "Invalid OTP");
        JsonObject u = st.ownerOf(c);
        if (u == null) u = st.add("users", obj("USER_UID", st.nextId("U"), "MOBILE", s(c, "DIRECTORY_NO"),
                "TRUSTED", new JsonArray(), "CONNS", arr()));
        if (u.getAsJsonArray("CONNS").size() == 0) u.getAsJsonArray("CONNS").add(s(c, "SUBS_ACT_NO"));
        u.addProperty("USERNAME", r.p("uname").toUpperCase(Locale.ROOT));
        u.addProperty("PASSWORD", r.p("password"));
        return resp("0", "Registration successful, please log in");
    }

    /** forgotPassword: a new password, "sent by SMS" (kept in the sms collection). */
    static Object forgotPassword(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("mdn"));
        if (u == null) {
            JsonObject c = st.conn(r.p("mdn"));
            if (c != null) u = st.ownerOf(c);
        }
        if (u == null || s(u, "USERNAME").isEmpty()) return resp("1", "No registered user for this number");
        String pw = "P" + st.issueOtp(s(u, "MOBILE"), "PWD", 6);
        u.addProperty("PASSWORD", pw);
        st.add("sms", obj("TO", s(u, "MOBILE"), "TEXT", "Your new password is " + pw, "DATE", State.now()));
        return resp("0", "A new password has been sent to your registered mobile number");
    }

    /** chagePassword: the old password must match. */
    static Object changePassword(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userId"));
        if (u == null) return resp("1", "User not found");
        if (r.p("newPassword").isEmpty()) return resp("1", "Please enter the new password");
        if (!s(u, "PASSWORD").equals(r.p("oldPassword"))) return resp("1", "Old password is incorrect");
        u.addProperty("PASSWORD", r.p("newPassword"));
        return resp("0", "Password changed successfully, please log in again");
    }

    /** addProfileNew: links another connection to the user, once the OTP sent to its DN is given. */
    static Object addConnection(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userID")), c = st.conn(r.p("msisdn"));
        if (u == null) return resp("1", "User not found");
        if (c == null) return resp("1", "This number is not a connection of ours");
        for (JsonElement e : u.getAsJsonArray("CONNS"))
            if (e.getAsString().equals(s(c, "SUBS_ACT_NO"))) return resp("1", "This connection is already linked");
        if (!st.useOtpAny(r.p("otp"), "ADD", r.p("msisdn"))) return resp("1", "Invalid OTP");
        u.getAsJsonArray("CONNS").add(s(c, "SUBS_ACT_NO"));
        return resp("0", "Connection " + s(c, "DIRECTORY_NO") + " added successfully");
    }

    /** removeProfile: unlinks a connection (not the primary one). */
    static Object removeConnection(Backend.Req r) {
        State st = r.state();
        JsonObject u = st.user(r.p("userid")), c = st.conn(r.p("mdn"));
        if (u == null || c == null) return resp("1", "Connection not found");
        JsonArray conns = u.getAsJsonArray("CONNS");
        for (int i = 0; i < conns.size(); i++)
            if (conns.get(i).getAsString().equals(s(c, "SUBS_ACT_NO"))) {
                if (i == 0) return resp("1", "The primary connection can't be removed");
                conns.remove(i);
                return resp("0", "Connection " + s(c, "DIRECTORY_NO") + " removed successfully");
            }
        return resp("1", "This connection is not linked to you");
    }

    /** updateProfile / updateCustProfile (OTP of type UDN sent to the current alternate number). */
    static Object updateProfile(Backend.Req r, boolean withOtp) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsAccNo"));
        if (c == null) return resp("1", "Connection not found");
        String email = r.p("emailID"), alt = r.p("altMdn");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return resp("1", "Invalid e-mail id");
        if (!alt.isEmpty() && !alt.matches("\\d{10}")) return resp("1", "Invalid alternate number");
        if (withOtp && !st.useOtpAny(r.p("otp"), r.p("otpType").isEmpty() ? null : r.p("otpType"), st.numbersOf(c)))
            return resp("1", "Invalid OTP");
        if (!email.isEmpty()) c.addProperty("EMAIL_ID", email);
        if (!alt.isEmpty()) c.addProperty("ALTDIRECTORY_NO", alt);
        st.add("profileChanges", obj("SA", s(c, "SUBS_ACT_NO"), "EMAIL_ID", email, "ALTDIRECTORY_NO", alt,
                "UPDATED_BY", r.p("updatedBy"), "DATE", State.now()));
        return resp("0", "Profile updated successfully");
    }

    /** updateProfileImage (form fields subsAccNo, base64String): kept, served as /portal/ConnectApp/USER_IMG/<SA>.png. */
    static Object updateImage(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsAccNo"));
        if (c == null) return resp("1", "Connection not found");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(r.p("base64String"));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return resp("1", "Invalid image");
        c.addProperty("IMG_DATA", Base64.getEncoder().encodeToString(img));
        c.addProperty("IMG_PATH", "ConnectApp/USER_IMG/" + s(c, "SUBS_ACT_NO") + ".png");
        return resp("0", "Profile picture updated successfully");
    }
}
