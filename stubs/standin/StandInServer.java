package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the web servers the app fetches from: the NOTAM query services
 * (www.notams.faa.gov, pilotweb.nas.faa.gov), the METAR/TAF data API (aviationweather.gov) and the
 * FAA chart site (airportnavfinder.com). One local port acts as the HTTP proxy of the JVM: plain
 * requests come with the full URL, HTTPS comes as CONNECT and is tunnelled into TLS with a
 * certificate for those host names (made with keytool into {@code target/standin/} on first use).
 * The app's URLs stay as written; only {@code http(s).proxyHost/Port} point here.
 *
 * <p>It answers from the data given below, selecting what the request asks for:
 * <ul>
 * <li>{@code POST https://www.notams.faa.gov/dinsQueryWeb/queryRetrievalMapAction.do}, form field
 * {@code retrieveLocId} (one or more codes): an ISO-8859-1 HTML page, each NOTAM of those airports
 * in its own {@code <PRE>…</PRE>}; 503 while one of the codes is marked {@link #notamUnavailable}.</li>
 * <li>{@code https://pilotweb.nas.faa.gov/PilotWeb/notamRetrievalByICAOAction.do?retrieveLocId=…&reportType=RAW|REPORT}:
 * each NOTAM in {@code <PRE>} (RAW) or in {@code <div id="notamRight"><span>…</span></div>} (REPORT).</li>
 * <li>{@code https://aviationweather.gov/api/data/metar?ids=A,B&hours=N&order=id,-obs&sep=true&taf=true}:
 * text/plain, the METARs observed in the last N hours (without {@code hours} the newest only), one
 * per line as {@code METAR <report>}, sorted by {@code order}; with {@code taf=true} each station's
 * newest TAF issued in the last 30 hours follows its METARs as {@code TAF <report>}, each change
 * group (BECMG, TEMPO, FMddhhmm, PROBnn) on its own indented line; with {@code sep=true} a blank
 * line parts the stations.</li>
 * <li>{@code http://airportnavfinder.com/charts/<code>}: an HTML page with an {@code <h2>} per chart
 * type and, under it, {@code <a href="/../files/tpp/<CODE>/<file>" target="_blank">name</a>} per
 * chart; {@code http://airportnavfinder.com/files/tpp/<code>/<file>}: the PDF bytes. An airport
 * without charts gets 404.</li>
 * </ul>
 * Airport codes match in any case. Other hosts and paths get 404. Times are compared with the
 * clock at the request.
 *
 * <p>Use from a test (all static, thread-safe):
 * <pre>
 * &#64;Before public void setUp() { StandInServer.start(); StandInServer.clear(); }
 *
 * Instant t = Instant.now().minus(Duration.ofMinutes(20));
 * StandInServer.metar("EDDF", t, "EDDF " + StandInServer.zulu(t) + " 27010KT 9999 FEW030 18/10 Q1015");
 * StandInServer.taf("EDDF", t, "EDDF " + StandInServer.zulu(t) + " 1212/1318 27010KT 9999 SCT030 BECMG 1215/1217 32005KT");
 * StandInServer.notam("EDDF", "A1234/24 NOTAMN\nQ) EDGG/QMRLC/IV/NBO/A/000/999/5002N00834E005\nA) EDDF B) 2401010600 C) 2401311800\nE) RWY 07C/25C CLSD.");
 * StandInServer.chart("KJFK", "APPROACH", "ILS OR LOC RWY 04L", "00610IL4L.PDF", "%PDF-1.4 ...".getBytes());
 * ... drive the app ...
 * assertTrue(StandInServer.requests().get(0).contains("ids=EDDF"));
 * </pre>
 * {@link #start()} starts the server once per JVM (class loader) and sets the proxy properties and
 * the trust for HTTPS each time, so call it in every test's set-up. {@link #clear()} drops the data
 * and the request log.
 */
public final class StandInServer {

    /** The host names the app's code names; the certificate holds each of them. */
    static final List<String> HOSTS = Arrays.asList("www.notams.faa.gov", "pilotweb.nas.faa.gov",
            "aviationweather.gov", "www.aviationweather.gov", "airportnavfinder.com");
    private static final String PASS = "standin";
    private static final DateTimeFormatter ZULU = DateTimeFormatter.ofPattern("ddHHmm'Z'").withZone(ZoneOffset.UTC);

    private static ServerSocket proxy;
    private static SSLContext tls;

    private static final List<Report> metars = new ArrayList<>();
    private static final List<Report> tafs = new ArrayList<>();
    private static final Map<String, List<String>> notams = new LinkedHashMap<>();
    private static final Map<String, List<Chart>> charts = new LinkedHashMap<>();
    private static final List<String> requests = new ArrayList<>();
    private static final List<String> unavailable = new ArrayList<>();

    private StandInServer() {
    }

    private static final class Report {
        final String station;
        final Instant time;
        final String text;

        Report(String station, Instant time, String text) {
            this.station = station.toUpperCase(Locale.ROOT);
            this.time = time;
            this.text = text;
        }
    }

    private static final class Chart {
        final String type, name, file;
        final byte[] pdf;

        Chart(String type, String name, String file, byte[] pdf) {
            this.type = type;
            this.name = name;
            this.file = file;
            this.pdf = pdf;
        }
    }

    // ---------------------------------------------------------------------------------- data

    /** Adds a METAR of {@code station} observed at {@code time}; {@code report} is the text after "METAR ". */
    public static synchronized void metar(String station, Instant time, String report) {
        metars.add(new Report(station, time, report));
    }

    /** Adds a TAF of {@code station} issued at {@code time}; {@code report} is the text after "TAF ". */
    public static synchronized void taf(String station, Instant time, String report) {
        tafs.add(new Report(station, time, report));
    }

    /** Adds a NOTAM (its full text, lines parted by \n) for {@code airport}. */
    public static synchronized void notam(String airport, String text) {
        notams.computeIfAbsent(airport.toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(text);
    }

    /** Makes the NOTAM services answer 503 Service Unavailable to requests naming {@code airport}. */
    public static synchronized void notamUnavailable(String airport) {
        unavailable.add(airport.toUpperCase(Locale.ROOT));
    }

    /** Adds a chart of {@code airport}: its type (the heading), name, file name and PDF bytes. */
    public static synchronized void chart(String airport, String type, String name, String file, byte[] pdf) {
        charts.computeIfAbsent(airport.toUpperCase(Locale.ROOT), k -> new ArrayList<>()).add(new Chart(type, name, file, pdf));
    }

    /** The requests served since the last {@link #clear()}: "METHOD URL" plus " body" when one was sent. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Drops all data and the request log. */
    public static synchronized void clear() {
        metars.clear();
        tafs.clear();
        notams.clear();
        charts.clear();
        requests.clear();
        unavailable.clear();
    }

    /** The time group of a report, e.g. "121150Z". */
    public static String zulu(Instant time) {
        return ZULU.format(time);
    }

    // ---------------------------------------------------------------------------------- start

    /**
     * Starts the server on a free local port unless it runs, then points the JVM's HTTP and HTTPS
     * proxy at it and makes HttpsURLConnection trust its certificate.
     */
    public static synchronized void start() {
        try {
            if (proxy == null) {
                tls = tlsContext();
                proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread accept = new Thread(StandInServer::acceptLoop, "standin-server");
                accept.setDaemon(true);
                accept.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        String port = Integer.toString(proxy.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Key and trust from a keystore made by keytool, with the certificate for {@link #HOSTS}. */
    private static SSLContext tlsContext() throws Exception {
        File store = new File("target/standin/standin-" + Integer.toHexString(HOSTS.hashCode()) + ".p12");
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS.get(0), "-ext", san.toString(), "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = proxy.accept();
                Thread t = new Thread(() -> serve(socket), "standin-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------------------------- HTTP

    /** One request per connection: a proxy request with the full URL, or CONNECT and then one request inside TLS. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line[0].equals("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), false)) {
                    ssl.setUseClientMode(false);
                    InputStream tin = ssl.getInputStream();
                    String[] inner = readLine(tin).split(" ");
                    Map<String, String> innerHeaders = readHeaders(tin);
                    String target = inner[1].startsWith("/") ? "https://" + host + inner[1] : inner[1];
                    answer(ssl.getOutputStream(), inner[0], target, innerHeaders, readBody(tin, innerHeaders));
                }
            } else {
                answer(s.getOutputStream(), line[0], line[1], headers, readBody(in, headers));
            }
        } catch (Exception e) {
            // the client went away; nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h; !(h = readLine(in)).isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                b.write(in.readNBytes(n));
            }
            readHeaders(in);
            return b.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private static final class Page {
        final int status;
        final String type;
        final byte[] body;

        Page(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Page(int status, String type, Charset charset, String body) {
            this(status, type + "; charset=" + charset.name(), body.getBytes(charset));
        }
    }

    private static void answer(OutputStream out, String method, String url, Map<String, String> headers, byte[] body) throws IOException {
        synchronized (StandInServer.class) {
            requests.add(method + " " + url + (body.length > 0 ? " " + new String(body, StandardCharsets.ISO_8859_1) : ""));
        }
        URI uri = URI.create(url);
        Map<String, String> params = new LinkedHashMap<>();
        parse(uri.getRawQuery(), StandardCharsets.UTF_8, params);
        if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1, params);
        }
        Page page = route(String.valueOf(uri.getHost()).toLowerCase(Locale.ROOT), String.valueOf(uri.getPath()), params);
        String reason = page.status == 200 ? "OK" : page.status == 503 ? "Service Unavailable" : "Not Found";
        out.write(("HTTP/1.1 " + page.status + " " + reason + "\r\nContent-Type: " + page.type
                + "\r\nContent-Length: " + page.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(page.body);
        out.flush();
    }

    private static void parse(String query, Charset charset, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private static synchronized Page route(String host, String path, Map<String, String> p) {
        switch (host) {
            case "www.notams.faa.gov":
                if (path.equals("/dinsQueryWeb/queryRetrievalMapAction.do")) return notamPage(p.get("retrieveLocId"), true);
                break;
            case "pilotweb.nas.faa.gov":
                if (path.equals("/PilotWeb/notamRetrievalByICAOAction.do"))
                    return notamPage(p.get("retrieveLocId"), !"REPORT".equalsIgnoreCase(p.get("reportType")));
                break;
            case "aviationweather.gov":
            case "www.aviationweather.gov":
                if (path.equals("/api/data/metar")) return weather(p);
                break;
            case "airportnavfinder.com":
                String[] part = path.split("/");
                if (part.length == 3 && part[1].equals("charts")) return chartsPage(part[2]);
                if (part.length == 5 && path.startsWith("/files/tpp/")) return chartFile(part[3], part[4]);
                break;
            default:
        }
        return notFound();
    }

    private static Page notFound() {
        return new Page(404, "text/html", StandardCharsets.UTF_8,
                "<!DOCTYPE html>\n<html><head><title>404 Not Found</title></head><body><h1>Not Found</h1></body></html>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<String> codes(String list) {
        List<String> codes = new ArrayList<>();
        for (String code : (list == null ? "" : list).toUpperCase(Locale.ROOT).split("[\\s,]+")) {
            if (!code.isEmpty() && !codes.contains(code)) codes.add(code);
        }
        return codes;
    }

    // ---------------------------------------------------------------------------------- pages

    /** The NOTAMs of the requested airports: each in {@code <PRE>} (raw) or in the report's div. */
    private static Page notamPage(String locIds, boolean raw) {
        StringBuilder page = new StringBuilder("<HTML>\n<HEAD><TITLE>NOTAM Retrieval</TITLE></HEAD>\n<BODY>\n");
        int count = 0;
        for (String code : codes(locIds)) {
            if (unavailable.contains(code)) return new Page(503, "text/html", StandardCharsets.UTF_8, "<html><body><h1>Service Unavailable</h1></body></html>\n");
        }
        for (String code : codes(locIds)) {
            page.append("<TABLE>\n<TR><TD><B>").append(code).append("</B></TD></TR>\n");
            for (String text : notams.getOrDefault(code, new ArrayList<>())) {
                page.append("<TR><TD>").append(raw ? "<PRE>" : "<div id=\"notamRight\"><span>").append(escape(text))
                        .append(raw ? "</PRE>" : "</span></div>").append("</TD></TR>\n");
                count++;
            }
            page.append("</TABLE>\n");
        }
        page.append("<P>Number of NOTAMs: ").append(count).append("</P>\n</BODY>\n</HTML>\n");
        return new Page(200, "text/html", StandardCharsets.ISO_8859_1, page.toString());
    }

    /** METARs (and TAFs) of the requested stations and hours, in the requested order, as plain text. */
    private static Page weather(Map<String, String> p) {
        List<String> ids = codes(p.get("ids"));
        Instant now = Instant.now();
        Comparator<String> byStation = null;
        Comparator<Report> byTime = null;
        for (String key : p.getOrDefault("order", "id,-obs").split(",")) {
            boolean down = key.startsWith("-");
            if (key.endsWith("id")) byStation = down ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder();
            if (key.endsWith("obs")) byTime = down ? Comparator.comparing((Report r) -> r.time).reversed() : Comparator.comparing((Report r) -> r.time);
        }
        if (byStation != null) ids.sort(byStation);
        String hours = p.get("hours");
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            List<Report> found = new ArrayList<>();
            for (Report r : metars) {
                if (r.station.equals(id) && !r.time.isAfter(now)) found.add(r);
            }
            found.sort(Comparator.comparing((Report r) -> r.time).reversed());
            if (hours == null) {
                if (found.size() > 1) found.subList(1, found.size()).clear();
            } else {
                Instant from = now.minus(Duration.ofMinutes(Math.round(Double.parseDouble(hours) * 60)));
                found.removeIf(r -> r.time.isBefore(from));
            }
            if (byTime != null) found.sort(byTime);
            StringBuilder group = new StringBuilder();
            for (Report r : found) group.append("METAR ").append(r.text.trim()).append('\n');
            if ("true".equals(p.get("taf"))) {
                Report newest = null;
                for (Report r : tafs) {
                    if (r.station.equals(id) && !r.time.isAfter(now) && r.time.isAfter(now.minus(Duration.ofHours(30)))
                            && (newest == null || r.time.isAfter(newest.time))) newest = r;
                }
                if (newest != null) {
                    group.append("TAF ").append(newest.text.trim().replaceAll("\\s+", " ")
                            .replaceAll(" (?=(BECMG|TEMPO|FM\\d{6}|PROB\\d\\d)\\b)(?<!PROB\\d\\d )", "\n      ")).append('\n');
                }
            }
            if (group.length() > 0 && text.length() > 0 && "true".equals(p.get("sep"))) text.append('\n');
            text.append(group);
        }
        return new Page(200, "text/plain", StandardCharsets.UTF_8, text.toString());
    }

    /** The chart list of an airport: an {@code <h2>} per type, a link per chart. */
    private static Page chartsPage(String airport) {
        String code = airport.toUpperCase(Locale.ROOT);
        List<Chart> list = charts.get(code);
        if (list == null) return notFound();
        List<String> types = new ArrayList<>();
        for (Chart c : list) if (!types.contains(c.type)) types.add(c.type);
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>" + code + " Charts</title></head><body>\n<h1>"
                + code + " Charts</h1>\n");
        for (String type : types) {
            page.append("<h2>").append(escape(type)).append("</h2>\n");
            for (Chart c : list) {
                if (c.type.equals(type)) page.append("<a href=\"/../files/tpp/").append(code).append('/').append(c.file)
                        .append("\" target=\"_blank\">").append(escape(c.name)).append("</a><br>\n");
            }
        }
        return new Page(200, "text/html", StandardCharsets.UTF_8, page.append("</body></html>\n").toString());
    }

    private static Page chartFile(String airport, String file) {
        for (Chart c : charts.getOrDefault(airport.toUpperCase(Locale.ROOT), new ArrayList<>())) {
            if (c.file.equals(file)) return new Page(200, "application/pdf", c.pdf);
        }
        return notFound();
    }
}
