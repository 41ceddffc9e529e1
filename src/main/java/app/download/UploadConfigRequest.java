/*
 * Asks the server at /upload/getUploadConfig for an UploadPolicy for one file, sending the file's
 * name as a parameter and exposing its path as a form file entry through getFiles. Transfer
 * callbacks are forwarded to an optional TransferListener, and the response body is parsed by Gson
 * into the inherited response field.
 */
package app.download;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import api.model.ResponseBean;
import app.network2.NetworkRequest;
import app.network3.FileHttpTask;
import app.network3.NameValuePair;
import app.network3.TransferListener;
import app.upload.UploadPolicy;
import json.GsonHolder;
import com.google.gson.reflect.TypeToken;

public class UploadConfigRequest extends NetworkRequest<UploadPolicy> implements FileHttpTask {

    public List<NameValuePair> formFields;

    public TransferListener listener;

    public UploadConfigRequest(File file) {
        formFields = new LinkedList<NameValuePair>();
        // The "file" entry carries the file's path, not its contents; the name goes separately as
        // the fileName parameter.
        formFields.add(new NameValuePair("file", file.getPath()));
        addParam("fileName", file.getName());
    }

    @Override
    public String getPath() {
        return "/upload/getUploadConfig";
    }

    @Override
    public void onFinish(boolean b) throws Exception {
        if (listener != null) {
            listener.onFinish(b);
        }
    }

    @Override
    public void onTotal(long l) {
        if (listener != null) {
            listener.onTotal(l);
        }
    }

    @Override
    public void onProgress(long l) {
        if (listener != null) {
            listener.onProgress(l);
        }
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type ResponseBean<UploadPolicy>,
        // so Gson can build the nested policy object.
        Type type = new TypeToken<ResponseBean<UploadPolicy>>(){}.getType();
        response = GsonHolder.getGson().fromJson(reader, type);
    }

    @Override
    public List<NameValuePair> getFiles() {
        return formFields;
    }

    @Override
    public void onComplete() throws Exception {
        super.onComplete();
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }
}
