/*
 * Fragment that hosts a ZXing barcode scanner on a SurfaceView and serves as the CaptureHost for
 * CaptureActivityHandler. initData creates the beep and ambient light managers. Each onResume
 * builds a fresh CameraManager and opens the camera either at once, when a surface already exists,
 * or later from surfaceCreated. Decoded results come in through handleDecode and go to the
 * ResultListener taken from the attached context. onPause stops the handler, light manager, beep
 * manager and camera driver, and onResume dereferences surfaceView, so surfaceView must be set
 * before then.
 */
package com.ixrorel.basic.zxing;

import androidx.annotation.NonNull;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.client.android.AmbientLightManager;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.CaptureHost;
import com.google.zxing.client.android.FinishListener;

import java.io.IOException;

import com.google.zxing.Result;

import camera.CameraManager;

import library.LibraryFragment;

public abstract class ScanFragment extends LibraryFragment implements SurfaceHolder.Callback, CaptureHost {

    public CameraManager cameraManager;
    public CaptureActivityHandler captureHandler;
    public BeepManager inactivityTimer;
    public AmbientLightManager ambientLightManager;

    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
     * camera directly or waits for the callback.
     */
    public boolean hasSurface;

    public SurfaceView surfaceView;
    /**
     * Set only when the attached context implements ResultListener and cleared on detach; while it
     * is null, results are dropped.
     */
    public ResultListener resultListener;

    public interface ResultListener {

        void onResult(Result result, Bitmap barcode, float scaleFactor);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        // 接收处理结果，最终要求由使用对象来完成方法的实现
        if (context instanceof ResultListener)
            this.resultListener = (ResultListener) context;
    }

    public final void showCameraError() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // The OK button and cancelling both go to a FinishListener for the host activity, so
        // either way of closing the dialog is handled alike.
        builder.setPositiveButton(R.string.button_ok, new FinishListener(getActivity()));
        builder.setOnCancelListener(new FinishListener(getActivity()));
        builder.show();
    }

    public final void initCamera2(SurfaceHolder surfaceHolder) {

        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A second call while the driver is open returns without reopening, for example when a
        // late surface callback comes after onResume has already opened the camera.
        if (cameraManager.isOpen()) {
            Log.w(tag, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Created only after the driver opens; onResume and onPause reset it to null, so one
            // handler exists per resume.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, null, null, null, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(tag, ioe);
            // Open failures are shown in the error dialog instead of propagating.
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(tag, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    public void restartPreview() {

        if (captureHandler != null)
            captureHandler.sendEmptyMessage(6);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        resultListener = null;
    }

    @Override
    public void onPause() {

        if (captureHandler != null) {
            // The handler is stopped and dropped first, so the next initCamera2 builds a new one
            // against the new CameraManager.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        ambientLightManager.stop();
        inactivityTimer.close();
        cameraManager.closeDriver();
        // The callback was added in onResume only when no surface existed; removing it keeps a
        // later surfaceCreated from opening the camera while paused.
        if (!hasSurface)
            surfaceView.getHolder().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        // Replaced on every resume; the previous one was closed in onPause.
        cameraManager = new CameraManager(context);
        inactivityTimer.updatePrefs();
        ambientLightManager.start(cameraManager);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera2(surfaceHolder);
        } else {

            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void initData() {

        // Starts false, so the first onResume registers the surface callback instead of opening
        // the camera.
        hasSurface = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The managers are created only when the fragment has an activity; onPause and
            // onResume use them without a check.
            inactivityTimer = new BeepManager(activity);
            ambientLightManager = new AmbientLightManager(activity);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A null holder is only logged, and initCamera2 then throws IllegalStateException.
        if (holder == null) {

            Log.e(tag, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag makes repeated surfaceCreated calls open the camera only once.
        if (!hasSurface) {

            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Cleared so that the next surfaceCreated opens the camera again.
        hasSurface = false;
    }


    @Override
    public CameraManager getCameraManager() {

        return cameraManager;
    }

    @Override
    public Handler getHandler() {

        return captureHandler;
    }

    @Override
    public void handleDecode(Result scanResult, Bitmap bitmap, float scaleFactor) {

        // Forwards the result, bitmap and scale factor unchanged.
        if (resultListener != null)
            resultListener.onResult(scanResult, bitmap, scaleFactor);
    }
}
