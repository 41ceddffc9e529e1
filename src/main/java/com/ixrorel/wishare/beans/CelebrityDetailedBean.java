/*
 * Extends the celebrity listing with a product id, tags, a cycle text and order-acceptance state,
 * and can turn itself into a ProductBean for placing an order. Its parcel holds the CelebrityBean
 * fields first, through super(in) and super.writeToParcel, then its own five fields in declaration
 * order.
 */
package com.ixrorel.wishare.beans;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class CelebrityDetailedBean extends CelebrityBean {

    @SerializedName(value = "productId")
    public String productId;

    @SerializedName(value = "tags")
    public String tags;

    @SerializedName(value = "productCycleString")
    public String productCycleString;

    @SerializedName(value = "acceptOrder")
    public boolean acceptOrder;

    @SerializedName(value = "acceptOrderMessage")
    public String acceptOrderMessage;

    public CelebrityDetailedBean() {
    }

    public CelebrityDetailedBean(Parcel in) {
        // Must come first, because the parent consumes its eleven values before this class reads
        // productId.
        super(in);
        productId = in.readString();
        tags = in.readString();
        productCycleString = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        acceptOrder = in.readByte() != 0;
        acceptOrderMessage = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(productId);
        dest.writeString(tags);
        dest.writeString(productCycleString);
        dest.writeByte((byte) (acceptOrder ? 1 : 0));
        dest.writeString(acceptOrderMessage);
    }

    /**
     * Hides the parent's CREATOR so that parcels of this class are rebuilt with the extra fields.
     */
    public static final Creator<CelebrityDetailedBean> CREATOR = new Creator<CelebrityDetailedBean>() {
        @Override
        public CelebrityDetailedBean createFromParcel(Parcel in) {
            return new CelebrityDetailedBean(in);
        }

        @Override
        public CelebrityDetailedBean[] newArray(int size) {
            return new CelebrityDetailedBean[size];
        }
    };

    public String getTags() {
        return tags;
    }

    public String getProductCycleString() {
        return productCycleString;
    }

    public boolean isAcceptOrder() {
        return acceptOrder;
    }

    public void setAcceptOrder(boolean acceptOrder) {
        this.acceptOrder = acceptOrder;
    }

    public void setAcceptOrderMessage(String acceptOrderMessage) {
        this.acceptOrderMessage = acceptOrderMessage;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setProductCycleString(String productCycleString) {
        this.productCycleString = productCycleString;
    }

    public String getAcceptOrderMessage() {
        return acceptOrderMessage;
    }

    /**
     * 向该明星下单的商品
     */
    public ProductBean toProduct() {
        // Builds a new ProductBean from this listing. cover is the same CoverBean instance, not a
        // copy, so a change to one shows in the other. name becomes the product's shopName, and
        // type is always set to 1.
        ProductBean productBean = new ProductBean();

        productBean.productId = getProductId();
        productBean.shopId = getShopId();
        productBean.cover = getCovers();
        productBean.displayPrice = getDisplayPrice();
        productBean.shopName = getName();
        productBean.type = 1;
        return productBean;
    }
}
