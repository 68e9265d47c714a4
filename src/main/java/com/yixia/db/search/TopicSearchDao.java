/*
 * Data-access object for TopicSearchBean records keyed by Long, whose id is kept in the "_id"
 * field.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.TopicSearchBean;

public class TopicSearchDao extends BaseDao<TopicSearchBean, Long> {

	public TopicSearchDao(Class<TopicSearchBean> type) {
		super(type);
	}

	@Override
	protected String getIdFieldName() {
		return "_id";
	}

}
