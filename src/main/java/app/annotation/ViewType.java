/*
 * Holds two int view constants; with no @Retention it gets Java's default CLASS retention.
 */
package app.annotation;

public @interface ViewType {
    int VIEW_ONE = 1;
    int VIEW_TWO = 2;
}
