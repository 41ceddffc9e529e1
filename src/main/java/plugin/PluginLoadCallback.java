package plugin;

/**
 * Handed to PluginService.downloadPlugin and kept by its download listener.
 */
public interface PluginLoadCallback {
}
