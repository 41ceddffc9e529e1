/*
 * Drives the network layer end to end against the ApiServer that ServerTest starts. It covers four
 * paths: an asynchronous request parsed and delivered on the main thread, a response for an
 * expired session that signs the user out and posts a session event, an upload whose stored bytes
 * the backend returns, and a download kept or dropped by its content MD5. Requests report through
 * a Recorder set as their callback. Tests using the asynchronous entry points poll it with
 * waitFor, while results of the default entry points are read as soon as the call returns.
 */
package app.network3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorel.wishare.ServerTest;
import com.ixrorel.wishare.beans.OrderBean;
import com.ixrorel.wishare.beans.ShopBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import api.ApiRequest;
import api.model.ResponseDataBean;
import app.download.FileDownloader;
import app.network2.UploadManager;
import app.request.OrderListRequest;
import app.request.ShopDetailRequest;
import app.upload.UploadPolicy;
import event.SessionEvent;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends ServerTest {

    /**
     * Records what a request reports to its callback.
     */
    static class Recorder<T> implements ApiRequest.RequestCallback<T> {
        /**
         * Set by onSuccess. Tests wait until either this or error is non-null, so a failing
         * request ends the wait at once and fails on assertNull instead of timing out.
         */
        T data;
        String error;
        boolean completed;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(int code, String msg) {
            // Code and message are joined with a space, so code 500 with "busy" gives "500 busy"
            // and the assertion message shows both.
            error = code + " " + msg;
        }

        @Override
        public void onComplete(boolean refresh) {
            completed = true;
        }
    }

    /**
     * Filled by onSessionEvent only while this test instance is registered on the default
     * EventBus.
     */
    final List<SessionEvent> sessionEvents = new ArrayList<>();

    @Subscribe
    public void onSessionEvent(SessionEvent event) {
        sessionEvents.add(event);
    }

    @Test
    public void aRequestComesBackParsedOnTheMainThread() throws Exception {
        ShopDetailRequest request = new ShopDetailRequest();
        request.addParam("shopId", "s101");
        Recorder<ShopBean> recorder = new Recorder<>();
        request.callback = recorder;

        // Asynchronous: the callback runs on a later main-looper pass, which waitFor drives by
        // idling the looper.
        HttpManager.getInstance().subscribeRequestOnIo(request);
        waitFor(() -> recorder.data != null || recorder.error != null);

        assertNull(recorder.error);
        assertTrue(recorder.completed);
        assertEquals("s101", recorder.data.shopId);
        // The server records the parameters of the last call to a path, so this shows the shopId
        // reached the wire as well as the parsed bean.
        assertEquals("s101", server.lastCall("/wr/shop/getShopInfo").get("shopId"));
    }

    @Test
    public void anExpiredSessionLogsTheUserOut() {
        signIn("13800000001");
        server.backend().expireSessions("13800000001");
        // Registered after the sign-in and the expiry, so only events caused by the request below
        // are counted.
        EventBus.getDefault().register(this);
        try {
            OrderListRequest request = new OrderListRequest(true);
            Recorder<ResponseDataBean<OrderBean>> recorder = new Recorder<>();
            request.callback = recorder;

            // The response is read straight after this call, so the default entry point has
            // finished the request by the time it returns.
            HttpManager.getInstance().subscribeRequestDefault(request);

            assertEquals(1002, request.getResponse().getResult());
            assertEquals(1, sessionEvents.size());
            assertEquals(1, sessionEvents.get(0).getType());
            assertFalse(AccountManager.getInstance().isLoggedIn());
        } finally {
            // The default EventBus is shared by the whole process, and a registered instance would
            // keep collecting events in later tests.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anUploadedFileIsStoredAndServedBack() throws Exception {
        signIn("13800000001");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        byte[] bytes = "avatar bytes".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        Recorder<UploadPolicy> recorder = new Recorder<>();

        // Runs asynchronously; the URL in the returned UploadPolicy is the key the backend stored
        // the bytes under.
        UploadManager.getInstance().uploadAsync(UploadManager.CODE_10000, file, recorder, null);
        waitFor(() -> recorder.data != null || recorder.error != null);

        assertNull(recorder.error);
        assertArrayEquals(bytes, server.backend().fileBytes(recorder.data.getUrl()));
    }

    @Test
    public void aDownloadIsKeptOnlyWhenItsContentMd5Matches() throws Exception {
        String url = server.backend().putFile("ad/splash.bin", "splash".getBytes("UTF-8"), "application/octet-stream");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "splash.bin");

        // The first download is served a wrong MD5, so it is not kept; the second, served
        // correctly, writes the same target, and only its bytes are read back.
        server.backend().serveWrongMd5(url, true);
        FileDownloader corrupt = new FileDownloader(url, target);
        HttpManager.getInstance().subscribeTaskDefault(corrupt);
        assertFalse(corrupt.downloaded);

        server.backend().serveWrongMd5(url, false);
        FileDownloader intact = new FileDownloader(url, target);
        HttpManager.getInstance().subscribeTaskDefault(intact);
        assertTrue(intact.downloaded);
        assertEquals("splash", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }
}
