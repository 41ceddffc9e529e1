/*
 * Gives the report endpoint's host and path for header building; parseResponse ignores the body
 * entirely.
 */
package app.report;

import java.io.Reader;

import api.ApiRequest;

public class ReportRequestTask extends ApiRequest {

    @Override
    public String getHost() {
        return "upload.telemetry.example";
    }

    @Override
    public String getPath() {
        return "/data/report/report";
    }

    @Override
    public void parseResponse(Reader reader) throws Exception {
    }
}
