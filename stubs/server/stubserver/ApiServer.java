// Stand-in for the app's server, for tests and the local start; the SMS and mail gateways are stood in by its log.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's JSON operations ({@code POST /api/index.php}), image uploads and their downloads
 * ({@code GET /api/<folder>/<name>}) from an in-memory copy of {@code seed.json}. Every request is
 * handled under this object's lock.
 */
public class ApiServer {

    private static final List<String> USER_KEYS = List.of("id", "user_name", "user_phone", "user_email",
            "date_of_joining", "phone_verified", "profile_pic", "mpin_updated", "wallet", "ref_balance",
            "msg_scroll", "user_ref_no", "mpin");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long OTP_MILLIS = 15 * 60 * 1000;
    private static final Pattern OTP_LINE = Pattern.compile("SMS to (\\S+): Your OTP is (\\d+)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String msgScroll;
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final List<Map<String, String>> statements = new ArrayList<>();
    private final Set<String> coupons = new HashSet<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private final Map<String, String> otpCodes = new HashMap<>();
    private final Map<String, Long> otpExpiry = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private int nextAccountId = 1;
    private int nextStatementId = 1;
    private HttpServer server;

    /** A refusal: answered with this status and message instead of 200. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json not found next to ApiServer");
            }
            JsonObject seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            msgScroll = seed.get("msg_scroll").getAsString();
            seed.getAsJsonArray("coupons").forEach(c -> coupons.add(c.getAsString()));
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                Map<String, String> a = newAccount(str(e.getAsJsonObject(), "user_phone"));
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    a.put(f.getKey(), f.getValue().getAsString());
                }
                accounts.put(a.get("user_phone"), a);
            }
            for (JsonElement e : seed.getAsJsonArray("statements")) {
                JsonObject s = e.getAsJsonObject();
                addStatement(str(s, "phone"), str(s, "tr_type"), str(s, "amount"), str(s, "description"), str(s, "addedon"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lifecycle ----

    /** Binds 127.0.0.1 on a free port, starts, and returns the API root URL. */
    public synchronized String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/api/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** Stops the server; outside the lock, since a request being answered waits for it. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    // ---- test access ----

    /** The gateway log: SMS, password-reset mail and help-desk mail, oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last OTP code sent to this phone, or null. */
    public synchronized String lastOtp(String phone) {
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = OTP_LINE.matcher(log.get(i));
            if (m.matches() && m.group(1).equals(phone)) {
                return m.group(2);
            }
        }
        return null;
    }

    /** Makes the phone's current OTP expired. */
    public synchronized void expireOtp(String phone) {
        if (otpExpiry.containsKey(phone)) {
            otpExpiry.put(phone, System.currentTimeMillis() - 1);
        }
    }

    /** A copy of all fields of the account (password, mpin, wallet, id_card, cheque, acc_count, ...), or null. */
    public synchronized Map<String, String> account(String phone) {
        Map<String, String> a = accounts.get(phone);
        return a == null ? null : new LinkedHashMap<>(a);
    }

    public synchronized void approveIdCard(String phone) {
        user(phone).put("id_card_status", "1");
    }

    public synchronized void approveCheque(String phone) {
        user(phone).put("cheque_status", "1");
    }

    /** An administrator rejects the account; it counts in its referrer's "rejected". */
    public synchronized void reject(String phone) {
        user(phone).put("rejected", "1");
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path.substring("/api/".length()));
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject reply;
            synchronized (this) {
                try {
                    switch (path) {
                        case "/api/index.php" -> reply = operation(new String(body, StandardCharsets.UTF_8));
                        case "/api/upload_profile_pic.php" -> reply = upload(ex, body, "mobile", "profile_pic", null, "pro_pics");
                        case "/api/upload_cheque.php" -> reply = upload(ex, body, "phone", "cheque", "cheque_status", "cheque");
                        case "/api/upload_pan.php" -> reply = upload(ex, body, "phone", "id_card", "id_card_status", "pan_card");
                        default -> {
                            ex.sendResponseHeaders(404, -1);
                            return;
                        }
                    }
                } catch (Refusal r) {
                    reply = reply(r.status, r.getMessage(), null);
                }
            }
            byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    /** Answers GET /api/<folder>/<name> with an uploaded file's bytes, or 404 for a name it doesn't hold. */
    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(key);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private JsonObject reply(int status, String message, JsonElement result) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }

    private JsonObject ok(String message) {
        return reply(200, message, null);
    }

    private JsonObject ok(String message, JsonElement result) {
        return reply(200, message, result);
    }

    // ---- operations ----

    private JsonObject operation(String body) {
        JsonObject request = null;
        try {
            request = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            // refused below
        }
        if (request == null) {
            throw new Refusal(101, "Bad request");
        }
        JsonObject p = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        String phone = str(p, "phone");
        switch (str(request, "name")) {
            case "login": {
                Map<String, String> a = accounts.get(phone);
                if (a == null || !a.get("password").equals(str(p, "password"))) {
                    throw new Refusal(101, "Invalid phone or password");
                }
                JsonObject result = new JsonObject();
                result.add("user", userJson(a));
                return ok("Login successful", result);
            }
            case "register": {
                String name = str(p, "name");
                String password = str(p, "password");
                String reference = str(p, "reference");
                if (phone.isEmpty() || name.isEmpty() || password.isEmpty()) {
                    throw new Refusal(101, "Phone, name and password are required");
                }
                if (accounts.containsKey(phone)) {
                    throw new Refusal(102, "Phone already registered");
                }
                if (!accounts.containsKey(reference)) {
                    throw new Refusal(103, "Invalid reference");
                }
                Map<String, String> a = newAccount(phone);
                a.put("user_name", name);
                a.put("password", password);
                a.put("user_email", str(p, "email"));
                a.put("user_ref_no", reference);
                a.put("phone_verified", verifiedPhones.contains(phone) ? "1" : "0");
                accounts.put(phone, a);
                return ok("Registered", userJson(a));
            }
            case "phone_check":
                user(phone);
                return ok("Phone registered");
            case "otp_request": {
                if (phone.isEmpty()) {
                    throw new Refusal(101, "Phone is required");
                }
                String code = String.format("%04d", random.nextInt(10000));
                otpCodes.put(phone, code);
                otpExpiry.put(phone, System.currentTimeMillis() + OTP_MILLIS);
                log("SMS to " + phone + ": Your OTP is " + code);
                return ok("OTP sent");
            }
            case "otp_verify": {
                String code = otpCodes.get(phone);
                if (code == null || !code.equals(str(p, "otp"))) {
                    throw new Refusal(101, "Wrong OTP");
                }
                if (otpExpiry.get(phone) < System.currentTimeMillis()) {
                    throw new Refusal(110, "OTP expired");
                }
                otpCodes.remove(phone);
                otpExpiry.remove(phone);
                verifiedPhones.add(phone);
                if (accounts.containsKey(phone)) {
                    accounts.get(phone).put("phone_verified", "1");
                }
                return ok("OTP verified");
            }
            case "refresh":
                return ok("OK", userJson(user(phone)));
            case "pin_update": {
                Map<String, String> a = user(phone);
                String mpin = required(p, "mpin");
                a.put("mpin", mpin);
                a.put("mpin_updated", "1");
                return ok("MPIN updated");
            }
            case "pin_change": {
                Map<String, String> a = user(phone);
                String mpin = required(p, "mpin");
                if (!a.get("mpin").equals(str(p, "mpin_old"))) {
                    throw new Refusal(101, "Old MPIN does not match");
                }
                a.put("mpin", mpin);
                a.put("mpin_updated", "1");
                return ok("MPIN changed");
            }
            case "password_change": {
                Map<String, String> a = user(phone);
                String password = required(p, "password");
                if (!a.get("password").equals(str(p, "password_old"))) {
                    throw new Refusal(101, "Old password does not match");
                }
                a.put("password", password);
                return ok("Password changed");
            }
            case "reset_password": {
                Map<String, String> a = accounts.get(phone);
                if (a == null || a.get("user_email").isEmpty() || !a.get("user_email").equalsIgnoreCase(str(p, "email"))) {
                    throw new Refusal(101, "Phone and email do not match");
                }
                String password = randomPassword();
                a.put("password", password);
                log("Mail to " + a.get("user_email") + ": your new password is " + password);
                return ok("A new password has been mailed to you");
            }
            case "statement": {
                user(phone);
                JsonArray rows = new JsonArray();
                for (Map<String, String> row : statements) {
                    if (row.get("phone").equals(phone)) {
                        rows.add(gson.toJsonTree(row));
                    }
                }
                return ok("OK", rows);
            }
            case "ref_status": {
                Map<String, String> a = user(phone);
                int total = 0;
                int rejected = 0;
                for (Map<String, String> other : accounts.values()) {
                    if (other.get("user_ref_no").equals(phone)) {
                        total++;
                        if (other.get("rejected").equals("1")) {
                            rejected++;
                        }
                    }
                }
                return ok("OK", object("total", String.valueOf(total), "rejected", String.valueOf(rejected),
                        "income", a.get("ref_balance")));
            }
            case "get_verification":
                return ok("OK", pick(user(phone), "id", "id_card", "id_card_status", "cheque", "cheque_status",
                        "bank_name", "account_number", "branch_name", "ifsc_code"));
            case "set_verification_id": {
                Map<String, String> a = user(phone);
                a.put("id_name", required(p, "name"));
                a.put("id_number", required(p, "number"));
                a.put("id_card_status", "0");
                return ok("ID details submitted");
            }
            case "set_verification_bank": {
                Map<String, String> a = user(phone);
                a.put("bank_name", required(p, "bank_name"));
                a.put("account_number", required(p, "acc_no"));
                a.put("branch_name", required(p, "branch"));
                a.put("ifsc_code", required(p, "ifsc"));
                a.put("cheque_status", "0");
                return ok("Bank details submitted");
            }
            case "d_transfer": {
                String src = str(p, "src_phone");
                String dest = str(p, "dest_phone");
                Map<String, String> from = user(src);
                Map<String, String> to = accounts.get(dest);
                if (to == null) {
                    throw new Refusal(104, "Receiver not registered");
                }
                if (dest.equals(src)) {
                    throw new Refusal(101, "Cannot transfer to yourself");
                }
                BigDecimal amount = amount(p);
                BigDecimal wallet = new BigDecimal(from.get("wallet"));
                if (amount.compareTo(wallet) > 0) {
                    throw new Refusal(101, "Insufficient balance");
                }
                from.put("wallet", plain(wallet.subtract(amount)));
                to.put("wallet", plain(new BigDecimal(to.get("wallet")).add(amount)));
                addStatement(src, "2", plain(amount), "Transfer to " + dest, now());
                addStatement(dest, "1", plain(amount), "Transfer from " + src, now());
                return ok("Transfer successful");
            }
            case "sell": {
                Map<String, String> a = user(phone);
                if (!a.get("mpin").equals(str(p, "mpin"))) {
                    throw new Refusal(101, "Wrong MPIN");
                }
                String type = str(p, "tr_type");
                if (!type.matches("[1-5]")) {
                    throw new Refusal(101, "Invalid sell type");
                }
                BigDecimal amount = amount(p);
                BigDecimal wallet = new BigDecimal(a.get("wallet"));
                if (amount.compareTo(wallet) > 0) {
                    throw new Refusal(101, "Insufficient balance");
                }
                String countKey = type.equals("4") ? "acc_count" : "general_count";
                int count = Integer.parseInt(a.get(countKey));
                if (count <= 0) {
                    throw new Refusal(101, type.equals("4") ? "No account left to sell" : "No coins left to sell");
                }
                a.put("wallet", plain(wallet.subtract(amount)));
                a.put(countKey, String.valueOf(count - 1));
                addStatement(phone, "2", plain(amount), type.equals("4") ? "Account sale" : "Coin sale (type " + type + ")", now());
                return ok("Sell request placed");
            }
            case "get_buy_status": {
                Map<String, String> a = user(phone);
                if (a.get("last_top").isEmpty()) {
                    throw new Refusal(105, "No package bought yet");
                }
                return ok("OK", pick(a, "id", "acc_count", "general_count", "reg_top", "ess_top", "last_top"));
            }
            case "redeem_coupon": {
                Map<String, String> a = user(phone);
                String coupon = str(p, "coupon");
                String product = str(p, "product");
                if (!coupons.contains(coupon)) {
                    throw new Refusal(101, "Invalid coupon");
                }
                if (usedCoupons.contains(coupon)) {
                    throw new Refusal(101, "Coupon already used");
                }
                switch (product) {
                    case "1" -> a.put("reg_top", "1");
                    case "3" -> a.put("ess_top", "1");
                    case "2", "5" -> a.put("general_count", String.valueOf(Integer.parseInt(a.get("general_count")) + 1));
                    case "4" -> a.put("acc_count", String.valueOf(Integer.parseInt(a.get("acc_count")) + 1));
                    default -> throw new Refusal(101, "Invalid product");
                }
                usedCoupons.add(coupon);
                a.put("last_top", product);
                return ok("Coupon redeemed");
            }
            case "helpdesk": {
                user(phone);
                log("Mail to admin from " + phone + " (" + str(p, "email") + "), type " + str(p, "type") + ": " + str(p, "msg"));
                return ok("Query sent");
            }
            default:
                throw new Refusal(101, "Unknown operation");
        }
    }

    // ---- uploads ----

    private JsonObject upload(HttpExchange ex, byte[] body, String phonePart, String field, String statusField, String dir) {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> data = new HashMap<>();
        parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body, fields, data);
        Map<String, String> a = user(fields.getOrDefault(phonePart, ""));
        String fileName = fields.get("image");
        if (fileName == null || fileName.isEmpty() || data.get("image").length == 0) {
            throw new Refusal(101, "No image received");
        }
        files.put(dir + "/" + fileName, data.get("image"));
        a.put(field, fileName);
        if (statusField != null) {
            a.put(statusField, "0");
        }
        return ok("Image uploaded");
    }

    /**
     * Splits a multipart/form-data body. Text parts go into fields (name -> value); file parts put their
     * file name into fields and their bytes into data.
     */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> data) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) {
            throw new Refusal(101, "Expected multipart/form-data");
        }
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the string search.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + bm.group(1);
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int start = text.indexOf("\r\n", pos) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            if (start < 2 || end < 0) {
                break;
            }
            int split = text.indexOf("\r\n\r\n", start);
            if (split >= 0 && split < end) {
                String headers = text.substring(start, split);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                byte[] bytes = text.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null && fileName != null) {
                    fields.put(name, fileName.replaceAll(".*[/\\\\]", ""));
                    data.put(name, bytes);
                } else if (name != null) {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8).trim());
                }
            }
            pos = end + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    // ---- helpers ----

    private Map<String, String> newAccount(String phone) {
        Map<String, String> a = new LinkedHashMap<>();
        for (String key : USER_KEYS) {
            a.put(key, "");
        }
        a.remove("msg_scroll");
        a.put("id", String.valueOf(nextAccountId++));
        a.put("user_phone", phone);
        a.put("date_of_joining", LocalDate.now().toString());
        for (String key : List.of("phone_verified", "mpin_updated", "wallet", "ref_balance", "rejected",
                "id_card_status", "cheque_status", "acc_count", "general_count", "reg_top", "ess_top")) {
            a.put(key, "0");
        }
        for (String key : List.of("password", "id_name", "id_number", "id_card", "cheque", "bank_name",
                "account_number", "branch_name", "ifsc_code", "last_top")) {
            a.put(key, "");
        }
        return a;
    }

    private Map<String, String> user(String phone) {
        Map<String, String> a = accounts.get(phone);
        if (a == null) {
            throw new Refusal(104, "Phone not registered");
        }
        return a;
    }

    private JsonObject userJson(Map<String, String> a) {
        JsonObject user = pick(a, USER_KEYS.toArray(new String[0]));
        user.addProperty("msg_scroll", msgScroll);
        return user;
    }

    private static JsonObject pick(Map<String, String> a, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, a.getOrDefault(key, ""));
        }
        return o;
    }

    private static JsonObject object(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private void addStatement(String phone, String type, String amount, String description, String addedOn) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(nextStatementId++));
        row.put("tr_type", type);
        row.put("amount", amount);
        row.put("phone", phone);
        row.put("description", description);
        row.put("addedon", addedOn);
        statements.add(row);
    }

    private void log(String line) {
        log.add(line);
    }

    /** A parameter as a string ("" when absent or null); numbers come back as their text. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String required(JsonObject p, String key) {
        String value = str(p, key);
        if (value.isEmpty()) {
            throw new Refusal(101, "Missing " + key);
        }
        return value;
    }

    private static BigDecimal amount(JsonObject p) {
        try {
            BigDecimal amount = new BigDecimal(str(p, "amount"));
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal(101, "Invalid amount");
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
