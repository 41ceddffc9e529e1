// REPLACEMENT of the host side of zxing's Android capture code (not served by any registry): what the decode
// handler needs from the screen that scans. ScanFragment implements it.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import camera.CameraManager;

public interface CaptureHost {

    CameraManager getCameraManager();

    /**
     * The running CaptureActivityHandler, or null once it has quit.
     */
    Handler getHandler();

    void handleDecode(Result result, Bitmap barcode, float scaleFactor);
}
