/*
 * Read-only key and value pair that Request carries as parameters.
 */
package app.network4;

public interface Param {
    String getKey();

    String getValue();
}
