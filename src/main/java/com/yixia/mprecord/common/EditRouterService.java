package com.yixia.mprecord.common;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.record.MpRecord;
import com.yixia.bean.record.TagList;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.call.RouterCall;

/**
 * The record flow's next screens. Each gets the record ("extra_record") and the recorded media
 * ("extra_media_object"), which MpRecordBaseActivity reads back from the RouterBundle.
 */
public interface EditRouterService {

    /**
     * From the recorder to the video editor.
     */
    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall openEditor(@RouterParam(name = "extra_record") MpRecord record,
                          @RouterParam(name = "extra_media_object") MpRecordMedia media);

    /**
     * From a draft back into the video editor.
     */
    @RouterPath(path = "MpRecordEditVideoActivity")
    RouterCall startEdit(@RouterParam(name = "extra_record") MpRecord record,
                         @RouterParam(name = "extra_media_object") MpRecordMedia media);

    /**
     * From the recorder (photos) straight to publishing.
     */
    @RouterPath(path = "MpRecordPublishActivity")
    RouterCall openPublish(@RouterParam(name = "extra_record") MpRecord record,
                           @RouterParam(name = "extra_media_object") MpRecordMedia media);

    /**
     * From the editor to publishing.
     */
    @RouterPath(path = "MpRecordPublishActivity")
    RouterCall goNext(@RouterParam(name = "extra_record") MpRecord record,
                      @RouterParam(name = "extra_media_object") MpRecordMedia media);

    /**
     * Tagging users on the photo; the tags set so far go as "extra_taglist".
     */
    @RouterPath(path = "MarkUserActivity")
    RouterCall startEditUserTag(@RouterParam(name = "extra_record") MpRecord record,
                                @RouterParam(name = "extra_media_object") MpRecordMedia media,
                                @RouterParam(name = "extra_taglist") TagList tagList);
}
