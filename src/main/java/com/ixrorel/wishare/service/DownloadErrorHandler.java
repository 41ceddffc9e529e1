/*
 * Error consumer paired with DownloadSuccessHandler; it takes any error and drops it, so RxJava
 * does not treat it as unhandled.
 */
package com.ixrorel.wishare.service;

import io.reactivex.functions.Consumer;

public class DownloadErrorHandler implements Consumer<Throwable> {

    public final DownloadTaskListener taskListener;

    public DownloadErrorHandler(DownloadTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
