// Part of the stand-in backend (see Backend.java): bills, outstanding amounts, e-bill, quick-pay search, payments
// (initiated here, completed by the payment-push calls) and payment history.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static standin.backend.State.arr;
import static standin.backend.State.obj;
import static standin.backend.State.resp;
import static standin.backend.State.s;

final class Bills {
    private Bills() {
    }

    static void install(Backend b) {
        b.method("getOutstanding", Bills::outstanding);
        b.method("getBillHistory", r -> {
            State st = r.state();
            return obj("Response", dated(st.shaped("GetBillHistoryResponse", billsOf(st, st.conn(r.p("subsID"))),
                    "RESP_CODE", "0", "RESP_MSG", "Success"), "BILL_DATE", "MM/dd/yyyy"));
        });
        b.method("getPaymentHistory", r -> {
            State st = r.state();
            List<JsonObject> rows = st.owned("payments", st.conn(r.p("subsID")));
            // Oldest first: both payment-history screens reverse the list to show the newest first.
            rows.sort((x, y) -> Long.compare(State.time(s(x, "TRANSACTION_DATE")), State.time(s(y, "TRANSACTION_DATE"))));
            return obj("Response", dated(st.shaped("GetPaymentHistory", rows, "RESP_CODE", "0", "RESP_MSG", "Success"),
                    "TRANSACTION_DATE", "dd/MM/yyyy"));
        });
        b.method("eBillActStatus", Bills::eBill);
        b.method("validateMSISDN", Bills::search);
        b.method("initPaymentRequestNew", r -> initiate(r, "directoryNo", "accNo", true));
        b.method("MakePayment", r -> initiate(r, "msisdn", "acc_no", false));
        b.method("InitiateGPaymentReq", r -> initiate(r, "msisdn", "acc_no", false));
        b.method("pushTPresponse", r -> complete(r.state(), r.p("Transaction_ID"), r.p("txn_status"), r.p("txn_msg"), r.p("tpsl_txn_id")));
        b.method("MakePayment1234", r -> complete(r.state(), r.p("OrderID").isEmpty() ? r.p("Transaction_ID") : r.p("OrderID"),
                r.p("txn_status"), r.p("txn_msg"), r.p("bankTransId")));
        b.method("updatePayTmPaymentResp", r -> complete(r.state(), r.p("ORDERID"), r.p("STATUS"), r.p("RESPMSG"), r.p("TXNID")));
        b.method("MakePrpdPayment", Bills::prepaidPayment);
        b.method("prepaidDnValidation", Bills::prepaidValidation);
    }

    /** The rows with their date (kept as dd-MMM-yyyy) in the pattern the app parses it with. */
    static JsonArray dated(JsonArray rows, String key, String pattern) {
        for (JsonElement e : rows) {
            long t = State.time(s(e.getAsJsonObject(), key));
            if (t != 0) e.getAsJsonObject().addProperty(key, new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(t)));
        }
        return rows;
    }

    /** The connection's bills, newest first. */
    static List<JsonObject> billsOf(State st, JsonObject c) {
        return st.owned("bills", c);
    }

    static Object outstanding(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subsID"));
        if (c == null) return resp("1", "Subscriber not found", "outstanding", "");
        return resp("0", "Success", "outstanding", s(c, "OUTSTANDING"));
    }

    /** eBillActStatus: flag Q = query, S = subscribe (to the e-mail id given). */
    static Object eBill(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("subID"));
        if (c == null) return resp("1", "Subscriber not found", "STATUS", "");
        if (r.p("flag").equals("S")) {
            if (!r.p("emailID").contains("@")) return resp("1", "Please update a valid e-mail id first", "STATUS", s(c, "EBILL"));
            if (s(c, "EBILL").equals("A")) return resp("1", "You are already subscribed to e-bill", "STATUS", "A");
            c.addProperty("EBILL", "A");
            c.addProperty("EBILL_EMAIL", r.p("emailID"));
            return resp("0", "Subscribed to e-bill on " + r.p("emailID"), "STATUS", "A");
        }
        return resp("0", s(c, "EBILL").equals("A") ? "Subscribed" : "Not subscribed", "STATUS", s(c, "EBILL"));
    }

    /** validateMSISDN: quick pay looks a connection up by number or account number. */
    static Object search(Backend.Req r) {
        State st = r.state();
        JsonObject c = !r.p("mdn").isEmpty() ? st.conn(r.p("mdn")) : st.conn(r.p("accNo"));
        if (c == null || !r.p("accNo").isEmpty() && !r.p("mdn").isEmpty() && !s(c, "ACCOUNT_NO").equalsIgnoreCase(r.p("accNo")))
            return obj("Response", arr(st.shape("SearchResponse", null, "RESP_CODE", "0", "RESP_MSG", "NO DATA FOUND")));
        List<JsonObject> bills = billsOf(st, c);
        return obj("Response", arr(st.shape("SearchResponse", c, "RESP_CODE", "0", "RESP_MSG", "Success",
                "ALT_NO", s(c, "ALTDIRECTORY_NO"), "BILLED_OUTSTANDING", s(c, "OUTSTANDING"), "DN", s(c, "DIRECTORY_NO"),
                "BILL_AMOUNT", bills.isEmpty() ? "0.00" : s(bills.get(0), "TOTAL"), "DUE_DATE", s(c, "due_date"),
                "FROM_DATE", s(c, "from_date"))));
    }

    /** initPaymentRequestNew / MakePayment / InitiateGPaymentReq: a payment request with a new transaction id. */
    static Object initiate(Backend.Req r, String dnKey, String accKey, boolean withTranReq) {
        State st = r.state();
        JsonObject c = st.conn(r.p(dnKey));
        if (c == null) c = st.conn(r.p(accKey));
        double amount = parse(r.p("amount"));
        if (c == null) return resp("1", "Connection not found", "TransactionID", "", "TranReq", "");
        if (amount <= 0) return resp("1", "Invalid amount", "TransactionID", "", "TranReq", "");
        String txn = st.nextId("TXN");
        st.add("paymentRequests", obj("TransactionID", txn, "SA", s(c, "SUBS_ACT_NO"), "ACCOUNT_NO", s(c, "ACCOUNT_NO"),
                "AMOUNT", String.format(Locale.ROOT, "%.2f", amount), "PTYPE", r.p("paymentType"), "VENDOR", r.p("vendorID"),
                "SOURCE", r.p("source"), "EMAIL", r.p("emailID"), "STATUS", "INITIATED", "DATE", State.today()));
        Object[] extra = withTranReq ? new Object[]{"TransactionID", txn, "TranReq",
                "txnId=" + txn + "|amount=" + String.format(Locale.ROOT, "%.2f", amount) + "|account=" + s(c, "ACCOUNT_NO")}
                : new Object[]{"TransactionID", txn};
        return resp("0", "Payment request created", extra);
    }

    /** The gateway's result for an initiated payment: a success is recorded and lowers the outstanding amount. */
    static Object complete(State st, String txn, String status, String msg, String bankRef) {
        JsonObject req = st.first("paymentRequests", "TransactionID", txn);
        if (req == null) return resp("1", "Unknown transaction " + txn);
        if (!s(req, "STATUS").equals("INITIATED")) return resp("1", "Transaction " + txn + " already " + s(req, "STATUS"));
        boolean ok = status.equals("0300") || status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("TXN_SUCCESS")
                || status.equalsIgnoreCase("S") || status.equalsIgnoreCase("Y");
        req.addProperty("STATUS", ok ? "SUCCESS" : "FAILED");
        req.addProperty("BANK_REF", bankRef);
        if (!ok) return resp("0", "Payment failed: " + msg);
        record(st, st.conn(s(req, "SA")), txn, parse(s(req, "AMOUNT")),
                "Online payment" + (s(req, "PTYPE").isEmpty() ? "" : " - " + s(req, "PTYPE")), "ONLINE");
        return resp("0", "Payment of Rs " + s(req, "AMOUNT") + " received");
    }

    /** Adds a payment to the history and lowers the outstanding amount. */
    static void record(State st, JsonObject c, String txn, double amount, String remarks, String ptype) {
        String amt = String.format(Locale.ROOT, "%.2f", amount);
        st.add("payments", obj("SA", s(c, "SUBS_ACT_NO"), "SUBS_ACT_NO", s(c, "SUBS_ACT_NO"), "ACCOUNT_NO", s(c, "ACCOUNT_NO"),
                "AMOUNT", amt, "TRANSACTION_CODE", txn, "TRANSACTION_DATE", State.today(), "RECEIPT_DATE", State.today(),
                "REMARKS", remarks, "PTYPE", ptype));
        c.addProperty("OUTSTANDING", String.format(Locale.ROOT, "%.2f", parse(s(c, "OUTSTANDING")) - amount));
    }

    /** MakePrpdPayment: the result of a prepaid recharge; a success changes the plan and records the payment. */
    static Object prepaidPayment(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("SUBSCRIBER_UID")), plan = st.first("rechargePlans", "PLAN_CODE", r.p("PLAN_CODE"));
        if (c == null || plan == null) return obj("RESP_CODE", "1", "RESP_MSG", "Unknown subscriber or plan");
        String txn = r.p("TRANSACTION_ID").isEmpty() ? st.nextId("TXN") : r.p("TRANSACTION_ID");
        // a recharge paid through an initiated payment request completes that request, once
        JsonObject req = st.first("paymentRequests", "TransactionID", txn);
        if (req != null && !s(req, "STATUS").equals("INITIATED"))
            return obj("RESP_CODE", "1", "RESP_MSG", "Transaction " + txn + " already " + s(req, "STATUS"));
        boolean ok = r.p("STATUS").equals("0300") || r.p("STATUS").equalsIgnoreCase("SUCCESS") || r.p("STATUS").equalsIgnoreCase("S");
        if (req != null) req.addProperty("STATUS", ok ? "SUCCESS" : "FAILED");
        if (!ok) return obj("RESP_CODE", "0", "RESP_MSG", "Recharge failed");
        c.addProperty("OUTSTANDING", String.format(Locale.ROOT, "%.2f", parse(s(c, "OUTSTANDING")) + parse(s(plan, "PRICE"))));
        record(st, c, txn, parse(s(plan, "PRICE")), "Recharge " + s(plan, "PLAN_CODE") + " - " + s(plan, "PLAN_VALIDITY"), "RECHARGE");
        c.addProperty("PLAN_CODE", s(plan, "PLAN_CODE"));
        c.addProperty("CUST_PLAN", s(plan, "PLAN_DESC"));
        return obj("RESP_CODE", "0", "RESP_MSG", "Recharge successful");
    }

    /** prepaidDnValidation: the prepaid subscriber (by number or account) and the recharge plans. */
    static Object prepaidValidation(Backend.Req r) {
        State st = r.state();
        JsonObject c = st.conn(r.p("param"));
        boolean prepaid = c != null && s(c, "SERVICE").equalsIgnoreCase("Prepaid");
        String code = prepaid ? "0" : "1", msg = prepaid ? "Success" : "Not a prepaid connection";
        List<JsonObject> plans = prepaid ? st.rows("rechargePlans") : new ArrayList<>();
        JsonArray sub = arr(st.shape("SubscriberDetail", c, "RESP_CODE", code, "RESP_MSG", msg, "DN", s(c, "DIRECTORY_NO"),
                "CONTACT_PHONENO", s(c, "ALTDIRECTORY_NO"), "DATALEFT", s(c, "dataleft"), "EXPIRYDATE", s(c, "EXPIRY_DATE"),
                "PLAN_NAME", s(c, "CUST_PLAN"), "RECHARGEDATE", s(c, "from_date"), "SPEED", s(c, "hspeed"), "TOTAL", s(c, "total")));
        return obj("RechargeDetails", st.shaped("RechargeDetail", plans, "RESP_CODE", code, "RESP_MSG", msg), "SubscriberDetails", sub);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
