/*
 * Checks that ResourceConfig's asynchronous sync fills the tables its lookups read, and that a
 * later sync refetches only the table whose version rose. Each test starts its own BackendServer
 * on a free port and points NetManager at it through a system property. Teardown clears the
 * property, drops the cached providers and syncs against TestBackend again, so later tests read
 * that backend's tables.
 */
package com.alsania.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsania.net.NetManager;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.talritix.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * ResourceConfig syncs the client resources from the backend replacement and answers its
 * lookups from them; the tables are kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceConfigTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(new File("stubs/backend/data.json"));
        // Port 0 lets start pick a free port; the number it returns builds the base URL that the
        // property carries.
        int port = backend.start(0);
        System.setProperty(NetManager.PROPERTY_BACKEND_API, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopBackend() throws Exception {
        System.clearProperty(NetManager.PROPERTY_BACKEND_API);
        backend.stop();
        // the tables a log-in on the tests' shared backend loads, not this one's (their links name its closed port)
        GoLiveFromCardTest.forget(ResourceConfig.class, "resourceProvider");
        // Both statics are reset before the resync below, so it builds a new provider instead of
        // reusing the one loaded from this test's server.
        GoLiveFromCardTest.forget(DefaultResourceProvider.class, "instance");
        com.talritix.backend.TestBackend.start();
        sync();
    }

    private void sync() throws InterruptedException {
        // A one-element array lets the lambda set the flag, since a lambda may capture only
        // effectively final locals.
        final boolean[] finished = {false};
        ResourceConfig.syncResources(() -> finished[0] = true);
        // At most 200 rounds of idling the main looper and sleeping 25 ms gives the sync about
        // five seconds; idling lets main-looper work posted by the sync run.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("sync did not finish", finished[0]);
    }

    @Test
    public void syncLoadsTheTablesThatTheLookupsRead() throws Exception {
        sync();

        assertEquals("0", ResourceConfig.getConstantString("preload.enable"));
        assertEquals("NEW", ResourceConfig.getCornMark("new"));
        assertEquals(1, ResourceConfig.getResourceInt("constants", "key", "login.visitor.enable", "value"));
        // An unknown key answers -1 rather than throwing.
        assertEquals(-1, ResourceConfig.getResourceInt("constants", "key", "no.such.key", "value"));
        assertEquals(3, DefaultResourceProvider.getInstance().getResourceMap().getVersion());
    }

    @Test
    public void aChangedTableIsFetchedAgainAndTheOthersAreKept() throws Exception {
        sync();
        // The first item of the resources list is the constants table: its second row becomes "1",
        // and both its version and the overall version rise from 3 to 4.
        com.alibaba.fastjson.JSONObject resources = backend.state().getJSONObject("resources");
        com.alibaba.fastjson.JSONObject constants = resources.getJSONArray("items").getJSONObject(0);
        constants.getJSONArray("rows").getJSONObject(1).put("value", "1");
        constants.put("version", 4);
        resources.put("version", 4);

        sync();

        assertEquals("1", ResourceConfig.getConstantString("preload.enable"));
        assertEquals(4, DefaultResourceProvider.getInstance().refreshAndgetVersion());
        // userGrade was not changed, so this lookup checks that the kept table still answers after
        // the partial refetch.
        assertEquals("\u8fbe\u4eba", ResourceConfig.getResourceString("userGrade", "level", 10, "name"));
    }
}
