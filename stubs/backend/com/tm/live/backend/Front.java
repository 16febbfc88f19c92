// Part of the backend stand-in (stubs/backend): the front on port 80 that passes each connection on to the
// HttpServer, or to RoomRelay.
package com.tm.live.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The backend's front on the app's port: the app writes some URLs with a double slash
 * (http://host//index.php?...), whose path the JDK's HttpServer reads as an authority and answers
 * 404. The front reads each connection's request head, folds the leading slashes of its path into
 * one, asks for Connection: close (so every request comes through here), and passes the
 * connection on to the HttpServer; a WebSocket upgrade to /room goes to the live-room relay.
 */
final class Front {

    private final ServerSocket server;
    private final int target;
    private final int roomTarget;

    Front(String host, int port, int target, int roomTarget) throws IOException {
        this.target = target;
        this.roomTarget = roomTarget;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        Thread accept = new Thread(this::accept, "backend-front");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> pass(client), "backend-front-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    private void pass(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            boolean room = head.matches("(?s)GET /+room[/?\\s].*") && head.toLowerCase().contains("\r\nupgrade:");
            pass(c, in, head, new Socket(server.getInetAddress(), room ? roomTarget : target));
        } catch (IOException ignored) {
            // the app dropped the connection
        }
    }

    private void pass(Socket c, InputStream in, String head, Socket target) throws IOException {
        try (Socket back = target) {
            OutputStream toBack = back.getOutputStream();
            toBack.write(rewrite(head).getBytes(StandardCharsets.ISO_8859_1));
            toBack.flush();
            Thread up = new Thread(() -> copy(in, toBack), "backend-front-up");
            up.setDaemon(true);
            up.start();
            copy(back.getInputStream(), c.getOutputStream());
        }
    }

    /** The request line and headers, up to and without the blank line; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; (b = in.read()) != -1; ) {
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) return head.toString("ISO-8859-1");
        }
        return null;
    }

    private static String rewrite(String head) {
        String[] lines = head.split("\r\n");
        String[] request = lines[0].split(" ", 3);
        if (request.length == 3) request[1] = request[1].replaceFirst("^/+", "/");
        boolean upgrade = head.toLowerCase().contains("\r\nupgrade:");
        StringBuilder out = new StringBuilder(String.join(" ", request)).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!upgrade && lines[i].toLowerCase().startsWith("connection:")) continue;
            out.append(lines[i]).append("\r\n");
        }
        if (!upgrade) out.append("Connection: close\r\n");
        return out.append("\r\n").toString();
    }

    private static void copy(InputStream from, OutputStream to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = from.read(buf)) != -1; ) {
                to.write(buf, 0, n);
                to.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }
}
