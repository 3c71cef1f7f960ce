/*
 * Stand-in exam server: makes the files its replies link to from what it knows (a score card from
 * the attempt's score, a schedule from the package's tests ...): a PDF of text lines, a PNG of a
 * package's colours. Both are written by hand, small and valid: the PDF with its cross-reference
 * table, the PNG with its chunks' checksums.
 */
package examserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class FileMaker {
    static final String PDF = "application/pdf";
    static final String PNG = "image/png";
    static final String JPEG = "image/jpeg";
    private static final int LINES_PER_PAGE = 50;
    private static final int LINE_LENGTH = 90;

    private FileMaker() {
    }

    /** A PDF (A4, Helvetica) with the title on top of the first page and the lines below, as many pages as they take. */
    static ExamServer.Bytes pdf(String title, List<String> lines) {
        List<String> wrapped = new ArrayList<>();
        for (String line : lines) {
            String rest = line;
            while (rest.length() > LINE_LENGTH) {
                int cut = rest.lastIndexOf(' ', LINE_LENGTH);
                cut = cut <= 0 ? LINE_LENGTH : cut;
                wrapped.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            wrapped.add(rest);
        }
        int pages = Math.max(1, (wrapped.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        // Objects: 1 catalog, 2 page tree, 3 font, 4 information, then a page and its content per page.
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(p > 0 ? " " : "").append(5 + 2 * p).append(" 0 R");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Title (" + pdfText(title) + ") /Producer (Exam server) >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder();
            if (p == 0) {
                text.append("BT /F1 16 Tf 50 792 Td (").append(pdfText(title)).append(") Tj ET\n");
            }
            text.append("BT /F1 11 Tf 14 TL 50 ").append(p == 0 ? 762 : 792).append(" Td\n");
            for (String line : wrapped.subList(p * LINES_PER_PAGE, Math.min(wrapped.size(), (p + 1) * LINES_PER_PAGE))) {
                text.append("(").append(pdfText(line)).append(") Tj T*\n");
            }
            text.append("ET\n");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (6 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        // Every character is one byte (pdfText keeps Latin-1 only), so the offsets above are byte offsets.
        return new ExamServer.Bytes(PDF, pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Text for a PDF string: Latin-1, with its backslashes and brackets escaped. */
    private static String pdfText(String s) {
        return latin1(s).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** The text in Latin-1, which both formats take: other characters as "?", control characters as spaces. */
    private static String latin1(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(c < 32 ? ' ' : c > 255 ? '?' : c);
        }
        return out.toString();
    }

    /** Plain text of an HTML snippet of the seed (tags dropped, the usual entities read). */
    static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<")
                .replace("&gt;", ">").replaceAll("\\s+", " ").trim();
    }

    /**
     * A PNG of width x height pixels: the colour on top, a darker band of it at the bottom third, and
     * the title in its "Title" text chunk.
     */
    static ExamServer.Bytes png(int width, int height, int rgb, String title) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    deflate.write(0); // filter: none
                    int colour = y < height * 2 / 3 ? rgb : (rgb >> 1) & 0x7f7f7f;
                    for (int x = 0; x < width; x++) {
                        deflate.write(colour >> 16 & 0xff);
                        deflate.write(colour >> 8 & 0xff);
                        deflate.write(colour & 0xff);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits a sample, RGB, deflate, no filter choice, no interlace
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "tEXt", ("Title\0" + latin1(title)).getBytes(StandardCharsets.ISO_8859_1));
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new ExamServer.Bytes(PNG, png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /** A colour of its own for a name: a mid-bright shade picked by the name's hash. */
    static int colourOf(String name) {
        int h = name.hashCode();
        return (64 + (h & 0x7f)) << 16 | (64 + (h >> 8 & 0x7f)) << 8 | (64 + (h >> 16 & 0x7f));
    }
}
