// A stand-in for the project's servers, which can't be had here: the stats and config server,
// the offerwall server, the IP look-up (ip-api's /json) and the time server, all on one port.
// JDK only. Run (from the repository root) `java stubs/server/StandInServer.java PORT [LOG_FILE]`
// and point the app at it with the system property baselib.server=http://127.0.0.1:PORT/.
// It answers the paths of StatService, TenjinService, OfferwallService and IPService from the
// plain data files in stubs/server/data/; what it receives is printed, one line each, and
// appended to LOG_FILE when given. Every answer carries a Date header (the JDK's server adds it),
// which is all the time server gives.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    /** DESUtils' key: the first 8 bytes of its password. */
    private static final SecretKeySpec KEY =
            new SecretKeySpec(Arrays.copyOf("DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 8), "DES");
    private static final int SUCCESS = 20000;
    private static Path data;
    private static Path logFile;

    /** Pending offerwall rewards per mobile id; "*" rows are given to every user. */
    private static final Map<String, List<Map<String, String>>> rewards = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // The data folder beside this source file, wherever the server is started from.
        data = Path.of(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("data");
        if (args.length > 1) {
            logFile = Path.of(args[1]);
        }
        for (Map<String, String> row : table("rewards.tsv")) {
            rewards.computeIfAbsent(row.remove("user"), k -> new ArrayList<>()).add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server on port " + args[0] + ", data " + data.toAbsolutePath());
    }

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(params(body));
            }
            String mobile = params.containsKey("mobile") ? decrypt(params.get("mobile")) : null;
            String path = ex.getRequestURI().getPath();
            if (path.equals("/")) {
                answer = "";
            } else if (path.equals("/json")) {
                answer = ipLookup(ex.getRemoteAddress().getAddress());
            } else if (path.startsWith("/rest/v1/config/")) {
                String file = Map.of("shot", "shot_config.json", "ad", "ad_config.json",
                        "platform", "platform.json").get(path.substring(16));
                answer = file == null ? null : envelope(SUCCESS, Files.readString(data.resolve(file)));
            } else if (!path.startsWith("/rest/v1/")) {
                answer = null;
            } else if (mobile == null) {
                answer = envelope(40001, null);
            } else {
                answer = rest(path.substring(9), params, body, mobile);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            answer = envelope(50000, null);
        }
        if (answer == null) {
            status = 404;
            answer = "{\"status\":404}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    /** The calls that carry the encrypted Mobile; null for an unknown path. */
    private static String rest(String path, Map<String, String> params, String body, String mobile) {
        String user = field(mobile, "mobile_id");
        switch (path) {
            case "stat":
                record("stat event=" + field(body, "event") + " stat=" + body + " mobile=" + mobile);
                return envelope(SUCCESS, "{}");
            case "email":
            case "feedback":
                String text = params.get("content");
                if (text == null || text.isEmpty()) {
                    return envelope(40002, null);
                }
                record(path + " user=" + user + " text=" + text);
                return envelope(SUCCESS, "{}");
            case "tenjin/match":
                String gaid = norm(params.get("advertising_id"));
                for (Map<String, String> row : table("tenjin.tsv")) {
                    if (!gaid.isEmpty() && gaid.equals(norm(row.get("advertising_id")))) {
                        return envelope(SUCCESS, json(row));
                    }
                }
                return envelope(40400, null);
            case "offerwall/reward_id":
                List<String> types = new ArrayList<>();
                Matcher list = Pattern.compile("\"reward_type_list\":\\[(.*?)]").matcher(body);
                Matcher item = Pattern.compile("\"([^\"]*)\"").matcher(list.find() ? list.group(1) : "");
                while (item.find()) {
                    types.add(item.group(1));
                }
                StringBuilder found = new StringBuilder();
                for (Map<String, String> row : pending(user)) {
                    if (types.isEmpty() || types.contains(row.get("reward_type"))) {
                        found.append(found.length() == 0 ? "" : ",").append(json(row));
                    }
                }
                return envelope(SUCCESS, "{\"reward_list\":[" + found + "]}");
            case "offerwall/confirm":
                List<Map<String, String>> rows = pending(user);
                synchronized (rewards) {
                    for (Map<String, String> row : rows) {
                        if (row.get("reward_type").equals(field(body, "reward_type"))
                                && row.get("reward_id").equals(field(body, "reward_id"))) {
                            rows.remove(row);
                            record("confirm user=" + user + " reward=" + json(row));
                            return envelope(SUCCESS, json(row));
                        }
                    }
                }
                return envelope(40400, null);
            default:
                return null;
        }
    }

    /** The user's pending rewards, starting from a copy of the "*" rows on first look-up. */
    private static List<Map<String, String>> pending(String user) {
        synchronized (rewards) {
            return rewards.computeIfAbsent(user, k -> {
                List<Map<String, String>> copy = new ArrayList<>();
                rewards.getOrDefault("*", List.of()).forEach(row -> copy.add(new LinkedHashMap<>(row)));
                return copy;
            });
        }
    }

    /** ip-api's answer for the client's address, from the rows of ip.tsv keyed by query. */
    private static String ipLookup(InetAddress client) {
        for (Map<String, String> row : table("ip.tsv")) {
            try {
                if (InetAddress.getByName(row.get("query")).equals(client)) {
                    return "{\"status\":\"success\"," + json(row).substring(1);
                }
            } catch (IOException ignored) {
            }
        }
        return "{\"status\":\"fail\",\"message\":\"reserved range\",\"query\":\"" + client.getHostAddress() + "\"}";
    }

    /** The envelope ResponseDTO reads, with the content DES-encrypted as DESUtils does. */
    private static String envelope(int code, String content) {
        return "{\"code\":" + code + ",\"msg\":\"" + (code == SUCCESS ? "success" : "failure") + "\""
                + (content == null ? "" : ",\"content\":\"" + encrypt(content) + "\"") + "}";
    }

    /** Keeps what the server received (stat events, emails, feedback, confirmed rewards). */
    private static synchronized void record(String line) {
        line = line.replace("\n", "\\n");
        System.out.println(line);
        if (logFile != null) {
            try {
                Files.writeString(logFile, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** DES/ECB/PKCS5Padding, URL-safe base64 without padding, as DESUtils.encrypt. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DESUtils.decrypt's counterpart; null when the text does not decrypt. */
    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            String b64 = text.replace('+', '-').replace('/', '_').replaceAll("[=\\s]", "");
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A data file's rows: tab-separated, the first line names the columns, # starts a comment. */
    private static List<Map<String, String>> table(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] names = null;
        try {
            for (String line : Files.readAllLines(data.resolve(file))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t");
                if (names == null) {
                    names = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length && i < cells.length; i++) {
                    row.put(names[i], cells[i]);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** A flat JSON object; values that read as JSON numbers stay numbers. */
    private static String json(Map<String, String> row) {
        StringBuilder out = new StringBuilder("{");
        row.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append('"').append(k).append("\":")
                .append(v.matches("-?(0|[1-9]\\d*)(\\.\\d+)?") ? v
                        : '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"'));
        return out.append('}').toString();
    }

    /** A top-level string or literal field of Gson's compact JSON, null when missing. */
    private static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"" + name + "\":(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}]*)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    /** An advertising id compared without case and hyphens. */
    private static String norm(String id) {
        return id == null ? "" : id.replace("-", "").toLowerCase();
    }
}
