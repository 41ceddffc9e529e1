/*
 * STAND-IN for a type of Alibaba's ANet network SDK (not served by any registry here). Only the
 * project's dead network copies (app/network, app/network4, app/ui/*ContextView) name it; it holds
 * just what they use and lets them compile.
 */
package anetwork.channel.statist;

/** Timing and size figures of one request. */
public class StatisticData {
}
