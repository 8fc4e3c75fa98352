/*
 * Stand-in for the maker's status server, which is not available here. It listens on this machine
 * (loopback) and answers every request with the word it was given ("Yes" or "No"), the body that
 * StatusChecker reads from the JAD's WWWD URL.
 *
 * Run: java -cp target/classes status.StatusServer PORT WORD
 */
package status;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StatusServer {

    private StatusServer() {
    }

    /** Starts answering word on the loopback port (0 picks a free one); getAddress() tells which. */
    public static HttpServer start(int port, String word) throws IOException {
        final byte[] body = word.getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Status stand-in answering \"" + args[1] + "\" on http://localhost:"
                + server.getAddress().getPort() + "/");
    }
}
