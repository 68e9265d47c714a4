/*
 * Declares two POST calls, each returning ApiCall2<String>: the device report sends the token as
 * id, a status, device_type and sys_version, while the unbind report sends only id and status.
 */
package com.yixia.push.service;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface DeviceReporter {
    @Post
    @Path(value = "1/report/device.json")
    public ApiCall2<String> reportDevice(@Param(value = "id") String reportToken, @Param(value = "status") int registed, @Param(value = "device_type") String deviceType, @Param
            (value = "sys_version") String sysVersion);

    @Post
    @Path(value = "1/report/unbind.json")
    public ApiCall2<String> reportUnbind(@Param(value = "id") String reportToken, @Param(value = "status") int isRegisted);
}
