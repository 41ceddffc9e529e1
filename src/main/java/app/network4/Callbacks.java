/*
 * Groups four callback interfaces, all extending Listener, each handed an opaque context object
 * with a response, a finish event, error statistics, or a status code and multi-valued header map.
 */
package app.network4;

import java.util.List;
import java.util.Map;

public class Callbacks {

    public interface ResponseListener extends Listener {
        void onResponse(Results.ResponseData response, Object context);
    }

    public interface FinishListener extends Listener {
        void onFinish(anetwork.channel.aidl.DefaultFinishEvent response, Object context);
    }

    public interface StatisticListener extends Listener {
        void onStatistic(Results.ErrorInfo info, Object context);
    }

    public interface HeaderListener extends Listener {
        boolean onHeaderReceived(int statusCode, Map<String, List<String>> map, Object context);
    }
}
