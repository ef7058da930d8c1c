// Stand-in server, written for this project's tests and tries: it replaces the lesson SOAP web
// service, the app's store page and the dictionary page, which can't be reached from here. On
// 127.0.0.1:PORT it is an HTTP proxy: it answers requests with an absolute URI, and CONNECT tunnels,
// which it TLS-terminates with the self-signed certificate stubs/standin.p12. Every answer is
// computed from the files in DATA_DIR, read on each request: lessons.tsv, words.tsv and store.tsv.
// Run it from the project's root: java stubs/server/standin/StandInServer.java PORT DATA_DIR
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class StandInServer {
    private static final int PAGE_SIZE = 5;
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    private final ServerSocket serverSocket;
    private final Path data;
    private final SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        new StandInServer(Integer.parseInt(args[0]), Paths.get(args[1])).run();
    }

    /** Serves on a background thread until stop. */
    public static StandInServer start(int port, Path data) throws Exception {
        StandInServer server = new StandInServer(port, data);
        Thread thread = new Thread(server::run);
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    private StandInServer(int port, Path data) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/standin.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        this.tls = context.getSocketFactory();
        this.data = data;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                new Thread(() -> serve(client)).start();
            } catch (IOException closed) {
                // stop() closes the socket and so ends the loop.
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            String[] request = readLine(client.getInputStream()).split(" ");
            if (!"CONNECT".equals(request[0])) {
                answer(client, request);
                return;
            }
            while (!readLine(client.getInputStream()).isEmpty()) {
                // The proxy's own headers are not needed.
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            // A real proxy relays this tunnel to the host and port named in CONNECT. This one ends
            // TLS itself with its own certificate, ignores the port and answers a single request
            // locally.
            try (SSLSocket tunnel = (SSLSocket) tls.createSocket(client, request[1].split(":")[0], 443, true)) {
                tunnel.setUseClientMode(false);
                answer(tunnel, readLine(tunnel.getInputStream()).split(" "));
            }
        } catch (Exception e) {
            System.err.println("stand-in: " + e);
        }
    }

    private void answer(Socket client, String[] request) throws Exception {
        InputStream in = client.getInputStream();
        int length = 0;
        // Only Content-Length framing is read here. A request body sent with chunked transfer
        // coding, which HTTP/1.1 servers must accept, is read as empty.
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String path = URI.create(request[1]).getPath();
        String text = path.endsWith(".asmx") ? soap(body)
                : path.equals("/store/apps/details") ? store()
                : path.startsWith("/translate/") ? word(path.substring("/translate/".length())) : null;
        int status = text == null ? 404 : text.contains("<soap:Fault>") ? 500 : 200;
        byte[] bytes = (text == null ? "Not found" : text).getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        // Every answer closes the connection, unlike the persistent connections that HTTP/1.1 uses
        // by default.
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: "
                + (path.endsWith(".asmx") ? "text/xml" : "text/html") + "; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private String soap(byte[] body) {
        String result;
        String method = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element call = (Element) ((Element) envelope.getElementsByTagNameNS(ENVELOPE, "Body").item(0))
                    .getElementsByTagNameNS("*", "*").item(0);
            method = call.getLocalName();
            List<String[]> lessons = rows("lessons.tsv");
            switch (method) {
                case "getCountLessonSpain":
                    result = String.valueOf(lessons.size());
                    break;
                case "getNewLessonSpain":
                    lessons.sort(Comparator.comparingInt((String[] lesson) -> Integer.parseInt(lesson[0])).reversed());
                    result = "<topics>" + lessonsXml(window(lessons, Integer.parseInt(parameter(call, "index")))) + "</topics>";
                    break;
                case "getLessonSpainWithPage":
                    int page = Integer.parseInt(parameter(call, "page"));
                    result = "<isNext>" + (page * PAGE_SIZE < lessons.size()) + "</isNext><topics>"
                            + lessonsXml(window(lessons, (page - 1) * PAGE_SIZE)) + "</topics>";
                    break;
                case "getShuffleLessonSpain":
                    Collections.shuffle(lessons);
                    result = "<topics>" + lessonsXml(window(lessons, 0)) + "</topics>";
                    break;
                case "searchLessonSpain":
                    String query = parameter(call, "query").toLowerCase(Locale.ROOT);
                    lessons.removeIf(lesson -> !lesson[1].toLowerCase(Locale.ROOT).contains(query)
                            && !lesson[3].toLowerCase(Locale.ROOT).contains(query));
                    result = lessonsXml(lessons);
                    break;
                default:
                    throw new IllegalArgumentException("unknown method " + method);
            }
        } catch (Exception e) {
            return envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>");
        }
        return envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</"
                + method + "Result></" + method + "Response>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String parameter(Element call, String name) {
        return call.getElementsByTagNameNS("*", name).item(0).getTextContent();
    }

    private static List<String[]> window(List<String[]> lessons, int from) {
        int start = Math.max(0, Math.min(from, lessons.size()));
        return lessons.subList(start, Math.min(start + PAGE_SIZE, lessons.size()));
    }

    private static String lessonsXml(List<String[]> lessons) {
        StringBuilder xml = new StringBuilder();
        for (String[] lesson : lessons) {
            xml.append("<Lesson><id>").append(escape(lesson[0])).append("</id><name>").append(escape(lesson[1]))
                    .append("</name><author>").append(escape(lesson[2])).append("</author><content>")
                    .append(escape(lesson[3])).append("</content><sound>").append(escape(lesson[4]))
                    .append("</sound></Lesson>");
        }
        return xml.toString();
    }

    /** The store page: one info cell per row of store.tsv, its value in nested htlgb spans. */
    private String store() throws IOException {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String[] cell : rows("store.tsv")) {
            html.append("<div class=\"hAyfc\"><div>").append(escape(cell[0])).append("</div><span class=\"htlgb\"><div><span class=\"htlgb\">")
                    .append(escape(cell[1])).append("</span></div></span></div>");
        }
        return html.append("</body></html>").toString();
    }

    /** The dictionary page for a word in words.tsv, or null for a word it lacks. */
    private String word(String word) throws IOException {
        for (String[] entry : rows("words.tsv")) {
            if (entry[0].equalsIgnoreCase(word)) {
                return "<html><body><a class=\"_1UD6CASd\">" + escape(entry[1]) + "</a><span class=\"_1f2Xuesa\">"
                        + escape(entry[2]) + "</span><span class=\"_2bWCrpiX\">" + escape(entry[3]) + "</span></body></html>";
            }
        }
        return null;
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
