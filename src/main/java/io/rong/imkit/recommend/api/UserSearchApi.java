/*
 * HTTP interface that ApiFactory's client turns into calls; each method sends a GET to its path
 * with the annotated arguments as query parameters and returns an ApiCall2 for the parsed body.
 */
package io.rong.imkit.recommend.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;

import java.util.List;

public interface UserSearchApi {
    @Get
    @Path("1/relation/following.json")
    ApiCall2<BaseApiListData<UserSearchResult>> getUserFollow(@Param("page") int page, @Param("per") int pageSize, @Param("suid") String suid);

    @Get
    @Path("1/search/user.json")
    ApiCall2<List<UserSearchItemBean>> searchUser(@Param("key") String key, @Param("page") int page, @Param("count") int count);
}
