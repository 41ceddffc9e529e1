/*
 * Result of a finished request: status code, description, headers, body bytes, any error and
 * statistics.
 */
package app.network4;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

public interface Response {

    StatisticData getStatisticData();

    Throwable getError();

    byte[] getBytes();

    String getDesc();

    Map<String, List<String>> getHeaders();

    int getStatusCode();
}
