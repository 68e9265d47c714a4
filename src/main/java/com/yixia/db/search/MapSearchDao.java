/*
 * Data-access object for MapSearchBean records keyed by Long, with "_id" as the id field.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.MapSearchBean;

public class MapSearchDao extends BaseDao<MapSearchBean, Long> {

	public MapSearchDao(Class<MapSearchBean> type) {
		super(type);
	}

	@Override
	protected String getIdFieldName() {
		return "_id";
	}

}
