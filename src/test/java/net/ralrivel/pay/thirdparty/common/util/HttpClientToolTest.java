/*
 * Checks HttpClientTool.post and get against a local HttpServer. The server answers every request
 * with a JSON envelope whose data is the method, the raw query and the URL-decoded form body,
 * joined by spaces. One server on a free port is started before each test and stopped after it.
 */
package net.ralrivel.pay.thirdparty.common.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ralrivel.pay.thirdparty.common.model.ResultData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpClientTool against a server on this machine that echoes the method, query and form body. */
public class HttpClientToolTest {
    private HttpServer server;
    private String root;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. getAddress later reports the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                // A request with no query string gives a null raw query, which prints as "null".
                // The body is decoded so non-ASCII form values compare as plain text.
                String text = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                        + URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                // The reply ends in a newline. The expected GET result below has none, so get
                // returns the body without it.
                byte[] out = ("{\"state\":true,\"data\":\"" + text + "\"}\n").getBytes("UTF-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        // The "/" context matches every path, so the "/pay" root reaches the same handler.
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsFormAndGetsQuery() throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("merchantNo", "M001");
        params.put("paymentType", "支付");
        ResultData posted = GsonTool.fromJson(HttpClientTool.post(root, params), ResultData.class);
        assertTrue(posted.getState());
        // LinkedHashMap keeps insertion order, so the form fields arrive in the order they were
        // put.
        assertEquals("POST null merchantNo=M001&paymentType=支付", posted.getData());

        String got = HttpClientTool.get(HttpClientTool.makeUrl(root, "b", "x y"));
        // makeUrl encodes the space as "+". The trailing space is the empty body of the GET.
        assertEquals("{\"state\":true,\"data\":\"GET b=x+y \"}", got);
    }
}
