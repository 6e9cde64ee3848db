// Part of the stand-in backend (see Backend.java): the portal host. Bill PDFs (imageFiles/frmpdf.aspx?img=<FILEPATH>)
// written from the bill's own data, recharge receipts (ImageFiles/prepaidBill.aspx?TRANS_ID=...), profile pictures (ConnectApp/USER_IMG/<SUBS_ACT_NO>.png: the uploaded image, else
// a placeholder), and plain placeholder images (a solid-colour PNG per path) for banners, offers and icons.
package standin.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static standin.backend.State.s;

final class Portal {
    private Portal() {
    }

    static void install(Backend b) {
        b.route("/portal/", Portal::serve);
    }

    static Object serve(Backend.Req r) throws IOException {
        State st = r.state();
        String path = r.path.replaceAll("^/+", "");
        if (path.equalsIgnoreCase("imageFiles/frmpdf.aspx")) {
            JsonObject bill = st.first("bills", "FILEPATH", r.p("img"));
            if (bill == null) return new Backend.Raw(404, "text/plain", ("no bill " + r.p("img")).getBytes(StandardCharsets.UTF_8));
            return new Backend.Raw(200, "application/pdf", billPdf(st, bill));
        }
        if (path.equalsIgnoreCase("ImageFiles/prepaidBill.aspx")) {
            JsonObject pay = st.first("payments", "TRANSACTION_CODE", r.p("TRANS_ID"));
            if (pay == null) return new Backend.Raw(404, "text/plain", ("no recharge " + r.p("TRANS_ID")).getBytes(StandardCharsets.UTF_8));
            return new Backend.Raw(200, "application/pdf", receiptPdf(st, pay));
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("connectapp/user_img/")) {
            JsonObject c = st.conn(path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[a-zA-Z]+$", ""));
            if (c != null && !s(c, "IMG_DATA").isEmpty())
                return new Backend.Raw(200, "image/png", Base64.getDecoder().decode(s(c, "IMG_DATA")));
        }
        if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) return new Backend.Raw(200, "image/png", png(path));
        if (lower.endsWith(".html")) {
            String title = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            return new Backend.Raw(200, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1><img src=\"/portal/"
                    + path.replace(".html", ".png") + "\"></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return new Backend.Raw(404, "text/plain", ("nothing at /portal/" + path).getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF listing the bill. */
    static byte[] billPdf(State st, JsonObject bill) {
        JsonObject c = st.conn(s(bill, "PM_SUBS_ACT_NO"));
        List<String> lines = new ArrayList<>();
        lines.add("Bill " + s(bill, "BILL_NO") + " dated " + s(bill, "BILL_DATE"));
        lines.add(s(c, "NAME") + ", account " + s(c, "ACCOUNT_NO") + ", number " + s(c, "DIRECTORY_NO"));
        lines.add(s(c, "ADDRESS"));
        lines.add("Period " + s(bill, "FROM_DATE") + " to " + s(bill, "TO_DATE"));
        for (String k : new String[]{"PREVIOUS_BALANCE", "PAYMENT", "ADJUSTMENTS", "RENTAL", "USAGE", "VAS", "OTC", "SERVICE_TAX",
                "CUR_MON_CHARGES", "TOTAL", "DUE_DATE", "PAYMENT_AFTER_DUE_DATE"})
            lines.add(k.replace('_', ' ') + ": " + s(bill, k));
        return pdf(lines);
    }

    /** A one-page PDF receipt of a prepaid recharge (imageFiles/prepaidBill.aspx?TRANS_ID=...). */
    static byte[] receiptPdf(State st, JsonObject pay) {
        JsonObject c = st.conn(s(pay, "SUBS_ACT_NO"));
        List<String> lines = new ArrayList<>();
        lines.add("Receipt " + s(pay, "TRANSACTION_CODE") + " dated " + s(pay, "TRANSACTION_DATE"));
        lines.add(s(c, "NAME") + ", account " + s(c, "ACCOUNT_NO") + ", number " + s(c, "DIRECTORY_NO"));
        lines.add(s(pay, "REMARKS"));
        lines.add("AMOUNT: " + s(pay, "AMOUNT"));
        return pdf(lines);
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        text.append("ET\n");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A 96x48 PNG of one colour, taken from the path (so different images look different). */
    static byte[] png(String path) throws IOException {
        int w = 96, h = 48, rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream dh = new DataOutputStream(ihdr);
        dh.writeInt(w);
        dh.writeInt(h);
        dh.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
