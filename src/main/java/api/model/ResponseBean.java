/*
 * Generic envelope for a server reply, with a numeric result code, a message, an error message, an
 * expiry time and a payload of type T under the "data" key. Gson fills each field from the JSON
 * key named in its @SerializedName.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class ResponseBean<T> {

    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    @SerializedName("err_msg")
    public String errMsg;
    @SerializedName("expireTime")
    public long expireTime;
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Builds a debug string from all five fields. The payload is rendered by its own toString, so
     * a null payload shows as "null".
     */
    @Override
    public String toString() {
        return "ResponseBean{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", expireTime=" + expireTime +
                ", data=" + data +
                '}';
    }
}
