/*
 * Report calls are pointed at a local HttpServer by setting the backend API property to its free
 * loopback port. Each request's method, path and body are queued for the test to read in arrival
 * order. nextEvent takes one request, requires a POST to /v2/statistics/event, and returns the
 * body's data object, whose fields the tests compare with the report arguments. The property is
 * cleared after each test so no later test posts to a stopped server.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alsania.net.NetManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.report.room.LeftSlideReport;
import app.report.sale.SaleKeyReport;

/**
 * The reports build their events and EventSender posts each to the backend's event path; a small
 * in-process server stands in for the backend and keeps what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportEventsTest {
    private HttpServer server;
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the body to end of stream 4096 bytes at a time before answering, so the full
            // body is queued.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            received.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    body.toString(StandardCharsets.UTF_8.name())});
            // Every request gets status 200 and a JSON body with statuscode 0.
            byte[] answer = "{\"statuscode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The base URL ends in a slash, and events arrive at /v2/statistics/event as nextEvent
        // checks.
        System.setProperty(NetManager.PROPERTY_BACKEND_API, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        System.clearProperty(NetManager.PROPERTY_BACKEND_API);
        server.stop(0);
    }

    private JSONObject nextEvent() throws Exception {
        // Waits at most 10 s; if nothing arrives, the test fails with a clear message instead of a
        // null-pointer error.
        String[] request = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event reached the backend", request);
        assertEquals("POST", request[0]);
        assertEquals("/v2/statistics/event", request[1]);
        return new JSONObject(request[2]).getJSONObject("data");
    }

    @Test
    public void saleKeyTriggerIsSentWithThePageNamedAfterTheTrigger() throws Exception {
        // Room 7 and key k1 must come back as params.roomId and params.saleKey. The page is the
        // name of the TriggerPage constant.
        SaleKeyReport.reportSaleKeyTrigger(7, "k1", SaleKeyReport.TriggerPage.RoomHalfHtmlDialog);

        JSONObject event = nextEvent();
        assertEquals("SaleKeyAction", event.getString("module"));
        assertEquals("RoomHalfHtmlDialog", event.getString("page"));
        assertEquals("TriggerSaleKey", event.getString("eventName"));
        assertEquals("Click", event.getString("action"));
        assertEquals(7, event.getJSONObject("params").getInt("roomId"));
        assertEquals("k1", event.getJSONObject("params").getString("saleKey"));
    }

    @Test
    public void taskModuleClickPutsEachArgumentUnderItsKey() throws Exception {
        // Two reports are sent, and the test reads their events in the order the reports were
        // called.
        LeftSlideReport.reportTaskModuleClick("done", "task9", "room");
        SaleKeyReport.reportSaleKeyView(SaleKeyReport.TriggerPage.HtmlPage, 3, "k2", "box", 30);

        JSONObject task = nextEvent();
        assertEquals("TaskModule", task.getString("eventName"));
        JSONObject params = task.getJSONObject("params");
        // The first argument lands under desc, the second under subtype and the third under event.
        assertEquals("task9", params.getString("subtype"));
        assertEquals("done", params.getString("desc"));
        assertEquals("room", params.getString("event"));

        JSONObject view = nextEvent();
        assertEquals("View", view.getString("action"));
        assertEquals("HtmlPage", view.getJSONObject("params").getString("triggerPage"));
        // The last argument, 30, is read back as params.coinAmount, and the TriggerPage name is
        // read back as params.triggerPage.
        assertEquals(30, view.getJSONObject("params").getInt("coinAmount"));
    }
}
