// Stand-in for the checkout server (ServerClient's production and sandbox hosts: the
// LibrarySecuredServlet / LibraryServlet form-post API and the ImageServlet POS logo).
// A billing service: every payment answers unpaid (an error the checkout shows) unless a test's
// own call setPaying(true) switches it to pay. Binds 127.0.0.1 on an ephemeral port, one per JVM,
// and points the properties checkout.host and checkout.sandbox.host at it.
//
// API for tests: CheckoutServerStub.start() (idempotent; returns the one stub), reset() (forget
// devices, unpaid, defaults below), setPaying(boolean), setProcessor(String) (default "GENERIC",
// a test may use "SHVA"), setAcceptedFundTypes(String) (default
// "VISA,MasterCard,AmericanExpress,PayPal"), failNext(cmd, message) (the next request of that cmd
// answers an error with that message), requests() (each request's form parameters, plus "udid"
// from the Tactus-UDID header), baseUrl().
//
// Wire format: every POST answers {"ResponseStatus":0,"ResponseObject":{...}}; an error is
// {"ResponseStatus":1,"ResponseObject":{"errorMessage":"..."}}. Objects inside ResponseObject are
// NOT wrapped in envelopes (posInfo, handlerProperties, resultHandler, userProfile are the objects
// themselves), so JsonUtils.unwrap leaves multi-key objects as they are.
// Commands (form parameter cmd; the install is the Tactus-UDID header; pins are
// CryptoUtil.sha1Base64 of the pattern; cardNumber, cvv, reference are CryptoUtil.aesEncrypt with
// the session's symmetricKey):
//   openSession [keyHash = sha1 of a kept symmetric key]      -> posInfo, handlerProperties,
//        resultHandler, symmetricKey (an unknown keyHash is refused)
//   openReturningSession keyHash = sha1 of the PRIVATE_KEY   -> the same plus userProfile,
//        fundSources [{fundSourceType CreditCard|PayPal, fundSourceId, lastFourDigits, subtype,
//        validDate, preapprovalKey}], isPinRequired
//   validateCard / payWithCard (card fields, validDate ms, amount, currencyCode, requestId, [pin])
//   payWithFundSource (fundSourceId, [pin], amount, ...)     -> transactionId, or unpaid error
//   rememberUser remember=true|false  -> privateKey when true
//   savePin pin                       -> privateKey when the user was not remembered yet
//   checkPin pin                      -> {} on a match, error otherwise
//   getPreapprovalKey / getFirstPreapprovalKey -> preapprovalKey
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CheckoutServerStub {

    public static final String UNPAID = "Payment not completed: the account was not charged";

    private static CheckoutServerStub instance;

    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** What the server keeps for one install. */
    private static final class Device {
        String symmetricKey;
        String privateKey;
        String pin;
        String preapprovalKey;
        final List<JSONObject> fundSources = new ArrayList<>();
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> failures = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private boolean paying;
    private String processor;
    private String acceptedFundTypes;
    private int nextId;

    private CheckoutServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        server.createContext("/mobile/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "checkout-server-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        reset();
    }

    public static synchronized CheckoutServerStub start() {
        if (instance == null) {
            try {
                instance = new CheckoutServerStub();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("checkout.host", instance.baseUrl());
        System.setProperty("checkout.sandbox.host", instance.baseUrl());
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        devices.clear();
        failures.clear();
        requests.clear();
        paying = false;
        processor = "GENERIC";
        acceptedFundTypes = "VISA,MasterCard,AmericanExpress,PayPal";
    }

    public synchronized void setPaying(boolean paying) {
        this.paying = paying;
    }

    public synchronized void setProcessor(String processor) {
        this.processor = processor;
    }

    public synchronized void setAcceptedFundTypes(String types) {
        acceptedFundTypes = types;
    }

    public synchronized void failNext(String cmd, String message) {
        failures.put(cmd, message);
    }

    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        if (exchange.getRequestURI().getPath().endsWith("/ImageServlet")) {
            body = LOGO;
            type = "image/png";
        } else {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            form.put("udid", exchange.getRequestHeaders().getFirst("Tactus-UDID"));
            String response;
            try {
                response = "{\"ResponseStatus\":0,\"ResponseObject\":" + answer(form) + "}";
            } catch (Exception e) {
                response = "{\"ResponseStatus\":1,\"ResponseObject\":{\"errorMessage\":"
                        + JSONObject.quote(e.getMessage()) + "}}";
            }
            body = response.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(Map<String, String> form) throws Exception {
        requests.add(form);
        String cmd = form.get("cmd");
        if (failures.containsKey(cmd))
            throw new IllegalStateException(failures.remove(cmd));
        String udid = form.get("udid");
        Device device = devices.get(udid);
        String keyHash = form.get("keyHash");
        if ("openSession".equals(cmd)) {
            if (keyHash != null && (device == null || device.symmetricKey == null
                    || !keyHash.equals(sha1(device.symmetricKey))))
                throw new IllegalStateException("Unknown device key");
            if (keyHash == null) {
                device = new Device();
                devices.put(udid, device);
                device.symmetricKey = newKey();
            }
            return session(device);
        }
        if (device == null)
            throw new IllegalStateException("Unknown device");
        String pin = form.get("pin");
        switch (cmd) {
        case "openReturningSession":
            if (device.privateKey == null || !sha1(device.privateKey).equals(keyHash))
                throw new IllegalStateException("Unknown user");
            device.symmetricKey = newKey();
            // Every returning device gets the same fixed profile here, whoever it belongs to; the
            // checkout server answers the profile kept for that user.
            return session(device)
                    .put("userProfile", new JSONObject().put("userId", 1).put("firstName", "Test")
                            .put("lastName", "User").put("emailAddress", "user@test.example")
                            .put("userIdNumber", "123456782"))
                    .put("fundSources", new JSONArray(device.fundSources))
                    .put("isPinRequired", device.pin != null);
        case "validateCard":
        case "payWithCard": {
            String number = decrypt(form.get("cardNumber"), device.symmetricKey);
            JSONObject card = new JSONObject().put("fundSourceType", "CreditCard")
                    .put("lastFourDigits", number.substring(number.length() - 4))
                    .put("subtype", number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MasterCard"
                            : number.matches("3[47].*") ? "AmericanExpress" : "Other")
                    .put("validDate", Long.parseLong(form.get("validDate")));
            JSONObject paid = pay(device, pin);
            for (JSONObject kept : device.fundSources)
                if (kept.getString("lastFourDigits").equals(card.getString("lastFourDigits"))
                        && kept.getString("subtype").equals(card.getString("subtype")))
                    return paid;
            device.fundSources.add(card.put("fundSourceId", ++nextId));
            return paid;
        }
        case "payWithFundSource": {
            int id = Integer.parseInt(form.get("fundSourceId"));
            boolean known = id == 0 && device.preapprovalKey != null;
            for (JSONObject kept : device.fundSources)
                known |= kept.getInt("fundSourceId") == id;
            if (!known)
                throw new IllegalStateException("Unknown fund source");
            JSONObject paid = pay(device, pin);
            if (id == 0) {
                device.fundSources.add(new JSONObject().put("fundSourceType", "PayPal")
                        .put("fundSourceId", ++nextId).put("preapprovalKey", device.preapprovalKey));
                device.preapprovalKey = null;
            }
            return paid;
        }
        case "rememberUser":
            device.privateKey = "true".equals(form.get("remember")) ? newKey() : null;
            return device.privateKey == null ? new JSONObject()
                    : new JSONObject().put("privateKey", device.privateKey);
        case "savePin":
            device.pin = pin;
            if (device.privateKey != null)
                return new JSONObject();
            device.privateKey = newKey();
            return new JSONObject().put("privateKey", device.privateKey);
        case "checkPin":
            if (device.pin == null || !device.pin.equals(pin))
                throw new IllegalStateException("Wrong pattern");
            return new JSONObject();
        case "getPreapprovalKey":
        case "getFirstPreapprovalKey":
            device.preapprovalKey = "PA-" + (++nextId);
            return new JSONObject().put("preapprovalKey", device.preapprovalKey);
        default:
            throw new IllegalStateException("Unknown command " + cmd);
        }
    }

    /** The billing decision: unpaid unless a test switched the stub to pay. */
    private JSONObject pay(Device device, String pin) throws Exception {
        if (pin != null && !pin.equals(device.pin))
            throw new IllegalStateException("Wrong pattern");
        if (!paying)
            throw new IllegalStateException(UNPAID);
        return new JSONObject().put("transactionId", "TRX-" + (++nextId));
    }

    private JSONObject session(Device device) throws Exception {
        return new JSONObject()
                .put("posInfo", new JSONObject().put("programId", 1).put("posId", 7)
                        .put("appName", "Faking News").put("processor", processor)
                        .put("acceptablePOSFundTypes", acceptedFundTypes)
                        .put("posFundTarget", "MERCHANT"))
                .put("handlerProperties", new JSONObject()
                        .put("PAYPAL_APPLICATION_ID", "APP-SANDBOX-ID-PLACEHOLDER"))
                .put("resultHandler", new JSONObject().put("accountType", "CHECKING"))
                .put("symmetricKey", device.symmetricKey);
    }

    private String newKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private static String sha1(String value) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest(value.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8)
                .replace("\0", "");
    }
}
