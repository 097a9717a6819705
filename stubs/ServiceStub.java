// A plain stand-in of the payment service, for runs and tests only: it is not the real service.
// It answers HTTPS on a loopback port, with a key pair for the service's host that start() makes with
// the JDK's keytool and that this JVM's HTTPS clients then trust. The plug-in reaches it through the
// JVM's proxy settings, which start() points at ServiceTunnel; like the service, it takes no plain HTTP.
// For /service/plugin/PATH it answers an HTML page built from PATH and the request's parameters (the
// query of a GET, the body of a POST), with one hpreq:// link and one midario://keyboard link;
// anything else is 404.
package com.midario.plugin.keyboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ServiceStub implements HttpHandler {
    private static final String PREFIX = "/service/plugin/";
    private static final String HOST = "mps.payment.example";

    // Starts the stand-in and sends the JVM's HTTP and HTTPS requests for other hosts to it.
    public static HttpsServer start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        SSLContext context = tlsContext();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", new ServiceStub());
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        ServerSocket proxy = new ServerSocket(0, 50, loopback);
        new ServiceTunnel(proxy, server.getAddress()).start();
        for (String scheme : new String[] { "http", "https" }) {
            System.setProperty(scheme + ".proxyHost", loopback.getHostAddress());
            System.setProperty(scheme + ".proxyPort", "" + proxy.getLocalPort());
        }
        return server;
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = "service-stub".toCharArray();
        File store = new File(Files.createTempDirectory("service-stub").toFile(), "service.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "service", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST).inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream input = new FileInputStream(store);
        keys.load(input, password);
        input.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String params = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream input = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1)
            body.write(buffer, 0, len);
        if (body.size() > 0)
            params = body.toString("UTF-8");

        byte[] page;
        if (path.startsWith(PREFIX) && path.length() > PREFIX.length()) {
            String name = path.substring(PREFIX.length());
            page = ("<html><head><title>" + name + "</title>"
                    + "<link rel=\"stylesheet\" href=\"css/plugin.css\"></head><body>"
                    + "<h1>" + name + "</h1>"
                    + "<p>" + exchange.getRequestMethod() + " " + (params == null ? "" : params) + "</p>"
                    + "<a href=\"hpreq://next?from=" + name + "\">next</a>"
                    + "<a href=\"midario://keyboard?type=0&password=0&min=6&max=6&algorithm=des"
                    + "&pan=&ok=%E6%94%AF%E4%BB%98&subtype=0\">pay</a>"
                    + "</body></html>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
        } else {
            page = "not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, page.length);
        }
        OutputStream output = exchange.getResponseBody();
        output.write(page);
        output.close();
    }
}
