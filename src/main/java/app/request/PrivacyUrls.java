/*
 * Holds two fixed page addresses as public constants for other code to read.
 */
package app.request;

public class PrivacyUrls {

    public static final String PRIVACY_POLICY_URL = "https://www.app.example/about/privacy-policy.html";
    public static final String PRIVACY_CONCEAL_URL = "https://www.app.example/about/privacy-policy-conceal.html";
}
