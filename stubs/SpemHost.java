// Stand-in for the SPEM host, which can't be had here: not the real host. It serves only the
// profile requests (Set, Get, Delete, List under /AppNtuCpqSecurePath/Profiles/) on port 2301
// of the loopback address and keeps the profiles in memory; it polls no machine.
// Run: java stubs/SpemHost.java   Tests: SpemHost.start(), then stop(0) on what it gives.
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SpemHost {
    static final String BASE = "/AppNtuCpqSecurePath/Profiles/";

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("SPEM host stand-in on http://localhost:2301" + BASE);
    }

    // Starts a host with no profiles
    public static HttpServer start() throws IOException {
        Map<String,String> profiles = new TreeMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),2301),0);
        server.createContext(BASE,exchange -> serve(exchange,profiles));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange,Map<String,String> profiles) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(BASE.length());
        int slash = path.indexOf('/');
        String request = slash < 0 ? path : path.substring(0,slash);
        String name = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1),StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        synchronized (profiles) {
            switch (request) {
            case "Set":
                profiles.put(name,new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
                answer = "SUCCESS\n";
                break;
            case "Get":
                answer = profiles.get(name);
                if (answer == null) {
                    code = 404;
                    answer = "No profile " + name + "\n";
                }
                break;
            case "Delete":
                answer = profiles.remove(name) != null ? "SUCCESS\n" : "FAILURE\n";
                break;
            case "List":
                answer = "";
                for (String each : profiles.keySet()) answer += each + "\n";
                break;
            default:
                code = 404;
                answer = "Unknown request " + request + "\n";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code,bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
