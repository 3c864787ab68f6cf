/*
 * Part of the backend replacement (see Server): the TLS key its https side serves, for every host name the app
 * names, made with keytool at start into target/ (not committed) and remade when the host list changes; and the
 * trust store holding its certificate, which a client names in javax.net.ssl.trustStore.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class Tls {
    static final String PASSWORD = "changeit";
    private static final File DIR = new File(System.getProperty("stubserver.target", "target"));
    static final File KEYS = new File(DIR, "stub-server-keys.p12");
    static final File TRUST = new File(DIR, "stub-server-trust.p12");
    private static final File SAN = new File(DIR, "stub-server-keys.san");

    /** Every host name in the app's URLs. */
    static final String[] HOSTS = {
            "api.bidding.example", "api.biddingapp.example", "api.bidservice.example", "api.example",
            "api.homedecor.example", "api.homeservice.example", "app.citylist.example", "app.decor-platform.example",
            "app.decor-site.example", "app.decor.example", "app.decoration-portal.example", "app.example",
            "app.homedecor.example", "app.mall.example", "app.moments.example", "app.portal.example",
            "app.shop-host.example", "app.shop.example", "app.shopsite.example", "app.wallet-shop.example",
            "app.workorder.example", "mall.example", "pay.partner.example", "portal.example", "qz.shop.example",
            "shop.photos.example", "store.example", "test.mall.example", "ww1.sinaimg.cn", "ww4.sinaimg.cn",
            "localhost"};

    static synchronized SSLContext serverContext() throws Exception {
        ensureKeys();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // the first provider's TLS (under Robolectric that is Conscrypt, which the JDK's own TLS cannot run beside)
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    /** A client TLS context trusting the server's certificate (what javax.net.ssl.trustStore gives a new JVM). */
    static SSLContext clientContext() throws Exception {
        ensureKeys();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(TRUST)) {
            trust.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        return c;
    }

    private static synchronized void ensureKeys() throws Exception {
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        }
        san.append(",ip:127.0.0.1");
        if (KEYS.isFile() && TRUST.isFile() && SAN.isFile()
                && new String(Files.readAllBytes(SAN.toPath()), StandardCharsets.UTF_8).equals(san.toString())) {
            return;
        }
        DIR.mkdirs();
        KEYS.delete();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String a : new String[]{"-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=stub-server", "-ext", san.toString(), "-keystore", KEYS.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD}) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        Certificate cert = ks.getCertificate("stub-server");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub-server", cert);
        try (OutputStream o = new FileOutputStream(TRUST)) {
            trust.store(o, PASSWORD.toCharArray());
        }
        Files.write(SAN.toPath(), san.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
