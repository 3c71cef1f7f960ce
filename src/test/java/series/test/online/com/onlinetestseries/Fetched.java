/*
 * Fetches an address with a plain HTTP GET, keeping its status code, content type and body, and
 * reads test PDFs back into text. pdfText treats the bytes as Latin-1, so string offsets equal
 * byte offsets. It then asserts the layout a generated PDF must have before pulling out every
 * string drawn with Tj.
 */
package series.test.online.com.onlinetestseries;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What a plain HTTP GET of an address gave, as a browser or the download manager fetches it: no session. */
public final class Fetched {
    public final int code;
    public final String type;
    public final byte[] body;

    private Fetched(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    public static Fetched get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Responses of 400 and above keep their body on the error stream, and getInputStream would
        // throw for them, so the stream is picked by status.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(body);
        }
        return new Fetched(c.getResponseCode(), c.getContentType(), body.toByteArray());
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Checks the frame of a PDF (header, each object where the cross-reference table puts it, each
     * stream as long as it says, the end marker) and gives the text its pages show, a line per string.
     */
    public static String pdfText(byte[] pdf) {
        // ISO-8859-1 maps each byte to exactly one char, which lets the byte offsets in the
        // cross-reference table be used as string indexes.
        String s = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(s.startsWith("%PDF-1.") && s.endsWith("%%EOF\n"));
        Matcher start = Pattern.compile("startxref\\n(\\d+)\\n%%EOF\\n$").matcher(s);
        assertTrue(start.find());
        int xref = Integer.parseInt(start.group(1));
        assertTrue(s.startsWith("xref\n", xref));
        // Entries are taken to list objects 1, 2, 3 in turn, so the second in-use entry's
        // ten-digit offset must land on "2 0 obj".
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n \\n").matcher(s).region(xref, s.length());
        int objects = 0;
        while (entry.find()) {
            objects++;
            assertTrue("object " + objects, s.startsWith(objects + " 0 obj\n", Integer.parseInt(entry.group(1))));
        }
        assertTrue(objects > 0);
        // A stream whose dictionary says /Length 120 must have "endstream" exactly 120 characters
        // after the line break that follows "stream".
        Matcher stream = Pattern.compile("/Length (\\d+) >>\\nstream\\n").matcher(s);
        while (stream.find()) {
            assertTrue(s.startsWith("endstream", stream.end() + Integer.parseInt(stream.group(1))));
        }
        StringBuilder text = new StringBuilder();
        // The string may hold escaped characters such as \) without ending early. The replacement
        // then drops each backslash and keeps the character after it.
        Matcher shown = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\) Tj").matcher(s);
        while (shown.find()) {
            text.append(shown.group(1).replaceAll("\\\\(.)", "$1")).append('\n');
        }
        return text.toString();
    }
}
