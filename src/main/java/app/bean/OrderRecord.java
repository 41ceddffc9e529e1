/*
 * Read-only Gson bean for one row of the profit detail list.
 */
package app.bean;

import com.ixrorel.wishare.library.bean.CoverBean;

/**
 * One paid order in the profit detail list, with the buyer and the profit share shown.
 */
public class OrderRecord {

    private String productTypeName;
    private String productName;
    private String userName;
    private CoverBean headImg;
    /**
     * Boxed, so a missing pay time is null rather than 0.
     */
    private Long payTime;
    /**
     * Both amounts are plain ints that default to 0 when absent; no unit conversion happens here.
     */
    private int amount;
    private int amountProfitShow;

    public String getProductTypeName() {
        return productTypeName;
    }

    public String getProductName() {
        return productName;
    }

    public String getUserName() {
        return userName;
    }

    public CoverBean getHeadImg() {
        return headImg;
    }

    public Long getPayTime() {
        return payTime;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountProfitShow() {
        return amountProfitShow;
    }
}
