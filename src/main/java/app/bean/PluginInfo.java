package app.bean;

/**
 * One plugin version of PluginVersionRequest. No field of it is read yet.
 */
public class PluginInfo {
}
