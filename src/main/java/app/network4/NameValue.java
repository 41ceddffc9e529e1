/*
 * Read-only name and value pair; Request uses it for headers.
 */
package app.network4;

public interface NameValue {
    String getName();
    String getValue();
}
