package com.ixrorel.wishare.service;

import gf.g_2;

public class DownloadErrorHandler implements g_2<Throwable> {

    public final DownloadTaskListener taskListener;

    public DownloadErrorHandler(DownloadTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
