/*
 * Two data types passed to callbacks: ErrorInfo with code, message and statistics, and
 * ResponseData with status, bytes, length and body type.
 */
package app.network4;

import anetwork.channel.statist.StatisticData;

public class Results {

    public interface ErrorInfo {

        int getCode();

        String getMessage();

        StatisticData getStatisticData();
    }

    public interface ResponseData {
        int getStatusCode();

        byte[] getData();

        int getContentLength();

        String getDesc();

        int getBodyType();
    }
}
