/*
 * Data-access object for VideoInfoSearchBean records keyed by Long, with BaseDao locating each
 * record by the "_id" field.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.VideoInfoSearchBean;

public class VideoInfoSearchDao extends BaseDao<VideoInfoSearchBean, Long> {

	public VideoInfoSearchDao(Class<VideoInfoSearchBean> type) {
		super(type);
	}

	@Override
	protected String getIdFieldName() {
		return "_id";
	}

}
