package com.nortezo.qqddapp.testutil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubserver.Log;
import stubserver.Server;
import stubserver.Store;

/**
 * The backend replacement (stubs/server) for tests: start() runs it in this JVM once, on free loopback ports, and
 * sets the JVM's proxy and trust properties so that the app's own http and https URLs reach it. Call start() in
 * each test's setup (it also points the properties back at this class loader's server).
 */
public final class Backend {
    private static Server server;
    private static long logStart;

    private Backend() {
    }

    public static synchronized Store start() {
        if (server == null) {
            logStart = Log.FILE.length();
            try {
                server = Server.start(0, 0);
                // the trust store property only counts before the JVM's first TLS use: make it count anyway
                SSLContext tls = server.clientContext();
                SSLContext.setDefault(tls);
                HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (Map.Entry<String, String> p : server.clientProperties().entrySet()) {
            System.setProperty(p.getKey(), p.getValue());
        }
        return server.store();
    }

    /** The last SMS code the server's log shows sent to the phone, or null. */
    public static String lastSms(String phone) {
        return lastInLog("SMS to " + phone + ": ");
    }

    /** The code the server's log shows last drawn for the captcha key, or null. */
    public static String lastCaptcha(String key) {
        return lastInLog("Captcha " + key + ": ");
    }

    private static synchronized String lastInLog(String prefix) {
        try (RandomAccessFile f = new RandomAccessFile(Log.FILE, "r")) {
            byte[] tail = new byte[(int) (f.length() - logStart)];
            f.seek(logStart);
            f.readFully(tail);
            String found = null;
            for (String line : new String(tail, StandardCharsets.UTF_8).split("\n")) {
                int i = line.indexOf(prefix);
                if (i >= 0) {
                    found = line.substring(i + prefix.length()).trim();
                }
            }
            return found;
        } catch (IOException e) {
            return null;
        }
    }
}
