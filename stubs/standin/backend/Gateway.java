// Part of the stand-in backend (see Backend.java): the payment gateway's server, under /gateway/ (setting
// lorrotec.gateway). The gateway SDK stand-in (stubs/com/belbevel/android/payment) calls it, and so do the UPI
// screen's own VPA check and icon fetch. It knows one merchant (the app's operator), serves its payment-method
// information and keeps the transactions made (state collection "gatewayTransactions").
// A billing stand-in: every transaction answers unpaid. A UPI one is pending at its first status check, then
// failed; a net-banking one comes back failed from the bank page; one the payer leaves is aborted. Only a
// test's own call answerPaid(true) makes it answer paid (Backend.reset() forgets that).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.s;

public final class Gateway {
    /** The merchant: the app's operator (CheckoutActivity names the same code). */
    static final String MERCHANT_CODE = "L73110";
    static final String MERCHANT_NAME = "Connect Broadband";
    static final String MERCHANT_VPA = "connectbroadband@upi";
    static final String CATEGORY_CODE = "4899";
    /** Bank codes: UPI collect (VPA), UPI apps (intent), NEFT/RTGS. */
    static final String UPI_BANK = "12010", UPI_APPS_BANK = "12020", NEFT_BANK = "13010";
    /** The VPA handles of the payment apps the gateway knows. */
    static final String[] HANDLES = {"upi", "okbank", "paybank"};
    /** How many status checks a UPI transaction stays pending for. */
    static final int PENDING_CHECKS = 1;
    static final String PAID = "0300", CREATED = "0398", PENDING = "0396", FAILED = "0399";

    private static Backend backend;

    private Gateway() {
    }

    /** Test control: whether transactions come out paid (false unless a test says so). */
    public static void answerPaid(boolean paid) {
        backend.state().root.addProperty("gatewayAnswersPaid", paid);
    }

    static void install(Backend b) {
        backend = b;
        b.route("/gateway/", Gateway::handle);
    }

    static Object handle(Backend.Req req) throws Exception {
        State st = req.state();
        switch (req.path) {
            case "api/pmi":
                return MERCHANT_CODE.equals(req.p("merchantCode")) ? pmi()
                        : new Backend.Raw(404, "text/plain", "unknown merchant".getBytes(StandardCharsets.UTF_8));
            case "api/CommonAPI/VPAValidation":
                boolean known = MERCHANT_CODE.equals(req.p("merchantCode")) && registered(req.p("vpa_id"));
                return obj("status", known ? "true" : "false",
                        "message", known ? "VPA verified" : "This UPI ID is not registered with any UPI app");
            case "api/transaction":
                return transaction(st, new JsonParser().parse(req.body).getAsJsonObject());
            case "api/phonepe/verify":
                return status(st, find(st, req.p("tranid")), PENDING_CHECKS);
            case "bank/neft":
                // the bank page: the payer's bank answers at once (no NEFT transfer arrives here)
                return status(st, find(st, req.p("txnId")), 0);
            case "gatewayCDN/icons/amazonpay.png":
                return new Backend.Raw(200, "image/png", icon(new Color(0xFF9900)));
            default:
                return new Backend.Raw(404, "text/plain", ("no gateway path " + req.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject pmi() {
        // the NEFT/RTGS entry is listed among the other banks, below a top bank that is not it
        JsonObject banks = obj("upi", banks(bank(UPI_BANK, "UPI")), "UPIIntent", banks(bank(UPI_APPS_BANK, "UPI Intent")),
                "UPIIntentSDK", banks(), "NEFTRTGS", obj("topBanksCount", 1, "topBanks", arr(bank("13020", "State Bank NEFT")),
                        "otherBanksCount", 1, "otherBanks", arr(bank(NEFT_BANK, "NEFT RTGS EFMS"))));
        JsonObject googlePay = handler("Google Pay", "gpay");
        // a handler with configurations is paid in its own app (the Google Pay in-app client), not by UPI ID
        googlePay.add("configurations", arr(obj("fieldType", "text", "label", "Google Pay", "isRequired", "N")));
        JsonArray handlers = arr(handler("BHIM", "bhim", "upi"), handler("Bank app", "bankapp", "okbank", "paybank"),
                handler("Other UPI ID", "others"), googlePay);
        return obj("merchantName", MERCHANT_NAME, "merchantCategoryCode", CATEGORY_CODE, "banks", banks,
                "upiHandlers", handlers);
    }

    private static JsonObject bank(String code, String name) {
        return obj("bankCode", code, "bankName", name);
    }

    private static JsonObject banks(JsonObject... top) {
        return obj("topBanksCount", top.length, "topBanks", arr(top), "otherBanksCount", 0, "otherBanks", new JsonArray());
    }

    private static JsonObject handler(String text, String id, String... psp) {
        JsonArray handles = new JsonArray();
        for (String p : psp) handles.add(p);
        return obj("text", text, "icon", id, "id", id, "bankCode", UPI_BANK, "psp", handles, "configurations", new JsonArray());
    }

    private static boolean registered(String vpa) {
        int at = vpa.indexOf('@');
        return at > 0 && vpa.indexOf('@', at + 1) < 0 && Arrays.asList(HANDLES).contains(vpa.substring(at + 1).toLowerCase());
    }

    /** A T (net banking), TUI (UPI app), TWU / TWUR (UPI collect) or SV (status, or abort) call. */
    private static JsonObject transaction(State st, JsonObject rq) {
        JsonObject txn = part(rq, "transaction"), method = part(part(rq, "payment"), "method");
        String type = s(txn, "requestType"), bank = s(method, "token");
        if (!MERCHANT_CODE.equals(s(part(rq, "merchant"), "identifier")))
            return answer(null, FAILED, "Unknown merchant", "ERR_MERCHANT", "Unknown merchant");
        if (type.equals("SV")) {
            JsonObject t = find(st, s(txn, "token"));
            if (t == null || !s(txn, "type").equalsIgnoreCase("ABORT")) return status(st, t, PENDING_CHECKS);
            if (!final_(t)) settle(st, t, FAILED, "Transaction aborted by the payer");
            return answer(t, s(t, "STATUS"), s(t, "MESSAGE"), "", "");
        }
        double amount;
        try {
            amount = Double.parseDouble(s(txn, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || s(txn, "identifier").isEmpty())
            return answer(null, FAILED, "Invalid amount or transaction", "ERR_REQUEST", "Invalid amount or transaction");
        switch (type) {
            case "T": {
                if (!"N".equals(s(method, "type")) || !NEFT_BANK.equals(bank))
                    return answer(null, FAILED, "Bank not available", "ERR_BANK", "Bank not available for NEFT/RTGS");
                JsonObject t = create(st, rq, "NEFT", "");
                JsonObject a = answer(t, CREATED, "Continue on your bank's page", "", "");
                JsonObject pm = a.getAsJsonObject("paymentMethod");
                pm.add("authentication", obj("subType", "NET"));
                pm.add("acs", obj("bankAcsUrl", "{base}/gateway/bank/neft", "bankAcsHttpMethod", "POST",
                        "bankAcsParams", arr(obj("txnId", s(t, "ID")), obj("amount", s(t, "AMOUNT")))));
                return a;
            }
            case "TUI": {
                if (!UPI_APPS_BANK.equals(bank) && !UPI_BANK.equals(bank))
                    return answer(null, FAILED, "Bank not available", "ERR_BANK", "Bank not available for UPI");
                JsonObject t = create(st, rq, "UPI_APP", "");
                JsonObject a = answer(t, CREATED, "Pay in your UPI app", "", "");
                a.addProperty("merchantAdditionalDetails", "{vpa_name:" + MERCHANT_VPA + "}{currency:" + s(t, "CURRENCY") + "}");
                return a;
            }
            case "TWU":
            case "TWUR": {
                String vpa = s(part(rq, "consumer"), "vpa");
                if (!UPI_BANK.equals(bank) || !registered(vpa))
                    return answer(null, FAILED, "UPI ID not registered", "ERR_VPA", "This UPI ID is not registered with any UPI app");
                JsonObject t = create(st, rq, "UPI_COLLECT", vpa);
                return answer(t, CREATED, "Payment request sent to " + vpa, "", "");
            }
            default:
                return answer(null, FAILED, "Unknown request type", "ERR_REQUEST", "Unknown request type " + type);
        }
    }

    private static JsonObject create(State st, JsonObject rq, String mode, String vpa) {
        JsonObject txn = part(rq, "transaction");
        return st.add("gatewayTransactions", obj("ID", st.nextId("7"), "MERCHANT_TXN", s(txn, "identifier"),
                "AMOUNT", s(txn, "amount"), "CURRENCY", s(txn, "currency").isEmpty() ? "INR" : s(txn, "currency"),
                "MODE", mode, "BANK", s(part(part(rq, "payment"), "method"), "token"), "VPA", vpa,
                "STATUS", CREATED, "MESSAGE", "", "CHECKS", 0, "DATE", State.now(), "BANK_REF", ""));
    }

    /** The transaction named by a gateway id ("TPS" marker or not), or null. */
    private static JsonObject find(State st, String id) {
        String plain = id.startsWith("TPS") ? id.substring(3) : id;
        return plain.isEmpty() ? null : st.first("gatewayTransactions", "ID", plain);
    }

    /** A status check: pending for the first checks, then paid if a test said so, else failed; final stays final. */
    private static JsonObject status(State st, JsonObject t, int pendingChecks) {
        if (t == null) return answer(null, FAILED, "Transaction not found", "ERR_TXN", "Transaction not found");
        if (!final_(t)) {
            int checks = t.get("CHECKS").getAsInt() + 1;
            t.addProperty("CHECKS", checks);
            if (checks <= pendingChecks) {
                t.addProperty("STATUS", PENDING);
                t.addProperty("MESSAGE", "Awaiting the payer's approval");
            } else if (st.root.has("gatewayAnswersPaid") && st.root.get("gatewayAnswersPaid").getAsBoolean()) {
                settle(st, t, PAID, "Transaction successful");
                t.addProperty("BANK_REF", st.nextId("BR"));
            } else {
                settle(st, t, FAILED, s(t, "MODE").equals("NEFT") ? "Transfer not received from the bank"
                        : "Transaction failed: not approved by the payer");
            }
        }
        return answer(t, s(t, "STATUS"), s(t, "MESSAGE"), "", "");
    }

    private static boolean final_(JsonObject t) {
        return s(t, "STATUS").equals(PAID) || s(t, "STATUS").equals(FAILED);
    }

    private static void settle(State st, JsonObject t, String status, String message) {
        t.addProperty("STATUS", status);
        t.addProperty("MESSAGE", message);
        t.addProperty("DATE", State.now());
    }

    /** The gateway's answer (the SDK's ResponsePayload): the transaction's status, and the error ("" = none). */
    private static JsonObject answer(JsonObject t, String status, String message, String errorCode, String errorDesc) {
        JsonObject transaction = obj("identifier", s(t, "ID"), "statusCode", status, "statusMessage", message,
                "amount", s(t, "AMOUNT"), "dateTime", s(t, "DATE"), "bankReferenceIdentifier", s(t, "BANK_REF"));
        return obj("paymentMethod", obj("token", s(t, "BANK"), "paymentTransaction", transaction,
                "error", obj("code", errorCode, "desc", errorDesc)), "merchantAdditionalDetails", "");
    }

    private static JsonObject part(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static byte[] icon(Color color) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
