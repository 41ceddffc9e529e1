package bean;

/**
 * Type of PayFragment.pendingRequest, which nothing sets or reads.
 */
public class PayInfo {
}
