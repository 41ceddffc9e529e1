// REPLACEMENT of zxing's Android CaptureActivityHandler and its decode thread (not served by any registry),
// decoding with zxing core: on the main thread it keeps the preview running and asks the camera for one frame
// at a time; a "decode" thread reads each frame with a MultiFormatReader. A decoded frame goes to the host's
// handleDecode with a thumbnail of the frame; an undecodable one makes it ask for the next frame.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraManager;

public final class CaptureActivityHandler extends Handler {

    /**
     * The message that ScanFragment.restartPreview sends by number: scan again after a result.
     */
    public static final int RESTART_PREVIEW = 6;
    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int QUIT = 4;

    private static final String BARCODE_BITMAP = "barcode_bitmap";
    private static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureHost host;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private State state;

    /**
     * formats, hints and characterSet may be null: the reader then tries every format it knows.
     */
    public CaptureActivityHandler(CaptureHost host, Collection<BarcodeFormat> formats,
                                  Map<DecodeHintType, ?> hints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.host = host;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> readerHints = new EnumMap<>(DecodeHintType.class);
        if (hints != null) {
            readerHints.putAll(hints);
        }
        // A null or empty format list leaves the choice to the reader; zxing's DecodeThread
        // instead fills it from the scan formats chosen in its settings.
        if (formats != null && !formats.isEmpty()) {
            readerHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            readerHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(readerHints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Handles only these three messages; zxing's handler also returns scan results and launches
     * product queries under its own message ids.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                host.handleDecode((Result) message.obj, (Bitmap) bundle.getParcelable(BARCODE_BITMAP),
                        bundle.getFloat(BARCODE_SCALED_FACTOR));
                break;
            case DECODE_FAILED:
                // 继续取下一帧
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; results still on the way are dropped.
     */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Only asks for a frame, where zxing's handler also has its activity redraw the viewfinder.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException notFound) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        Handler handler = host.getHandler();
        if (handler == null) {
            return;
        }
        if (result == null) {
            handler.obtainMessage(DECODE_FAILED).sendToTarget();
            return;
        }
        Message message = handler.obtainMessage(DECODE_SUCCEEDED, result);
        Bundle bundle = new Bundle();
        int thumbnailWidth = source.getThumbnailWidth();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0, thumbnailWidth,
                thumbnailWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
        bundle.putFloat(BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
        message.setData(bundle);
        message.sendToTarget();
    }
}
