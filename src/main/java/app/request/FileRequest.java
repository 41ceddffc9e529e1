package app.request;

import app.network3.HttpTask;

/**
 * Base of file transfers run by HttpManager.subscribeTask*.
 */
public abstract class FileRequest implements HttpTask {
}
