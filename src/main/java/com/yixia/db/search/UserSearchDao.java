/*
 * Data-access object for UserSearchBean records keyed by Long, using "_id" as the id field.
 */
package com.yixia.db.search;

import com.yixia.base.db.BaseDao;
import com.yixia.search.bean.UserSearchBean;

public class UserSearchDao extends BaseDao<UserSearchBean, Long> {

	public UserSearchDao(Class<UserSearchBean> type) {
		super(type);
	}

	@Override
	protected String getIdFieldName() {
		return "_id";
	}

}
