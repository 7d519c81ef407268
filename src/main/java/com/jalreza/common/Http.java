package com.jalreza.common;

import android.content.Context;
import android.webkit.WebSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Http {

    /**
     * The web view's default user agent.
     */
    public static String getUA(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Blocking GET, to be called off the UI thread: the body as text, or null after logging a
     * failure.
     */
    public static String getHttp(String url, int timeoutSeconds, String ua) {
        byte[] body = getHttpBytes(url, timeoutSeconds, ua);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Blocking GET, to be called off the UI thread: the body's bytes, or null after logging a
     * failure.
     */
    public static byte[] getHttpBytes(String url, int timeoutSeconds, String ua) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Seconds to milliseconds for both timeouts; 0 means no limit for HttpURLConnection.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (ua != null) {
                connection.setRequestProperty("User-Agent", ua);
            }
            // getResponseCode sends the request; any status other than 200, even another 2xx,
            // counts as a failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e("HTTP " + status + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads to the end of the stream in 8 KB chunks; the whole body is held in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            // Runs on every path, the early null returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The base URL with the map appended as an encoded query; null values are left out.
     */
    public static String makeURL(String base, Map<String, String> params) {
        StringBuilder url = new StringBuilder(base);
        // A query already in base is kept: "a?x=1" with {y: "2"} gives "a?x=1&y=2".
        char separator = base.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A skipped pair uses no separator, so the first pair kept still gets '?'.
            if (param.getValue() != null) {
                url.append(separator).append(encodeURIComponent(param.getKey()))
                        .append('=').append(encodeURIComponent(param.getValue()));
                separator = '&';
            }
        }
        return url.toString();
    }

    /**
     * Encodes like JavaScript's encodeURIComponent: "a b&c" gives "a%20b%26c"; null gives "".
     */
    public static String encodeURIComponent(String s) {
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder gives form encoding, '+' for a space and %21 %27 %28 %29 %7E for !'()~; a
            // literal '+' is already %2B, so only spaces turn into %20.
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
