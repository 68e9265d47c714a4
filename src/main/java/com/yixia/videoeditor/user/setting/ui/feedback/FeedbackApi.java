package com.yixia.videoeditor.user.setting.ui.feedback;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface FeedbackApi {

    /**
     * Sends the feedback text with the package name; the reply stays an unparsed string.
     */
    @Post
    @Path(value = "1/request/feedback.json")
    ApiCall2<String> submitFeedback(@Param(value = "content") String content,
                                    @Param(value = "package_name") String packageName);
}
