/*
 * Keeps each member's SMS check in memory, and locks last until reset; no text message is sent,
 * since every code lands in an inbox that tests read with smsTo.
 */
package pointpartner;

import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the gateway's SMS check of a member's phone (SmsAuthRequestService of the SDK):
 * POST /point-partner/checksmsauth/v3 and its XML form /point-partner/checksmsauth/v1 (the state of
 * the member's check), /point-partner/smsauth/requestsmsauthcode/v3 (sends a code to tel_no) and
 * /point-partner/smsauth/verifysmsauthcode/v3 (the code sent is the code that verifies). Each
 * request carries the member's access token as Authorization (401 when it is not valid).
 * Answers are result_status SUCCESS with auth_status NEED_AUTHENTICATION (no phone checked),
 * NEED_VERIFICATION (a code is out), VERIFIED (the code just matched), AUTHENTICATED (checked
 * before), WRONG_CODE, INVALID_PHONE_NUMBER, or LOCKED with lock_type SMS_LOCK (after
 * {@link #WRONG_CODE_LIMIT} wrong codes) or AUDIT_LOCK (set with {@link #auditLock}).
 */
public final class SmsCheck {

    /** Wrong codes in a row that lock the member's SMS check. */
    public static final int WRONG_CODE_LIMIT = 3;

    /** The SMS check of one member. */
    private static final class Check {
        String verifiedPhone;
        String pendingPhone;
        String pendingCode;
        int wrongCodes;
        boolean smsLocked;
    }

    private final PointPartnerServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Check> checks = new HashMap<>();
    private final Set<String> auditLocked = new HashSet<>();
    /** The last code sent to each phone number: what the member's phone shows. */
    private final Map<String, String> inbox = new LinkedHashMap<>();

    SmsCheck(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", "/point-partner/checksmsauth/v3", request -> answer(request, this::check));
        http.route("POST", "/point-partner/checksmsauth/v1", request -> answerXml(request, this::check));
        http.route("POST", "/point-partner/smsauth/requestsmsauthcode/v3", request -> answer(request, this::send));
        http.route("POST", "/point-partner/smsauth/verifysmsauthcode/v3", request -> answer(request, this::verify));
    }

    synchronized void reset() {
        checks.clear();
        auditLocked.clear();
        inbox.clear();
    }

    /** The audit puts the member's SMS check under lock. */
    public synchronized void auditLock(String member) {
        auditLocked.add(member);
    }

    /** The last code sent to a phone number, or null when none was sent. */
    public synchronized String smsTo(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    private interface Step {
        /** The auth_status and lock_type of the answer. */
        String[] run(Check check, Request request);
    }

    private Response answer(Request request, Step step) {
        String[] outcome = outcome(request, step);
        if (outcome == null) return Response.json(401, result("AUTHENTICATION_ERROR", "INVALID_TOKEN", null, null));
        if (outcome.length == 0) return Response.json(400, result("BUSINESS_ERROR", "INVALID_PARAMETER", null, null));
        return Response.json(200, result("SUCCESS", null, outcome[0], outcome[1]));
    }

    private Response answerXml(Request request, Step step) {
        String[] outcome = outcome(request, step);
        if (outcome == null) return xml(401, "AUTHENTICATION_ERROR", "INVALID_TOKEN", null, null);
        if (outcome.length == 0) return xml(400, "BUSINESS_ERROR", "INVALID_PARAMETER", null, null);
        return xml(200, "SUCCESS", null, outcome[0], outcome[1]);
    }

    /** Null when the token is not valid, empty when the app's parameters are missing. */
    private synchronized String[] outcome(Request request, Step step) {
        String member = server.members.memberOfHeader(request.header("Authorization"));
        if (member == null) return null;
        if (isBlank(request.param("app_id")) || isBlank(request.param("app_key")) || isBlank(request.param("app_ver"))) {
            return new String[0];
        }
        Check check = checks.computeIfAbsent(member, m -> new Check());
        if (auditLocked.contains(member)) return new String[] {"LOCKED", "AUDIT_LOCK"};
        if (check.smsLocked) return new String[] {"LOCKED", "SMS_LOCK"};
        return step.run(check, request);
    }

    private String[] check(Check check, Request request) {
        if (check.verifiedPhone != null) return status("AUTHENTICATED");
        return status(check.pendingCode != null ? "NEED_VERIFICATION" : "NEED_AUTHENTICATION");
    }

    private String[] send(Check check, Request request) {
        if (check.verifiedPhone != null) return status("AUTHENTICATED");
        String phone = request.param("tel_no");
        if (phone == null || !phone.matches("0\\d{9,10}")) return status("INVALID_PHONE_NUMBER");
        check.pendingPhone = phone;
        check.pendingCode = String.format("%06d", random.nextInt(1_000_000));
        // No SMS goes out: the code is only stored in inbox, and a later send to the same number
        // overwrites it.
        inbox.put(phone, check.pendingCode);
        return status("NEED_VERIFICATION");
    }

    private String[] verify(Check check, Request request) {
        if (check.verifiedPhone != null) return status("AUTHENTICATED");
        if (check.pendingCode == null) return status("NEED_AUTHENTICATION");
        if (!check.pendingCode.equals(request.param("code"))) {
            check.wrongCodes++;
            if (check.wrongCodes >= WRONG_CODE_LIMIT) {
                check.smsLocked = true;
                return new String[] {"LOCKED", "SMS_LOCK"};
            }
            return status("WRONG_CODE");
        }
        check.verifiedPhone = check.pendingPhone;
        check.pendingPhone = null;
        check.pendingCode = null;
        check.wrongCodes = 0;
        return status("VERIFIED");
    }

    private static String[] status(String authStatus) {
        return new String[] {authStatus, null};
    }

    private static Map<String, Object> result(String resultStatus, String detail, String authStatus, String lockType) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result_status", resultStatus);
        body.put("result_detail", detail == null ? List.of() : List.of(detail));
        if (authStatus != null) body.put("auth_status", authStatus);
        if (lockType != null) body.put("lock_type", lockType);
        return body;
    }

    /** The XML of the v1 check, read by the SDK's TikXml RootResponse adapter. */
    private static Response xml(int status, String resultStatus, String detail, String authStatus, String lockType) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        xml.append("<result_status><value>").append(resultStatus).append("</value></result_status>");
        if (detail != null) xml.append("<result_detail><value>").append(detail).append("</value></result_detail>");
        if (authStatus != null) xml.append("<auth_status>").append(authStatus).append("</auth_status>");
        if (lockType != null) xml.append("<lock_type>").append(lockType).append("</lock_type>");
        return Response.text(status, "application/xml; charset=utf-8", xml.append("</root>").toString());
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
