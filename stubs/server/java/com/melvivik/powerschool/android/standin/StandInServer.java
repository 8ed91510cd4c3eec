/*
 * STAND-IN: the district server and the district directory, for tests and hand runs of the app.
 * It is not part of the app. One loopback HTTP server answers:
 *   POST /ws/PublicPortalService   the district server's SOAP 1.1 operations (JSON answers, getServerInfo in XML)
 *   GET/POST /saml/signin          the SAML sign-in page (named in the server info after useSamlSignIn(true))
 *   GET  /powersource/...          the directory: districts/{code}, districts?serverUrl=, districts/search,
 *                                  faqs?userType=, troubleshooting
 * State comes from stubs/server/data/district.json and lives in memory (see DistrictData).
 *
 * Run by hand: java -cp <test classpath> com.melvivik.powerschool.android.standin.StandInServer [port]
 */
package com.melvivik.powerschool.android.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Routes every request through one handler by path, sending any thrown exception back as a 500
 * with its text. SOAP bodies are parsed with namespaces on, every leaf element under the first
 * body element is gathered into a name-to-values map, and the element's local name picks the
 * DistrictData call; a Refused exception becomes a refusal answer instead of an error. Directory
 * answers work on copies of the district rows, where a row whose server is "self" gets this
 * server's loopback address and actual port, so lookups by serverUrl find it even when port 0 was
 * asked for.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8642;

    private static final String DATA_FILE = "stubs/server/data/district.json";

    private static final int PAGE_SIZE = 25;

    public static final String SAML_SIGN_IN = "/saml/signin";

    private final HttpServer httpServer;

    private final DistrictData districtData;

    private StandInServer(HttpServer httpServer, DistrictData districtData) {
        this.httpServer = httpServer;
        this.districtData = districtData;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("District server: " + server.getBaseUrl());
        System.out.println("Directory:       " + server.getDirectoryUrl());
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        InputStream in = new java.io.FileInputStream(DATA_FILE);
        ObjectNode data;
        try {
            data = (ObjectNode) DistrictData.MAPPER.readTree(in);
        } finally {
            in.close();
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final StandInServer server = new StandInServer(httpServer, new DistrictData(data));
        httpServer.createContext("/", exchange -> server.handle(exchange));
        httpServer.start();
        return server;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** The district server address a user types: http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The directory's base URL, for PowerSourceServiceClient.setBaseUrl. */
    public String getDirectoryUrl() {
        return getBaseUrl() + "/powersource";
    }

    /** The mails the server has "sent" (username lists, recovery tokens). */
    public List<String> getSentMail() {
        return districtData.sentMail();
    }

    /** Makes the server info name the SAML sign-in page (true) or none (false, the default). */
    public void useSamlSignIn(boolean on) {
        districtData.setSamlEndPoint(on ? SAML_SIGN_IN : "");
    }

    /** The first row of a table whose key has this value, as the server holds it now (a test may change it), or null. */
    public JsonNode find(String table, String key, String value) {
        return districtData.find(table, key, value);
    }

    /** A table's rows, as the server holds them now (a test may add to them). */
    public JsonNode table(String table) {
        return districtData.table(table);
    }

    /** Makes every ticket issued so far expired. */
    public void expireTickets() {
        districtData.expireTickets();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/ws/PublicPortalService") && exchange.getRequestMethod().equals("POST")) {
                soap(exchange);
            } else if (path.equals(SAML_SIGN_IN)) {
                samlSignIn(exchange);
            } else if (path.startsWith("/powersource/")) {
                JsonNode answer = directory(path.substring("/powersource/".length()), query);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not found");
                } else {
                    send(exchange, 200, "application/json; charset=UTF-8", DistrictData.MAPPER.writeValueAsString(answer));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void soap(HttpExchange exchange) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element operation = firstChild(firstChild(envelope));
        if (operation == null) {
            send(exchange, 400, "text/plain", "No operation");
            return;
        }
        // every leaf element of the operation, by name (lists repeat the element)
        Map<String, List<String>> request = new HashMap<String, List<String>>();
        collect(operation, request);
        String name = operation.getLocalName();
        if (name.equals("getServerInfo")) {
            send(exchange, 200, "text/xml; charset=UTF-8", districtData.getServerInfoXml());
            return;
        }
        JsonNode answer;
        try {
            if (name.equals("login")) answer = districtData.login(request);
            else if (name.equals("getStudentData")) answer = districtData.getStudentData(request);
            else if (name.equals("getStudentPhoto")) answer = districtData.getStudentPhoto(request);
            else if (name.equals("storeNotificationSettings")) answer = districtData.storeNotificationSettings(request);
            else if (name.equals("recoverUserName")) answer = districtData.recoverUserName(request);
            else if (name.equals("sendPasswordRecoveryEmail")) answer = districtData.sendPasswordRecoveryEmail(request);
            else if (name.equals("recoverPassword")) answer = districtData.recoverPassword(request);
            else if (name.equals("getCredentialComplexityRules")) answer = districtData.getCredentialComplexityRules(request);
            else {
                send(exchange, 500, "text/xml; charset=UTF-8", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>Unknown operation</faultstring>"
                        + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>");
                return;
            }
        } catch (DistrictData.Refused refused) {
            answer = DistrictData.refusal(refused);
        }
        send(exchange, 200, "application/json; charset=UTF-8", DistrictData.MAPPER.writeValueAsString(answer));
    }

    /**
     * The sign-in page: a form that posts username and password; a good one sets the session
     * cookie and redirects back here, where the session cookie gets the user session as the app's
     * SAML sign-in expects it.
     */
    private void samlSignIn(HttpExchange exchange) throws IOException {
        boolean posted = exchange.getRequestMethod().equals("POST");
        if (posted) {
            Map<String, String> form = query(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String id = districtData.samlSignIn(form.get("username"), form.get("password"));
            if (id != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "SAMLSESSION=" + id + "; Path=/");
                exchange.getResponseHeaders().set("Location", SAML_SIGN_IN);
                send(exchange, 302, "text/plain", "");
                return;
            }
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        JsonNode session = null;
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (cookie.startsWith("SAMLSESSION=")) session = districtData.samlSession(cookie.substring("SAMLSESSION=".length()));
        }
        if (session != null) {
            send(exchange, 200, "application/vnd.powerschool-mobile-login-public+json", DistrictData.MAPPER.writeValueAsString(session));
        } else {
            send(exchange, 200, "text/html; charset=UTF-8", "<html><body>" + (posted ? "<p>Invalid username or password</p>" : "")
                    + "<form method=\"post\" action=\"" + SAML_SIGN_IN + "\"><input name=\"username\">"
                    + "<input name=\"password\" type=\"password\"><input type=\"submit\" value=\"Sign in\"></form></body></html>");
        }
    }

    /** The directory's answers; null means 404. */
    private JsonNode directory(String path, Map<String, String> query) throws Exception {
        List<JsonNode> districts = new ArrayList<JsonNode>();
        for (JsonNode district : districtData.table("districts")) {
            ObjectNode copy = (ObjectNode) DistrictData.copy(district);
            if (district.path("server").asText().equals("self")) {
                ObjectNode server = copy.putObject("server");
                server.put("serverAddress", "127.0.0.1");
                server.put("portNumber", String.valueOf(getPort()));
                server.put("sslEnabled", false);
            }
            districts.add(copy);
        }
        if (path.equals("faqs")) {
            int userType = Integer.parseInt(query.containsKey("userType") ? query.get("userType") : "-1");
            ArrayNode faqs = JsonNodeFactory.instance.arrayNode();
            for (JsonNode faq : districtData.table("faqs")) {
                int audience = faq.path("audience").asInt();
                if (userType <= 0 || audience == 0 || audience == userType) faqs.add(faq);
            }
            return faqs;
        }
        if (path.equals("troubleshooting")) {
            return districtData.table("troubleshooting");
        }
        if (path.equals("districts") && query.containsKey("serverUrl")) {
            URI wanted = URI.create(query.get("serverUrl"));
            for (JsonNode district : districts) {
                JsonNode server = district.path("server");
                int port = wanted.getPort() != -1 ? wanted.getPort() : wanted.getScheme().equals("https") ? 443 : 80;
                if (server.path("serverAddress").asText().equalsIgnoreCase(wanted.getHost())
                        && server.path("portNumber").asText().equals(String.valueOf(port))
                        && server.path("sslEnabled").asBoolean() == wanted.getScheme().equals("https")) {
                    return district;
                }
            }
            return null;
        }
        if (path.equals("districts/search")) {
            List<JsonNode> found = new ArrayList<JsonNode>();
            for (JsonNode district : districts) {
                boolean matches = contains(district.path("name").asText(), query.get("districtName"));
                if (query.containsKey("schoolName")) {
                    boolean school = false;
                    for (JsonNode schoolName : district.path("schools")) school |= contains(schoolName.asText(), query.get("schoolName"));
                    matches &= school;
                }
                if (matches) found.add(district);
            }
            Collections.sort(found, new Comparator<JsonNode>() {
                public int compare(JsonNode a, JsonNode b) {
                    return a.path("name").asText().compareToIgnoreCase(b.path("name").asText());
                }
            });
            ObjectNode response = JsonNodeFactory.instance.objectNode();
            ArrayNode page = response.putArray("districts");
            for (JsonNode district : found.subList(0, Math.min(PAGE_SIZE, found.size()))) page.add(district);
            response.put("total", found.size());
            response.put("count", page.size());
            return response;
        }
        if (path.startsWith("districts/")) {
            for (JsonNode district : districts) {
                if (district.path("code").asText().equals(path.substring("districts/".length()))) return district;
            }
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return part == null || text.toLowerCase().contains(part.toLowerCase());
    }

    private static Element firstChild(Node parent) {
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) return (Element) child;
        }
        return null;
    }

    private static void collect(Element element, Map<String, List<String>> request) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                if (firstChild(child) != null) {
                    collect((Element) child, request);
                } else {
                    String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                    if (!request.containsKey(name)) request.put(name, new ArrayList<String>());
                    request.get(name).add(child.getTextContent());
                }
            }
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
