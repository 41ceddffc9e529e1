/*
 * Checks the statistics path from an app-status event to the server. With no device id the event
 * is appended to a log file under files/logs/reporter. Once a device id is set, a background event
 * is sent at once and the log file is uploaded and removed. To make this work, the PostOffice
 * service's binder is handed to bindService, the default ProxySelector routes every URI to the
 * local ApiServer as an HTTP proxy, and HttpConstants.scheme is switched to the server's; the
 * @After method puts these process-wide settings back.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import com.ixrorel.basic.bean.event.EventAppStatusBean;
import com.ixrorel.statistics.wrap.PostOffice;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import api.model.DeviceInfo;
import app.network3.HttpConstants;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StatsClientTest {

    private ApiServer server;
    private ProxySelector defaultProxySelector;
    private String scheme;

    @After
    public void stop() {
        // These are static, process-wide values, so they are restored even when the test fails;
        // otherwise later tests would still reach this server or reuse this StatsClient.
        ProxySelector.setDefault(defaultProxySelector);
        HttpConstants.scheme = scheme;
        DeviceInfo.getInstance().setDeviceId(null);
        StatsClient.instance = null;
        server.stop();
    }

    @Test
    public void eventIsWrittenToTheLogFileAndUploaded() throws Exception {
        server = ApiServer.start();
        // The telemetry host is fixed in ReportUploader: an HTTP proxy sends its requests here.
        defaultProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes through the local server, whatever its host.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        scheme = HttpConstants.scheme;
        HttpConstants.scheme = server.scheme();
        DeviceInfo.getInstance().setDeviceId(null);

        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PostOffice> postOffice = Robolectric.buildService(PostOffice.class).create();
        IBinder binder = postOffice.get().onBind(null);
        // Robolectric does not start services for bindService; this makes a bind to PostOffice
        // receive the binder of the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PostOffice.class), binder);
        // Cleared so getInstance builds a new client on this test's application instead of one
        // left by an earlier test.
        StatsClient.instance = null;
        StatsClient.getInstance(app).setConnected(true);
        // Runs queued main-thread work, such as the service connection callback, before the first
        // event is posted.
        shadowOf(Looper.getMainLooper()).idle();

        // No device id yet: the event goes to the log file.
        EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.FOREGROUND));
        File dir = new File(app.getFilesDir(), "logs/reporter");
        String written = "";
        // Polls at most 100 times, 50 ms apart (about 5 s), without failing on its own. The
        // assertion below then reports the content read last. Only the first file in the directory
        // is read.
        for (int i = 0; i < 100 && !written.contains("\"status\":2"); i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles();
            written = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(written, written.contains("{\"type\":10000,\"action\":\"create\",\"data\":{\"status\":2}}"));

        // With a device id, going to the background sends its event at once and uploads the file.
        DeviceInfo.getInstance().setDeviceId("device-1");
        EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.BACKGROUND));
        // Waits, again for about 5 s, until the server holds a report file and the local log
        // directory is empty.
        for (int i = 0; i < 100 && (server.backend().reportFiles().isEmpty() || dir.listFiles().length > 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.backend().reports().contains("{\"type\":10000,\"action\":\"create\",\"data\":{\"status\":1}}"));
        assertTrue(new String(server.backend().reportFiles().get(0), StandardCharsets.UTF_8).contains("\"status\":2"));
        assertEquals(0, dir.listFiles().length);
    }
}
