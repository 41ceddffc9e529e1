/*
 * Gson bean for one package; everything is read-only except available, which has only a setter.
 */
package app.bean;

/**
 * One video ringtone package: its id, length in months and prices. available marks the package
 * picked in the list.
 */
public class ProductInfo {

    private String crbtProductId;
    private int time;
    /**
     * price and displayPrice are separate ints parsed as they come, and nothing here derives one
     * from the other.
     */
    private int price;
    private int displayPrice;
    private boolean available;

    public String getCrbtProductId() {
        return crbtProductId;
    }

    public int getTime() {
        return time;
    }

    public int getPrice() {
        return price;
    }

    public int getDisplayPrice() {
        return displayPrice;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
