/*
 * Feeds synthetic camera frames to the QR scanner and checks what each code leads to. openScanner
 * grants the camera, starts the scanner, creates its preview surface by calling the surface
 * callbacks, and confirms the camera is previewing. frame builds NV21 frames with a QR code drawn
 * in the luminance plane. The tests hand these frames to the camera's preview callback. A login
 * code swaps the scanner fragment for the login fragment, and confirming there records a login
 * call with the token, client and user id on the server. A code with a different host leaves the
 * scanner up with a message.
 */
package com.ixrorel.wishare.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrorel.wishare.R;
import com.ixrorel.wishare.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.fragments.QrCodeLoginFragment;
import app.fragments.QrCodeScanFragment;

/**
 * J42: the camera's frames are decoded until one holds a QR code; a web login code opens the
 * confirmation, which logs the web page in on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest extends ServerTest {

    @Test
    public void scannedLoginCodeIsConfirmedOnTheServer() throws Exception {
        // The display id is kept to compare with the userId the server receives.
        String userId = signIn("13800000041").getDisplayId();
        QRCodeScanActivity scan = openScanner();
        Camera camera = scan.scanFragment.cameraManager.camera;
        // Frames are built at the camera's preview size, so their byte length matches what the
        // decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame with no code in it, then frames of the login code
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        byte[] login = frame("https://qrlogin.example/wishrlogin.html?token=t0k3n&client=web", size.width, size.height);
        waitFor(() -> {
            // The login frame is handed in again on every poll until the login fragment replaces
            // the scanner in the container.
            shadowOf(camera).invokePreviewCallback(login);
            return scan.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof QrCodeLoginFragment;
        });

        scan.findViewById(R.id.btn_ok).performClick();
        // Confirming sends the login and finishes the scanner, so finishing marks that the call
        // has been made.
        waitFor(scan::isFinishing);
        List<Map<String, Object>> logins = server.backend().records("qrcodeLogin");
        // Exactly one login call reaches the server, carrying the token and client from the code
        // and the signed-in user's id.
        assertEquals(1, logins.size());
        Map<?, ?> params = (Map<?, ?>) logins.get(0).get("params");
        assertEquals("t0k3n", params.get("token"));
        assertEquals("web", params.get("client"));
        assertEquals(userId, params.get("userId"));
    }

    @Test
    public void codeOfAnotherSiteIsNoLogin() throws Exception {
        signIn("13800000042");
        QRCodeScanActivity scan = openScanner();
        Camera camera = scan.scanFragment.cameraManager.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The host differs from the accepted login host, so the code is not treated as a login.
        shadowOf(camera).invokePreviewCallback(frame("https://qrlogin.example.net/wishrlogin.html?token=t0k3n", size.width, size.height));
        View message = scan.findViewById(R.id.tv_msg);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The scanner fragment stays in place, with the message shown instead of the login
        // confirmation.
        assertTrue(scan.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof QrCodeScanFragment);
    }

    @Test
    public void refusedCameraIsAskedForAgain() throws Exception {
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Denying the camera shows a toast and leaves a dialog whose OK button asks again.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("相机权限未授权，无法扫描", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // Granted before OK is pressed, so the repeated request succeeds and the scanner fragment
        // resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> scan.scanFragment != null && scan.scanFragment.isResumed());
    }

    /**
     * Opens the scanner with the camera allowed; the device then creates the preview surface, and
     * the camera starts its preview on it.
     */
    static QRCodeScanActivity openScanner() throws Exception {
        // Granting before start keeps the scanner from asking for the camera, unlike
        // refusedCameraIsAskedForAgain.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        waitFor(() -> scan.scanFragment != null && scan.scanFragment.isResumed());
        SurfaceView preview = scan.scanFragment.surfaceView;
        // The callback list is copied first, so a callback that adds or removes callbacks during
        // surfaceCreated does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(shadowOf(scan.scanFragment.cameraManager.camera).isPreviewing());
        return scan;
    }

    /**
     * An NV21 camera frame: white, with the QR code of text drawn in its luminance when given.
     */
    static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds width × height luminance bytes followed by half as many interleaved chroma
        // bytes. For example, 4 × 2 gives 8 + 4 = 12 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // 128 in every chroma byte leaves the frame without colour, so only the luminance carries
        // the code.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            // The code is drawn as a square of the shorter side, in the top-left corner of the
            // frame.
            int side = Math.min(width, height);
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Row-major luminance index: a dark module becomes 0 and a light one stays
                    // 255.
                    frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return frame;
    }
}
