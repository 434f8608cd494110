/*
 * Runs the com.lib.rate connectors against a local HttpServer or HttpsServer and checks what
 * arrives on the wire. start() installs one handler that records the method, URI, headers and body
 * of the last request and answers 200 with reply, so each test sets reply first and reads the
 * recorded values afterwards. run() keeps the call order the connector needs: multipart context,
 * execute, optional socket factory, body for non-GET methods, response code, then the reader. The
 * last two tests cover cancelling mid-read and the order in which chains apply their steps.
 */
package com.lib.rate.ro.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.lib.rate.chain.ChainLink;
import com.lib.rate.chain.TransformChain;
import com.lib.rate.chain.Transformer;
import com.lib.rate.exception.CancelException;
import com.lib.rate.http.HttpMethod;
import com.lib.rate.http.MultipartContext;
import com.lib.rate.request.FileRequest;
import com.lib.rate.request.Request;
import com.lib.rate.ro.body.MultipartBody;
import com.lib.rate.ro.header.NameValuePair;
import com.lib.rate.ro.part.TextPart;
import com.lib.rate.ro.read.FileReader;
import com.lib.rate.ro.read.ResponseReader;
import com.lib.rate.ro.read.StreamReader;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** com.lib.rate against a local server on 127.0.0.1. */
public class ConnectorTest {
    /**
     * The exact body that two text parts give under boundary B. Each part opens with --B and
     * carries its Content-Type and Content-Disposition lines, with no space after the colon. A
     * blank line and the value follow, and --B-- closes the body.
     */
    private static final String FRAMED = "--B\r\nContent-Type:text/plain;charset=utf-8\r\n"
            + "Content-Disposition:form-data;name=\"a\";\r\n\r\none\r\n"
            + "--B\r\nContent-Type:text/plain;charset=utf-8\r\n"
            + "Content-Disposition:form-data;name=\"b\";\r\n\r\ntwo\r\n--B--\r\n";

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes these and the test thread reads them
     * after the response.
     */
    private volatile String seen;
    private volatile Headers seenHeaders;
    private volatile byte[] seenBody;
    private byte[] reply = "pong".getBytes();

    private String start(HttpServer s) throws IOException {
        server = s;
        s.createContext("/", exchange -> {
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            seenHeaders = exchange.getRequestHeaders();
            // The body is read in full before the reply, so seenBody is complete by the time the
            // client sees the status.
            seenBody = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        s.start();
        // Port 0 binds a free port, which is read back to build the base URL.
        return (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort();
    }

    private String startHttp() throws IOException {
        return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Runs a request the way the pieces fit: execute, write the multipart body, read the reply. */
    @SuppressWarnings("unchecked")
    private static <T> T run(ConnectionBase<?> connector, Request<T> request, ResponseReader reader,
            SSLContext ssl) throws Exception {
        MultipartContext context = new MultipartContext("B");
        // The context is set before execute; its boundary then shows in the sent Content-Type as
        // boundary=B and frames the body.
        connector.setMultipartContext(context);
        connector.execute();
        // Trusts the test's own certificate; it is set after execute and before any stream is
        // asked for.
        if (ssl != null) ((HttpsConnector) connector).connection.setSSLSocketFactory(ssl.getSocketFactory());
        if (request.getMethod() != HttpMethod.Get) {
            new MultipartBody(request).writeTo(connector.getOutputStream(), context);
        }
        assertEquals(200, connector.getResponseCode());
        // readAndClose consumes the stream using the content length, and the cast gives the
        // request's result type.
        return (T) reader.readAndClose(request, connector.getInputStream(), connector.getContentLength());
    }

    @Test
    public void getJoinsARelativePathToTheTagAndSendsTheHeaders() throws Exception {
        String base = startHttp();
        Request<byte[]> request = new Request<byte[]>(base + "/api", "/ping?x=1").addHeader("X-Token", "t1");
        request.setTimeouts(5000, 5000);
        assertArrayEquals("pong".getBytes(), run(new HttpConnector(request), request, new StreamReader(), null));
        assertEquals("GET /api/ping?x=1", seen);
        assertEquals("t1", seenHeaders.getFirst("X-Token"));

        // a full URL is taken as it is
        Request<byte[]> full = new Request<>("http://unused.invalid", base + "/full");
        // The base given here is an .invalid host name that never resolves, so a success proves
        // the full URL replaced it.
        run(new HttpConnector(full), full, new StreamReader(), null);
        assertEquals("GET /full", seen);
    }

    @Test
    public void multipartPostIsFramedWithTheBoundary() throws Exception {
        String base = startHttp();
        Request<byte[]> request = new Request<byte[]>(base, "/form").setMethod(HttpMethod.Post)
                .addHeader("Content-Type", "multipart/form-data")
                .addPart(new TextPart("a", "one")).addPart(new TextPart("b", "two"));
        run(new HttpConnector(request), request, new StreamReader(), null);
        assertEquals("POST /form", seen);
        assertEquals("multipart/form-data; boundary=B", seenHeaders.getFirst("Content-Type"));
        assertEquals(FRAMED, new String(seenBody, "UTF-8"));
    }

    @Test
    public void httpsPostIsReadIntoTheCacheFile() throws Exception {
        File keys = new File(dir.getRoot(), "keys.p12");
        // Makes an RSA key pair with a certificate whose subject alternative name is the loopback
        // IP, so the client's hostname check matches the URL; the same PKCS12 store then serves as
        // both key and trust material.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "s",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1", "-validity", "2")
                .redirectErrorStream(true).start();
        // Draining keytool's output before waitFor keeps it from blocking on a full pipe.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(store, "secret".toCharArray());
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String base = start(https);

        reply = "cached reply".getBytes();
        File cache = new File(dir.getRoot(), "reply.txt");
        // FileRequest takes the cache path from a supplier; FileReader writes the reply there and
        // returns that same File.
        FileRequest request = new FileRequest(base, "/file", cache::getPath);
        request.setMethod(HttpMethod.Post).addHeader("Content-Type", "multipart/form-data")
                .addPart(new TextPart("a", "one")).addPart(new TextPart("b", "two"));
        File file = run(new HttpsConnector(request), request, new FileReader(), ssl);
        assertEquals(cache, file);
        assertEquals("cached reply", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("POST /file", seen);
        assertEquals("multipart/form-data; boundary=B", seenHeaders.getFirst("Content-Type"));
        assertEquals(FRAMED, new String(seenBody, "UTF-8"));
    }

    @Test
    public void finishingARequestMidReadCancelsIt() throws Exception {
        String base = startHttp();
        // A 4096-byte reply gives the reader a body to be in the middle of when finish is called.
        reply = new byte[4096];
        Request<byte[]> request = new Request<>(base, "/big");
        HttpConnector connector = new HttpConnector(request);
        connector.execute();
        // the request is finished (as from another thread) while its first chunk is read
        InputStream in = new FilterInputStream(connector.getInputStream()) {
            @Override
            public int read(byte[] b) throws IOException {
                request.finish();
                return super.read(b);
            }
        };
        try {
            new StreamReader().readAndClose(request, in, connector.getContentLength());
            fail("no CancelException");
        } catch (CancelException expected) {
        }
    }

    @Test
    public void chainsRunTheirTailFirstOnTheSameRequest() {
        Request<byte[]> request = new Request<>("http://127.0.0.1", "/");
        TransformChain chain = new TransformChain(step("t1")).setNext(new TransformChain(step("t2")));
        // Both kinds of chain hand back the same Request and add to it in place.
        assertSame(request, chain.apply(request));
        ChainLink<Request> links = new ChainLink<Request>(r -> ((Request) r).addHeader("Step", "f1"))
                .setNext(new ChainLink<Request>(r -> ((Request) r).addHeader("Step", "f2")));
        assertSame(request, links.apply(request));
        List<String> steps = new ArrayList<>();
        for (NameValuePair header : request.getHeaders()) steps.add(header.getValue());
        // Headers named Step are all kept in the order added, and each chain runs its next link
        // before its own step, so t2 comes before t1 and f2 before f1.
        assertEquals(Arrays.asList("t2", "t1", "f2", "f1"), steps);
    }

    private static Transformer step(String name) {
        return new Transformer() {
            @Override
            public <T> Request<T> transform(Request<T> param) {
                return param.addHeader("Step", name);
            }
        };
    }
}
