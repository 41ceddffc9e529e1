/*
 * Read-only Gson bean of the pay options for one order; each channel is either a PayChannel object
 * or null.
 */
package app.bean;

/**
 * The pay ways open for an order. A way the server leaves out is null; the balance (yue) also says
 * whether it may be used and how much is left.
 */
public class Wallet {

    private PayChannel yue;
    private PayChannel alipay;
    private PayChannel weixin;

    public PayChannel getYue() {
        return yue;
    }

    public PayChannel getAlipay() {
        return alipay;
    }

    public PayChannel getWeixin() {
        return weixin;
    }

    public static class PayChannel {

        /**
         * When the keys are absent, these default to false and 0.
         */
        private boolean enabled;
        private int amount;

        public boolean isEnabled() {
            return enabled;
        }

        public int getAmount() {
            return amount;
        }
    }
}
