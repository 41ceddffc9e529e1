/*
 * Runs on the main thread after a successful download. It shows a success toast, then opens the
 * file through the service's PDF viewer when the absolute path ends with ".pdf", a case-sensitive
 * match.
 */
package com.ixrorel.wishare.service;

import io.reactivex.functions.Consumer;

import app.ui.click.ToastUtils;

public class DownloadSuccessHandler implements Consumer<Boolean> {

    public final DownloadTaskListener taskListener;

    @Override
    public void accept(Boolean isSuccess) throws Exception {
        ToastUtils.showText(taskListener.downloadService.getApplicationContext(), "下载成功");
        if (taskListener.file.getAbsolutePath().endsWith(".pdf")) {
            taskListener.downloadService.openPdf(taskListener.file.getAbsolutePath());
        }
    }

    public DownloadSuccessHandler(DownloadTaskListener taskListener) {
        this.taskListener = taskListener;
    }
}
