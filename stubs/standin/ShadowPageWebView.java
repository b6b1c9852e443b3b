package standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for WebView's page loading and script bridge (Robolectric's own WebView shadow loads
 * nothing and runs no script). Registered for all tests in robolectric.properties.
 *
 * <p>{@code loadUrl("http(s)://…")} fetches the page with HttpURLConnection, so through the JVM's
 * proxy settings (see {@link StandInServer}), keeps the document as a browser would serialise it
 * ({@code <html><head>…</head><body>…</body></html>}, tag names in lower case; a text/plain answer
 * shows as {@code <body><pre …>text</pre></body>}) and then calls the WebViewClient's
 * {@code onPageFinished}. {@code loadUrl("javascript:window.NAME.method(EXPR)")} calls the
 * {@code @JavascriptInterface} method of the object added under NAME with the value of EXPR: a
 * {@code +} chain of string literals and {@code document.getElementsByTagName('html')[0].innerHTML}
 * or {@code .outerHTML}; other script throws. Both run as posted tasks on the main looper (a device
 * calls the interface on its bridge thread), so a test lets the main looper idle to see them.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern CALL = Pattern.compile("\\s*window\\.(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*", Pattern.DOTALL);
    private static final Pattern TERM = Pattern.compile("\\s*('(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|[^+]+?)\\s*(?:\\+|$)", Pattern.DOTALL);
    private static final Pattern DOM = Pattern.compile("document\\.(?:getElementsByTagName\\(['\"]html['\"]\\)\\[0\\]|documentElement)\\.(innerHTML|outerHTML)");

    @RealObject
    private WebView webView;

    /** innerHTML of the html element of the page shown. */
    private String document = "<head></head><body></body>";

    @Implementation
    @Override
    protected void loadUrl(String url) {
        Handler main = new Handler(Looper.getMainLooper());
        if (url.startsWith("javascript:")) {
            main.post(() -> run(url.substring("javascript:".length())));
            return;
        }
        super.loadUrl(url);
        if (url.startsWith("http:") || url.startsWith("https:")) {
            main.post(() -> {
                document = fetch(url);
                WebViewClient client = getWebViewClient();
                if (client != null) client.onPageFinished(webView, url);
            });
        }
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            String type = String.valueOf(con.getContentType()).toLowerCase(Locale.ROOT);
            Matcher cs = Pattern.compile("charset=([\\w.:-]+)").matcher(type);
            String text = new String(body, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8);
            con.disconnect();
            if (type.startsWith("text/html")) return html(text);
            if (type.startsWith("text/")) {
                return "<head></head><body><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"
                        + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre></body>";
            }
        } catch (IOException e) {
            // an error page: the browser still finishes loading
        }
        return "<head></head><body></body>";
    }

    /** The innerHTML of an HTML page's html element, with the tag names in lower case. */
    private static String html(String page) {
        Matcher open = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE).matcher(page);
        String inner = page;
        if (open.find()) {
            int end = page.toLowerCase(Locale.ROOT).lastIndexOf("</html>");
            inner = page.substring(open.end(), end < open.end() ? page.length() : end).trim();
        }
        StringBuilder lower = new StringBuilder();
        Matcher tag = Pattern.compile("<(/?)([A-Za-z][A-Za-z0-9]*)").matcher(inner);
        while (tag.find()) tag.appendReplacement(lower, "<$1" + tag.group(2).toLowerCase(Locale.ROOT));
        inner = tag.appendTail(lower).toString();
        if (!inner.startsWith("<head")) inner = "<head></head>" + (inner.contains("<body") ? inner : "<body>" + inner + "</body>");
        return inner;
    }

    private void run(String script) {
        Matcher call = CALL.matcher(script);
        if (!call.matches()) throw new UnsupportedOperationException("stand-in WebView can't run: " + script);
        Object target = getJavascriptInterface(call.group(1));
        if (target == null) return; // undefined in the page: the script fails there too
        String arg = evaluate(call.group(3));
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(call.group(2)) && method.isAnnotationPresent(JavascriptInterface.class)
                    && method.getParameterCount() == 1) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, arg);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                }
                return;
            }
        }
    }

    private String evaluate(String expression) {
        StringBuilder value = new StringBuilder();
        Matcher term = TERM.matcher(expression);
        int at = 0;
        while (at < expression.length() && term.find(at) && term.start() == at) {
            String t = term.group(1);
            if (t.startsWith("'") || t.startsWith("\"")) {
                value.append(t.substring(1, t.length() - 1).replaceAll("\\\\(.)", "$1"));
            } else {
                Matcher dom = DOM.matcher(t);
                if (!dom.matches()) throw new UnsupportedOperationException("stand-in WebView can't evaluate: " + t);
                value.append(dom.group(1).equals("innerHTML") ? document : "<html>" + document + "</html>");
            }
            at = term.end();
        }
        return value.toString();
    }
}
