/*
 * STAND-IN: the district server's data and rules, for the stand-in server (StandInServer).
 * It is not part of the app. It keeps the state loaded from stubs/server/data/district.json in
 * memory (accounts, sessions, students and their school records, notification settings, recovery
 * tokens, sent mail) and computes every answer from the request. The JSON keys are the bean
 * property names of the app's data.mo classes.
 */
package com.melvivik.powerschool.android.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

class DistrictData {

    static final ObjectMapper MAPPER = new ObjectMapper();

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private static final Pattern RELATIVE_DAY = Pattern.compile("^([+-]\\d+)d$");

    private static final Pattern ISO_DAY = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})$");

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    /** A refusal with a message code, answered as {"return":{"messageVOs":[...]}}. */
    static class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private static class Session {
        ObjectNode account;
        long expiresAt;
    }

    private static class RecoveryToken {
        ObjectNode account;
        long expiresAt;
    }

    private final ObjectNode data;
    private final TimeZone zone;
    private final long ticketTtlMillis;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, RecoveryToken> recoveryTokens = new HashMap<String, RecoveryToken>();
    final List<String> outbox = new ArrayList<String>();
    private String samlEndPoint = "";
    private final Map<String, JsonNode> samlSessions = new HashMap<String, JsonNode>();

    DistrictData(ObjectNode data) {
        this.data = data;
        this.zone = TimeZone.getTimeZone(data.path("server").path("timeZone").asText());
        this.ticketTtlMillis = data.path("server").path("ticketTtlSeconds").asLong(1800) * 1000L;
        Iterator<Map.Entry<String, JsonNode>> tables = data.getFields();
        while (tables.hasNext()) {
            Map.Entry<String, JsonNode> table = tables.next();
            for (JsonNode row : table.getValue()) {
                if (row.isObject()) {
                    resolveDates((ObjectNode) row, table.getKey().equals("bulletins"));
                }
            }
        }
    }

    /**
     * "+3d"/"-14d" (days from today) and "yyyy-MM-dd" become epoch ms of that day's midnight in the
     * server zone; bulletin dates are server wall-clock times written as if UTC.
     */
    private void resolveDates(ObjectNode row, boolean wallClock) {
        Iterator<Map.Entry<String, JsonNode>> fields = row.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (field.getValue().isContainerNode()) {
                for (JsonNode child : field.getValue().isObject() ? java.util.Collections.singletonList(field.getValue()) : field.getValue()) {
                    if (child.isObject()) resolveDates((ObjectNode) child, wallClock);
                }
                continue;
            }
            if (!field.getValue().isTextual()) {
                continue;
            }
            Calendar day = Calendar.getInstance(zone);
            Matcher relative = RELATIVE_DAY.matcher(field.getValue().asText());
            Matcher iso = ISO_DAY.matcher(field.getValue().asText());
            if (relative.matches()) {
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(relative.group(1).replace("+", "")));
            } else if (iso.matches()) {
                day.set(Integer.parseInt(iso.group(1)), Integer.parseInt(iso.group(2)) - 1, Integer.parseInt(iso.group(3)));
            } else {
                continue;
            }
            Calendar midnight = Calendar.getInstance(wallClock ? TimeZone.getTimeZone("UTC") : zone);
            midnight.clear();
            midnight.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            row.put(field.getKey(), midnight.getTimeInMillis());
        }
    }

    // ---- district server operations; each returns the JSON body ----

    synchronized ObjectNode login(Map<String, List<String>> request) {
        ObjectNode account = account(param(request, "username"), intParam(request, "userType"));
        ObjectNode answer = NODES.objectNode();
        ObjectNode session = answer.putObject("userSessionVO");
        if (account == null || !account.path("password").asText().equals(param(request, "password"))) {
            session.put("loginSuccessful", false);
            answer.putArray("messageVOs").add(message(1, "Invalid username or password"));
            return wrap(answer);
        }
        String ticket = "ST-" + new BigInteger(96, random).toString(36);
        Session state = new Session();
        state.account = account;
        state.expiresAt = System.currentTimeMillis() + ticketTtlMillis;
        sessions.put(ticket, state);
        session.put("loginSuccessful", true);
        session.put("userId", account.path("userId").asLong());
        session.put("userType", account.path("userType").asInt());
        session.put("serviceTicket", ticket);
        session.put("studentIDs", account.path("students"));
        session.put("serverInfo", serverInfo());
        answer.putArray("messageVOs");
        return wrap(answer);
    }

    synchronized ObjectNode getStudentData(Map<String, List<String>> request) throws Refused {
        ObjectNode account = session(request);
        ObjectNode answer = NODES.objectNode();
        ArrayNode studentDataVOs = answer.putArray("studentDataVOs");
        for (String dcid : list(request, "studentIDs")) {
            if (linked(account, dcid.trim())) {
                studentDataVOs.add(studentData(account, dcid.trim()));
            }
        }
        answer.putArray("messageVOs");
        return wrap(answer);
    }

    synchronized ObjectNode getStudentPhoto(Map<String, List<String>> request) throws IOException {
        ObjectNode answer = NODES.objectNode();
        ObjectNode account;
        try {
            account = session(request);
        } catch (Refused e) {
            answer.putNull("return");
            return answer;
        }
        String dcid = param(request, "studentDcid");
        JsonNode student = find("students", "dcid", dcid);
        if (!linked(account, dcid) || student == null || !student.path("photo").asBoolean()) {
            answer.putNull("return");
            return answer;
        }
        // a plain square whose colour comes from the dcid
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((Long.parseLong(dcid) % 12) / 12f, 0.5f, 0.8f)));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer.put("return", Base64.getEncoder().encodeToString(png.toByteArray()));
        return answer;
    }

    synchronized ObjectNode storeNotificationSettings(Map<String, List<String>> request) throws Refused {
        ObjectNode account = session(request);
        ObjectNode record = null;
        for (JsonNode settings : data.path("notificationSettings")) {
            if (settings.path("guardianStudentId").asText().equals(param(request, "guardianStudentId"))
                    && settings.path("userId").asLong() == account.path("userId").asLong()) {
                record = (ObjectNode) settings;
            }
        }
        if (record == null) {
            throw new Refused(9, "Unknown guardianStudentId");
        }
        List<String> addresses = list(request, "emailAddresses");
        String mainEmail = param(request, "mainEmail");
        for (String address : mainEmail == null ? addresses : concat(addresses, mainEmail)) {
            if (!EMAIL.matcher(address).matches()) {
                throw new Refused(9, "Invalid e-mail address: " + address);
            }
        }
        if ("true".equals(param(request, "additionalguardianEmailOnlySync"))) {
            ArrayNode emailAddresses = record.putArray("emailAddresses");
            for (String address : addresses) emailAddresses.add(address);
        } else {
            String[] flags = {"gradeAndAttSummary", "detailedAssignments", "detailedAttendance", "schoolAnnouncements", "balanceAlerts"};
            for (String flag : flags) record.put(flag, "true".equals(param(request, flag)));
            record.put("frequency", intParam(request, "frequency"));
            if (mainEmail != null) {
                record.put("mainEmail", mainEmail);
            }
        }
        ObjectNode answer = NODES.objectNode();
        answer.putArray("messageVOs").add(message(8, "Notification settings saved"));
        return wrap(answer);
    }

    synchronized ObjectNode recoverUserName(Map<String, List<String>> request) {
        String email = param(request, "emailAddress");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return wrap(message(21, "Invalid e-mail address"));
        }
        List<String> usernames = new ArrayList<String>();
        for (JsonNode account : data.path("accounts")) {
            if (account.path("email").asText().equalsIgnoreCase(email) && account.path("userType").asInt() == intParam(request, "userType")) {
                usernames.add(account.path("username").asText());
            }
        }
        if (usernames.isEmpty()) {
            return wrap(message(20, "No account uses this e-mail address"));
        }
        mail(email, "Your username", "Your username: " + String.join(", ", usernames));
        return wrap(message(19, "E-mail sent"));
    }

    synchronized ObjectNode sendPasswordRecoveryEmail(Map<String, List<String>> request) {
        String email = param(request, "emailAddress");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return wrap(message(21, "Invalid e-mail address"));
        }
        ObjectNode account = account(param(request, "username"), intParam(request, "userType"));
        if (account == null || !account.path("email").asText().equalsIgnoreCase(email)) {
            return wrap(message(20, "No account matches this username and e-mail address"));
        }
        String token = new BigInteger(128, random).toString(36);
        RecoveryToken recoveryToken = new RecoveryToken();
        recoveryToken.account = account;
        recoveryToken.expiresAt = System.currentTimeMillis() + 30 * 60 * 1000L;
        recoveryTokens.put(token, recoveryToken);
        // The link the app opens (its manifest scheme, the host PortalActivity checks, the token as query parameter).
        mail(email, "Reset your password", "parentstudent://recoverpassword?recoveryToken=" + token);
        return wrap(message(19, "E-mail sent"));
    }

    synchronized ObjectNode recoverPassword(Map<String, List<String>> request) {
        ObjectNode reset = NODES.objectNode();
        ArrayNode messages = reset.putArray("messageVOs");
        RecoveryToken token = recoveryTokens.get(param(request, "recoveryToken"));
        ObjectNode account = account(param(request, "username"), intParam(request, "userType"));
        if (token == null || token.expiresAt < System.currentTimeMillis() || token.account != account) {
            messages.add(message(23, "Invalid recovery token"));
            reset.put("successful", false);
            return wrap(reset);
        }
        JsonNode rules = data.path("passwordRules").path(String.valueOf(account.path("userType").asInt()));
        String password = param(request, "newPassword");
        if (password == null) {
            password = "";
        }
        if (password.length() > rules.path("max").asInt()) {
            messages.add(message(24, "Password too long"));
        }
        boolean reused = account.path("password").asText().equals(password);
        for (JsonNode old : account.path("history")) reused |= old.asText().equals(password);
        if (reused) {
            messages.add(message(25, "Password used before"));
        }
        if (rules.path("lettersAndNumbers").asBoolean() && !(password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*"))) {
            messages.add(message(26, "Letters and numbers required"));
        }
        if (password.length() < rules.path("min").asInt()) {
            messages.add(message(27, "Password too short"));
            reset.put("minPasswordLength", rules.path("min").asInt());
        }
        if (rules.path("mixedCase").asBoolean() && !(password.matches(".*[a-z].*") && password.matches(".*[A-Z].*"))) {
            messages.add(message(28, "Mixed case required"));
        }
        if (rules.path("special").asBoolean() && !password.matches(".*[^A-Za-z0-9].*")) {
            messages.add(message(29, "Special character required"));
        }
        if (messages.size() == 0) {
            ((ArrayNode) account.path("history")).add(account.path("password").asText());
            account.put("password", password);
            recoveryTokens.remove(param(request, "recoveryToken"));
        }
        reset.put("successful", messages.size() == 0);
        return wrap(reset);
    }

    synchronized ObjectNode getCredentialComplexityRules(Map<String, List<String>> request) {
        JsonNode rules = data.path("passwordRules").path(param(request, "userType"));
        ObjectNode answer = NODES.objectNode();
        answer.put("successful", !rules.isMissingNode());
        answer.put("requiredCharacterCount", rules.path("min").asInt());
        answer.put("mixOfCaseRequired", rules.path("mixedCase").asBoolean());
        answer.put("lettersAndNumRequired", rules.path("lettersAndNumbers").asBoolean());
        answer.put("specialCharacterRequired", rules.path("special").asBoolean());
        return wrap(answer);
    }

    synchronized String getServerInfoXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<getServerInfoResponse><return>");
        Iterator<Map.Entry<String, JsonNode>> fields = serverInfo().getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            xml.append('<').append(field.getKey()).append('>').append(field.getValue().asText())
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.append("</return></getServerInfoResponse></soapenv:Body></soapenv:Envelope>").toString();
    }

    /** The SAML sign-in page's form: the id of the signed-in session, or null for wrong credentials. */
    synchronized String samlSignIn(String username, String password) {
        for (JsonNode account : data.path("accounts")) {
            if (account.path("username").asText().equalsIgnoreCase(username)) {
                Map<String, List<String>> request = new HashMap<String, List<String>>();
                request.put("username", java.util.Collections.singletonList(username));
                request.put("password", java.util.Collections.singletonList(password));
                request.put("userType", java.util.Collections.singletonList(account.path("userType").asText()));
                JsonNode session = login(request).path("return").path("userSessionVO");
                if (!session.path("loginSuccessful").asBoolean()) return null;
                String id = new BigInteger(96, random).toString(36);
                samlSessions.put(id, session);
                return id;
            }
        }
        return null;
    }

    /** The user session that a SAML sign-in left under this id, or null. */
    synchronized JsonNode samlSession(String id) {
        return id == null ? null : samlSessions.get(id);
    }

    // ---- test controls ----

    /** The sign-in page the server info names for SAML ("" = username and password). */
    synchronized void setSamlEndPoint(String endPoint) {
        samlEndPoint = endPoint;
    }

    synchronized void expireTickets() {
        for (Session session : sessions.values()) {
            session.expiresAt = 0;
        }
    }

    synchronized List<String> sentMail() {
        return new ArrayList<String>(outbox);
    }

    // ---- helpers ----

    private ObjectNode serverInfo() {
        JsonNode server = data.path("server");
        ObjectNode info = NODES.objectNode();
        info.put("apiVersion", server.path("apiVersion").asText());
        info.put("dayLightSavings", (long) zone.getDSTSavings());
        info.put("rawOffset", (long) zone.getRawOffset());
        info.put("serverTime", System.currentTimeMillis());
        info.put("timeZoneName", zone.getID());
        info.put("parentSAMLEndPoint", samlEndPoint);
        info.put("studentSAMLEndPoint", samlEndPoint);
        info.put("teacherSAMLEndPoint", "");
        return info;
    }

    /** The account of the request's ticket; unknown ticket -> 1, expired -> 13. Use slides the TTL. */
    private ObjectNode session(Map<String, List<String>> request) throws Refused {
        Session session = sessions.get(param(request, "serviceTicket"));
        if (session == null) {
            throw new Refused(1, "Invalid service ticket");
        }
        if (session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(param(request, "serviceTicket"));
            throw new Refused(13, "Session expired");
        }
        session.expiresAt = System.currentTimeMillis() + ticketTtlMillis;
        return session.account;
    }

    private ObjectNode account(String username, int userType) {
        for (JsonNode account : data.path("accounts")) {
            if (account.path("username").asText().equalsIgnoreCase(username) && account.path("userType").asInt() == userType) {
                return (ObjectNode) account;
            }
        }
        return null;
    }

    private static boolean linked(JsonNode account, String dcid) {
        for (JsonNode linkedDcid : account.path("students")) {
            if (linkedDcid.asText().equals(dcid)) return true;
        }
        return false;
    }

    private ObjectNode studentData(JsonNode account, String dcid) {
        ObjectNode student = (ObjectNode) copy(find("students", "dcid", dcid));
        String school = student.path("schoolNumber").asText();
        long now = System.currentTimeMillis();

        ArrayNode sections = NODES.arrayNode();
        Set<String> sectionIds = new HashSet<String>();
        Set<String> teacherIds = new HashSet<String>();
        for (JsonNode section : data.path("sections")) {
            ArrayNode enrollments = NODES.arrayNode();
            for (JsonNode enrollment : section.path("enrollments")) {
                if (enrollment.path("studentDcid").asText().equals(dcid)) enrollments.add(enrollment);
            }
            if (enrollments.size() > 0) {
                ObjectNode copy = (ObjectNode) copy(section);
                copy.put("enrollments", enrollments);
                sections.add(copy);
                sectionIds.add(section.path("id").asText());
                teacherIds.add(section.path("teacherID").asText());
            }
        }
        ArrayNode assignments = rows("assignments", "sectionid", sectionIds);
        Set<String> categoryIds = new HashSet<String>();
        Map<String, JsonNode> assignmentsById = new HashMap<String, JsonNode>();
        for (JsonNode assignment : assignments) {
            categoryIds.add(assignment.path("categoryId").asText());
            assignmentsById.put(assignment.path("id").asText(), assignment);
        }
        ArrayNode scores = rows("assignmentScores", "studentDcid", dcid);
        for (JsonNode score : scores) {
            JsonNode assignment = assignmentsById.get(score.path("assignmentId").asText());
            if (!score.has("percent") && assignment != null && score.path("score").asText().matches("[0-9.]+")) {
                double percent = Double.parseDouble(score.path("score").asText()) * 100 / assignment.path("pointspossible").asDouble();
                ((ObjectNode) score).put("percent", String.format(java.util.Locale.US, "%.1f", percent));
            }
        }
        ArrayNode standardGrades = rows("standardsGrades", "studentDcid", dcid);
        Set<String> standardIds = new HashSet<String>();
        for (JsonNode grade : standardGrades) standardIds.add(grade.path("standardId").asText());

        // meal balance = starting balance + the net effect of each lunch transaction
        ArrayNode lunch = rows("lunchTransactions", "studentDcid", dcid);
        double mealBalance = student.path("startingMealBalance").asDouble();
        for (JsonNode transaction : lunch) {
            double netEffect = transaction.path("credit").asDouble() - transaction.path("debit").asDouble();
            ((ObjectNode) transaction).put("neteffect", netEffect);
            mealBalance += netEffect;
        }
        student.put("currentMealBalance", mealBalance);

        // fee balance: a running balance per transaction and the totals
        ArrayNode fees = rows("feeTransactions", "studentDcid", dcid);
        double debit = 0, credit = 0;
        for (JsonNode fee : fees) {
            debit += fee.path("feeAmount").asDouble();
            credit += fee.path("feePaid").asDouble();
            ((ObjectNode) fee).put("feeBalance", debit - credit);
        }
        ObjectNode feeBalance = NODES.objectNode();
        feeBalance.put("id", Long.parseLong(dcid));
        feeBalance.put("schoolid", Long.parseLong(school));
        feeBalance.put("yearid", data.path("server").path("yearId").asInt());
        feeBalance.put("balance", debit - credit);
        feeBalance.put("debit", debit);
        feeBalance.put("credit", credit);

        ArrayNode terms = rows("terms", "schoolNumber", school);
        long shortest = Long.MAX_VALUE;
        for (JsonNode term : terms) {
            long length = term.path("endDate").asLong() - term.path("startDate").asLong();
            if (term.path("startDate").asLong() <= now && now <= term.path("endDate").asLong() && length < shortest) {
                shortest = length;
                student.put("currentTerm", term.path("abbrev").asText());
            }
        }

        ObjectNode studentData = NODES.objectNode();
        studentData.put("studentDcid", Long.parseLong(dcid));
        studentData.put("student", student);
        studentData.put("schools", rows("schools", "schoolNumber", school));
        studentData.put("terms", terms);
        studentData.put("reportingTerms", rows("reportingTerms", "schoolid", school));
        studentData.put("sections", sections);
        studentData.put("teachers", rows("teachers", "id", teacherIds));
        studentData.put("notInSessionDays", rows("notInSessionDays", "schoolNumber", school));
        studentData.put("bulletins", rows("bulletins", "schoolId", school));
        studentData.put("attendanceCodes", rows("attendanceCodes", "schoolid", school));
        studentData.put("attendance", rows("attendance", "studentDcid", dcid));
        studentData.put("finalGrades", rows("finalGrades", "studentDcid", dcid));
        studentData.put("citizenCodes", data.path("citizenCodes"));
        studentData.put("citizenGrades", rows("citizenGrades", "studentDcid", dcid));
        studentData.put("gradeScales", data.path("gradeScales"));
        studentData.put("standards", rows("standards", "id", standardIds));
        studentData.put("standardsGrades", standardGrades);
        studentData.put("feeTypes", rows("feeTypes", "schoolNumber", school));
        studentData.put("feeTransactions", fees);
        studentData.put("feeBalance", feeBalance);
        studentData.put("lunchTransactions", lunch);
        studentData.put("assignmentCategories", rows("assignmentCategories", "id", categoryIds));
        studentData.put("assignments", assignments);
        studentData.put("assignmentScores", scores);
        studentData.put("activities", rows("activities", "studentDcid", dcid));
        for (JsonNode settings : data.path("notificationSettings")) {
            if (settings.path("studentDcid").asText().equals(dcid) && settings.path("userId").asLong() == account.path("userId").asLong()) {
                studentData.put("notificationSettingsVO", settings);
            }
        }
        return studentData;
    }

    /** Copies of the rows of a table whose key equals the value (or is in the set of values). */
    private ArrayNode rows(String table, String key, Object values) {
        ArrayNode rows = NODES.arrayNode();
        for (JsonNode row : data.path(table)) {
            String value = row.path(key).asText();
            if (values instanceof Set ? ((Set<?>) values).contains(value) : values.equals(value)) {
                rows.add(copy(row));
            }
        }
        return rows;
    }

    /** A deep copy (Jackson 1.9 nodes have no deepCopy). */
    static JsonNode copy(JsonNode node) {
        try {
            return MAPPER.readTree(MAPPER.writeValueAsString(node));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonNode find(String table, String key, String value) {
        for (JsonNode row : data.path(table)) {
            if (row.path(key).asText().equals(value)) return row;
        }
        return null;
    }

    JsonNode table(String table) {
        return data.path(table);
    }

    private void mail(String to, String subject, String body) {
        outbox.add("To: " + to + "\nSubject: " + subject + "\n\n" + body);
    }

    private static ObjectNode message(int code, String description) {
        ObjectNode message = NODES.objectNode();
        message.put("msgCode", code);
        message.put("description", description);
        return message;
    }

    static ObjectNode wrap(JsonNode value) {
        ObjectNode result = NODES.objectNode();
        result.put("return", value);
        return result;
    }

    static ObjectNode refusal(Refused refused) {
        ObjectNode answer = NODES.objectNode();
        answer.putArray("messageVOs").add(message(refused.code, refused.getMessage()));
        return wrap(answer);
    }

    private static String param(Map<String, List<String>> request, String name) {
        List<String> values = request.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(Map<String, List<String>> request, String name) {
        String value = param(request, name);
        return value == null ? -1 : Integer.parseInt(value.trim());
    }

    private static List<String> list(Map<String, List<String>> request, String name) {
        List<String> values = request.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    private static List<String> concat(List<String> list, String value) {
        List<String> all = new ArrayList<String>(list);
        all.add(value);
        return all;
    }
}
