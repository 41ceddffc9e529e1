/*
 * Inflates a three-field form for a recipient's name, mobile number and address directly into this
 * ConstraintLayout. The getters return trimmed text, and getFirstEmptyFieldIndex reports which
 * field to prompt for first. loadAddress and saveAddress copy all three values between the fields
 * and OrderInfoStore, using the view's context.
 */
package com.ixrorel.wishare.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.OrderInfoStore;

import com.ixrorel.wishare.R;

/**
 * @description 收货地址信息输入框
 */
public class ShippingAddressWidget extends ConstraintLayout {

    public EditText nameInput, mobileInput, addressInput;

    public ShippingAddressWidget(Context context) {
        super(context);
        initView(context);
    }

    public ShippingAddressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShippingAddressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so findViewById
        // on this widget finds the inputs.
        LayoutInflater.from(context).inflate(R.layout.widget_shipping_address, this);
        nameInput = findViewById(R.id.input_name);
        mobileInput = findViewById(R.id.input_mobile);
        addressInput = findViewById(R.id.input_address);
    }

    public String getName() {
        return nameInput.getText().toString().trim();
    }

    public String getMobile() {
        return mobileInput.getText().toString().trim();
    }

    public String getAddress() {
        return addressInput.getText().toString().trim();
    }

    /**
     * 返回第一个未填写的输入框序号。
     *
     * @return 1 姓名，2 手机号，3 地址。如果都填写了则返回 0
     */
    public int getFirstEmptyFieldIndex() {
        // Checks the raw length without trimming, so a field holding only spaces counts as filled.
        // Example: with both name and address empty, the result is 1, because fields are checked
        // in order.
        if (nameInput.length() == 0) {
            return 1;
        }
        if (mobileInput.length() == 0) {
            return 2;
        }
        if (addressInput.length() == 0) {
            return 3;
        }
        return 0;
    }

    /**
     * 加载已保存的收货地址信息
     */
    public void loadAddress() {
        // Replaces whatever is currently typed in each field with the stored value.
        OrderInfoStore orderInfoStore = new OrderInfoStore();
        nameInput.setText(orderInfoStore.getShippingName(getContext()));
        mobileInput.setText(orderInfoStore.getShippingMobile(getContext()));
        addressInput.setText(orderInfoStore.getShippingAddress(getContext()));
    }

    /**
     * Saves the text untrimmed, unlike the getters.
     */
    public void saveAddress() {
        OrderInfoStore orderInfoStore = new OrderInfoStore();
        orderInfoStore.saveShippingName(getContext(), nameInput.getText().toString());
        orderInfoStore.saveShippingMobile(getContext(), mobileInput.getText().toString());
        orderInfoStore.saveShippingAddress(getContext(), addressInput.getText().toString());
    }
}
