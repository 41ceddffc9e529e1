/*
 * A single static field, read and written by any thread without synchronization.
 */
package network;

/**
 * The network type last seen by NetworkInfoReceiver (a NetworkUtils type), -1 before the first.
 */
public class NetworkState {

    public static int networkType = -1;
}
