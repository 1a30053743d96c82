/*
 * Request for "Service/Report/report" with code 12003; its callback parses only BaseData error
 * fields, and it sets type to 1.
 */
package com.base.common.module.report;

import com.norreza.message.UrlRequest;
import com.norreza.task.NetworkRunnable;
import com.base.BaseData;

public class ReportRequest extends UrlRequest {

    public ReportRequest() {
        super(12003);
        this.callback = new NetworkRunnable<>(BaseData.class);
        this.path = "Service/Report/report";
        this.type = 1;
    }
}
