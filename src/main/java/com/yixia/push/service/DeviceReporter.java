package com.yixia.push.service;

import com.yixia.annotation.http.Headers2;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path2;
import com.yixia.base.net.request.ApiCall2;

/**
 * Each call targets a relative path and sends its arguments as the named request parameters.
 */
public interface DeviceReporter {
    @Headers2
    @Path2(value = "1/report/device.json")
    public ApiCall2<String> reportDevice(@Param(value = "id") String reportToken, @Param(value = "status") int registed, @Param(value = "device_type") String deviceType, @Param
            (value = "sys_version") String sysVersion);

    @Headers2
    @Path2(value = "1/report/unbind.json")
    public ApiCall2<String> reportUnbind(@Param(value = "id") String reportToken, @Param(value = "status") int isRegisted);
}
