/*
 * Mutable pair of public fields used for headers and parameters; either part may be null, and
 * HttpRequester's loops leave such pairs out.
 */
package app.network3;

import app.network4.NameValue;

/**
 * One header or parameter: a name and its value.
 */
public class NameValuePair implements NameValue {

    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
