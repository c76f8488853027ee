// Stand-in for Houston, the game maker's backend: it answers the Houston and Codashop requests,
// and refuses every validation. Start: HoustonServer <port> [store file: per game id its
// "packs" and "feed"].
package houston;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.io.FileInputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoustonServer {
    /** Active subscriptions per user name: none, unless a test gives a user some. */
    public final Map<String, JSONArray> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    private final JSONObject store;
    private final HttpServer server;

    public HoustonServer(int port, String storeFile) throws Exception {
        store = new JSONObject(new String((storeFile != null ? new FileInputStream(storeFile) : getClass().getResourceAsStream("/houston-store.json")).readAllBytes(), UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            int code = 200;
            String answer;
            try {
                answer = answer(exchange.getRequestURI().getPath(), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            } catch (JSONException e) {
                code = 400;
                answer = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
            }
            exchange.sendResponseHeaders(code, 0);
            exchange.getResponseBody().write(answer.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private String answer(String path, JSONObject body) throws JSONException {
        String id = body.optString("transactionId");
        switch (path) {
            case "/dynamicstore/packs":
            case "/dynamicstore/feed":
                return store.getJSONObject(body.getString("gameId")).getJSONArray(path.substring(path.lastIndexOf('/') + 1)).toString();
            case "/subscriptions":
                return subscriptions.getOrDefault(body.optString("username"), new JSONArray()).toString();
            case "/codashop/simulate":
                id = UUID.randomUUID().toString();
                pending.put(id, body.put("transactionId", id));
                return body.toString();
            case "/codashop/transactions":
                JSONArray transactions = new JSONArray();
                for (JSONObject transaction : pending.values())
                    if (transaction.get("gameKey").equals(body.get("gameKey")) && transaction.get("userId").equals(body.get("userId")))
                        transactions.put(transaction);
                return transactions.toString();
            case "/codashop/consume":
                if (pending.remove(id) == null)
                    throw new JSONException("unknown transaction " + id);
                return body.toString();
            default:
                throw new JSONException("refused: " + path);
        }
    }

    public static void main(String[] args) throws Exception {
        HoustonServer server = new HoustonServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("Houston stand-in on http://localhost:" + server.getPort());
    }
}
