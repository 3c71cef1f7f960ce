package series.test.online.com.onlinetestseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every address of this server that its replies hand out (pages, PDFs, images, the payment pages)
 * answers a plain HTTP GET, without the app's session, with a 200 and the content type it names.
 */
public class LinksTest extends AppTest {
    /** An address on this server: a full URL, one without its scheme (the app puts "https://" before those), or a path. */
    private Pattern address;

    @Test
    public void everyAddressTheServerHandsOutAnswers() throws Exception {
        address = Pattern.compile("^(?:(?:https?://)?" + Pattern.quote(server.baseUrl().replaceFirst("^http://", "")) + ")?(/[\\w\\-./]*(?:\\?\\S*)?)$");
        Set<String> links = new TreeSet<>();
        collect(post("/common/ajax-app-v2/login"), links);
        for (String userId : new String[]{"1001", "1002"}) {
            String token = server.login(userId);
            for (String path : new String[]{"/common/ajax-app-dashboard-v2/index-v2", "/common/ajax-app-edu-store/index-v3",
                    "/common/ajax-app-free-tests/index-v4", "/common/ajax-app-my-packages-v2/index-v4", "/common/ajax-app-my-orders"}) {
                collect(post(path, "authtoken", token), links);
            }
        }
        String token = server.login("1001");
        for (JsonElement p : server.seed.get("store-products").getAsJsonObject().getAsJsonArray("packages")) {
            collect(post("/common/ajax-app-edu-store/get-package-test-data", "authtoken", token,
                    "product_id", p.getAsJsonObject().get("id").getAsString()), links);
        }
        for (String link : new TreeSet<>(links)) {
            if (link.contains("/schedule-pdf?")) {
                collect(JsonParser.parseString(Fetched.get(server.baseUrl() + link + "&response_type=json").text()), links);
            }
        }
        collect(post("/common/ajax-app-test-analysis/score-card", "authtoken", token, "test_id", "T102"), links);
        JsonObject order = post("/common/ajax-app-checkout/index-v2", "authtoken", server.login("1002"), "package_ids", "102",
                "payment_mode", "NB").getAsJsonObject();
        collect(order, links);
        Matcher next = Pattern.compile("url=([^']+)'").matcher(Fetched.get(server.baseUrl() + path(order.get("payment_url").getAsString())).text());
        assertTrue(next.find());
        collect(new JsonPrimitive(next.group(1)), links);

        for (String expected : new String[]{"/terms-and-conditions", "/pdf/sample-mock-2.pdf", "/files/img/101.png", "/files/img/401.png",
                "/files/schedule/101.pdf", "/files/schedule/102.pdf", "/files/syllabus/101.pdf", "/files/syllabus/402.pdf", "/pages/terms"}) {
            assertTrue(expected + " in " + links, links.contains(expected));
        }
        assertTrue(links.stream().anyMatch(l -> l.startsWith("/common/ajax-app-test-analysis/score-card-pdf?test_id=T102&key=")));
        assertTrue(links.stream().anyMatch(l -> l.startsWith("/common/ajax-app-checkout/payment-status?")));
        for (String link : links) {
            Fetched got = Fetched.get(server.baseUrl() + link);
            assertEquals(link, 200, got.code);
            String file = link.replaceFirst("\\?.*", "");
            if (file.endsWith(".pdf") || file.endsWith("/score-card-pdf")) {
                assertEquals(link, "application/pdf", got.type);
                assertTrue(link, Fetched.pdfText(got.body).length() > 0);
            } else if (file.endsWith(".png")) {
                assertEquals(link, "image/png", got.type);
                assertNotNull(link, ImageIO.read(new ByteArrayInputStream(got.body)));
            } else {
                assertTrue(link + ": " + got.type, got.type.startsWith("text/html") || got.type.startsWith("application/json"));
            }
        }
    }

    /** The path (and query) of an address on this server. */
    private String path(String link) {
        Matcher m = address.matcher(link);
        assertTrue(link, m.matches());
        return m.group(1);
    }

    /** Adds every address on this server that the reply holds, in its values or in the links of its pages. */
    private void collect(JsonElement reply, Set<String> into) {
        if (reply.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject().entrySet()) {
                collect(e.getValue(), into);
            }
        } else if (reply.isJsonArray()) {
            reply.getAsJsonArray().forEach(e -> collect(e, into));
        } else if (reply.isJsonPrimitive()) {
            Matcher m = address.matcher(reply.getAsString());
            if (m.matches() && m.group(1).length() > 1) {
                into.add(m.group(1));
            }
        }
    }

    /** Posts a form as the app does (no fields: no login) and reads the JSON reply. */
    private JsonElement post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
