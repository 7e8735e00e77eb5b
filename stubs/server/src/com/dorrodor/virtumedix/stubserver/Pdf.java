// Stand-in for the app's backend: writes the small one-page PDF served as a consultation's report.
package com.dorrodor.virtumedix.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {

    private Pdf() { }

    /** A PDF 1.4 page in Helvetica: the title, then the lines (wrapped at 90 characters). */
    static byte[] render(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + escape(title) + ") Tj /F1 10 Tf 0 -28 Td 14 TL\n");
        int count = 0;
        for (String line : lines) {
            for (String part : wrap(line == null ? "" : line, 90)) {
                if (++count > 50) break;
                text.append("(").append(escape(part)).append(") Tj T*\n");
            }
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int k = 0; k < objects.length; k++) {
            offsets.add(out.size());
            write(out, (k + 1) + " 0 obj\n" + objects[k] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) table.append(String.format("%010d 00000 n \n", off));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
            else b.append(c < 32 || c > 126 ? '?' : c);
        }
        return b.toString();
    }

    private static List<String> wrap(String line, int width) {
        List<String> out = new ArrayList<>();
        while (line.length() > width) {
            int cut = line.lastIndexOf(' ', width);
            if (cut <= 0) cut = width;
            out.add(line.substring(0, cut));
            line = "    " + line.substring(cut).trim();
        }
        out.add(line);
        return out;
    }
}
