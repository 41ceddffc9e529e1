/*
 * Generic wrapper whose only content is data, read through getData.
 */
package pay;

/**
 * Pay parameters of one channel: the order string for Alipay, PayParamDetail for WeChat.
 */
public class PayParam<T> {

    private T data;

    public T getData() {
        return data;
    }
}
