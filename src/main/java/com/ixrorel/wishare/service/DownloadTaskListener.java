/*
 * Tracks one download's state and passes it on. onDownloadStart records the URL and target file,
 * onTotal records the size, and each progress call becomes a fraction for the service's callback.
 * On finish it reports the outcome; on success it also asks the media scanner to index the file,
 * then moves to the main thread for the toast and PDF opening.
 */
package com.ixrorel.wishare.service;

import io.reactivex.Observable;

import android.content.Intent;
import android.net.Uri;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.download.FileDownloader;

import java.io.File;

public class DownloadTaskListener implements FileDownloader.DownloadListener {

    public final DownLoadVideoService downloadService;

    public String url;
    public long totalBytes;
    public File file;

    @Override
    public void onDownloadStart(String url, File file) {
        this.file = file;
        this.url = url;
    }

    @Override
    public void onTotal(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public void onProgress(long currentBytes) {
        if (downloadService.progressListener != null) {
            // Fraction of the total, for example 512 of 1024 bytes gives 0.5; onTotal must have
            // set totalBytes first.
            downloadService.progressListener.onProgress(currentBytes / (totalBytes * 1F));
        }
    }

    @Override
    public void onFinish(boolean isSuccess) throws Exception {
        if (downloadService.progressListener != null) {
            downloadService.progressListener.onFinished(isSuccess);
        }
        if (!isSuccess) {
            return;
        }
        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Uses the file recorded in onDownloadStart, so that call must come before a successful
        // finish.
        scannerIntent.setData(Uri.fromFile(file));
        downloadService.sendBroadcast(scannerIntent);
        Observable.just(isSuccess)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadSuccessHandler(this), new DownloadErrorHandler(this));
    }

    @Override
    public void onDownloadFinished(boolean isSuccess) {

    }

    public DownloadTaskListener(DownLoadVideoService downloadService) {
        this.downloadService = downloadService;
    }
}
