/*
 * Stand-in for the U9 login server, the wrapper's own server, which can't be had here. It runs on
 * 127.0.0.1 with the JDK's HTTP server, on a free port, and knows the accounts it was given: a
 * 360 access token to that 360 user's id and name. A known token gets
 * {"state":1,"data":{"userId","token","extension"}}, the extension being {"id","name"} of the
 * 360 user; any other gets {"state":0,"msg":reason}.
 */
package com.elnotra.u9server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class U9LoginServer {

    private final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private final Map<String, String> userIds = new HashMap<String, String>();
    private HttpServer server;

    public void addAccount(String accessToken, String qihooId, String name) {
        accounts.put(accessToken, new String[]{qihooId, name});
    }

    /** Starts the server and returns its login address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = login(form(exchange.getRequestBody())).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject login(Map<String, String> form) {
        JSONObject reply = new JSONObject();
        try {
            String[] account = accounts.get(form.get("token"));
            if (account == null) {
                return reply.put("state", 0).put("msg", "unknown token");
            }
            String userId = userIds.get(account[0]);
            if (userId == null) {
                userId = String.valueOf(10001 + userIds.size());
                userIds.put(account[0], userId);
            }
            JSONObject user = new JSONObject().put("id", account[0]).put("name", account[1]);
            return reply.put("state", 1).put("data", new JSONObject()
                    .put("userId", userId)
                    .put("token", UUID.randomUUID().toString())
                    .put("extension", user.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
