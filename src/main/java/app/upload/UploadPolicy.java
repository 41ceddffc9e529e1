/*
 * Gson model of the form fields that one OSS PostObject upload needs. SerializedName fixes each
 * JSON key, so renaming a field won't break parsing, and each getter returns its field unchanged.
 */
package app.upload;

import com.google.gson.annotations.SerializedName;

/**
 * OSS PostObject policy for one file, from /upload/getUploadConfig. url is where the file can be
 * read after the upload.
 */
public class UploadPolicy {

    @SerializedName("accessKeyId")
    public String accessKeyId;
    /**
     * The signature is computed over this policy, so both have to be posted exactly as received.
     */
    @SerializedName("policy")
    public String policy;
    @SerializedName("signature")
    public String signature;
    /**
     * Object name the file is stored under in the bucket.
     */
    @SerializedName("key")
    public String key;
    @SerializedName("callback")
    public String callback;
    /**
     * Address the form is posted to, not the address the file is read from afterwards.
     */
    @SerializedName("uploadUrl")
    public String uploadUrl;
    @SerializedName("url")
    public String url;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    public String getCallback() {
        return callback;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUrl() {
        return url;
    }
}
