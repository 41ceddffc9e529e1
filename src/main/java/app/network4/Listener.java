package app.network4;

/**
 * The common type of the listeners in Callbacks, as NetworkService.submitRequest takes them.
 */
public interface Listener {
}
