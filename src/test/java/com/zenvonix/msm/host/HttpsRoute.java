package com.zenvonix.msm.host;

import com.zenvonix.backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for the served SDKs that call their own HTTPS hosts through URLConnection (the Facebook
 * Graph API): a routed host is answered by the backend stand-in, never by the real one; other hosts are
 * left to the JVM.
 */
public final class HttpsRoute {
    private static final Map<String, URL> routes = new HashMap<String, URL>();
    private static URL jvmHttps;

    private HttpsRoute() {
    }

    /** Sends the app's HTTPS calls to {@code host} to the backend stand-in. */
    public static synchronized void toBackend(String host, BackendServer backend) throws MalformedURLException {
        if (jvmHttps == null) {
            jvmHttps = new URL("https://example.invalid/");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new Handler() : null;
                }
            });
        }
        routes.put(host, new URL(backend.getBaseUrl()));
    }

    private static class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            URL local;
            synchronized (HttpsRoute.class) {
                local = routes.get(u.getHost());
            }
            if (local == null) {
                return new URL(jvmHttps, u.toExternalForm()).openConnection();
            }
            URL routed = new URL("http", local.getHost(), local.getPort(), u.getFile());
            return new Connection(routed, (HttpURLConnection) routed.openConnection());
        }
    }

    /**
     * Android's HttpURLConnection sends a GET in chunked streaming mode (the Graph SDK sets it on every
     * request); the JVM's refuses to read such a GET, so the mode is left out here.
     */
    private static class Connection extends HttpURLConnection {
        private final HttpURLConnection real;

        Connection(URL url, HttpURLConnection real) {
            super(url);
            this.real = real;
        }

        @Override public void setChunkedStreamingMode(int chunkLength) {}
        @Override public void setRequestMethod(String m) throws ProtocolException { super.setRequestMethod(m); real.setRequestMethod(m); }
        @Override public void setRequestProperty(String key, String value) { real.setRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return real.getRequestProperty(key); }
        @Override public void setConnectTimeout(int timeout) { real.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { real.setReadTimeout(timeout); }
        @Override public void setDoOutput(boolean doOutput) { real.setDoOutput(doOutput); }
        @Override public OutputStream getOutputStream() throws IOException { return real.getOutputStream(); }
        @Override public void connect() throws IOException { real.connect(); }
        @Override public int getResponseCode() throws IOException { return real.getResponseCode(); }
        @Override public InputStream getInputStream() throws IOException { return real.getInputStream(); }
        @Override public InputStream getErrorStream() { return real.getErrorStream(); }
        @Override public String getHeaderField(String name) { return real.getHeaderField(name); }
        @Override public void disconnect() { real.disconnect(); }
        @Override public boolean usingProxy() { return false; }
    }
}
