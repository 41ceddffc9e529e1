package app.bean;

/**
 * One coupon of CouponListRequest. No field of it is read yet.
 */
public class Coupon {
}
