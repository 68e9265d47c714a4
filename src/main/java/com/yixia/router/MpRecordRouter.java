/*
 * Declares router calls for the recording flow: record, jigsaw, pre-play, publish, draft and rank
 * screens. Most of them pass an MpRecord under the extra key extra_record.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterSwitch;
import com.yixia.annotation.router.RouterIntArray;
import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.record.MpRecord;
import com.yixia.router.call.RouterCall;

public interface MpRecordRouter {

	@RouterPath(path = "MpRecordActivity")
	@RouterSwitch(enabled = false)
	RouterCall startMpRecordActivity(@RouterParam(name = "extra_record") MpRecord mpRecord);

	/**
	 * This overload adds an int array marked RouterIntArray. The one-argument form above carries
	 * RouterSwitch(enabled = false), and this one does not.
	 */
	@RouterPath(path = "MpRecordActivity")
	RouterCall startMpRecordActivity(@RouterParam(name = "extra_record") MpRecord mpRecord,@RouterIntArray int[] data);

	/**
	 * Path ends in 1, as does the rank path; YxRouterManager registers both with extras value 2.
	 */
	@RouterPath(path = "MpRecordPuzzleActivity1")
	RouterCall startJigsawActivity(@RouterParam(name = "extra_record") MpRecord mpRecord);

	@RouterPath(path = "MpRecordPrePlayFragment")
	RouterCall startPrePlay();

	@RouterPath(path = "MpRecordPublishActivity")
	RouterCall startPublish(@RouterParam(name = "extra_record") MpRecord mpRecord);

	@RouterPath(path = "MpRecordDraftActivity")
	@RouterSwitch(enabled = false)
	RouterCall startDraft();

	@RouterPath(path = "MpRecordRankActivity1")
	@RouterSwitch(enabled = false)
	RouterCall startRank(@RouterParam(name = "extra_record") MpRecord mpRecord);

}
