package com.yixia.search.bean;

import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.search.user.UserSearchItemBean;

/**
 * The answer of a user search: one page of matching users.
 */
public class SearchUserBean extends BaseApiListData<UserSearchItemBean> {
}
