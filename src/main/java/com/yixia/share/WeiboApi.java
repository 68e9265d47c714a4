package com.yixia.share;

import android.support.annotation.Keep;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Path;
import com.yixia.annotation.http.QueryMap;
import com.yixia.annotation.http.Url;
import com.yixia.base.net.request.ApiCall2;

import java.util.Map;

/**
 * @file WeiboApi.java
 * @brief 新浪微博API
 */
public interface WeiboApi {
	/**
	 * 上传文本到微博
	 * @param param 请求参数
	 * @return String
	 */
	@Url(value = "https://upload.api.weibo.com/")
	@Post
	@Path(value = "2/statuses/upload_url_text.json")
	ApiCall2<String> uploadUrlText(@QueryMap Map param);

	/**
	 * 发微博网络请求
	 * @param pramas 请求参数
	 * @return String
	 */
	@Url(value = "https://upload.api.weibo.com/")
	@Post
	@Path(value = "2/statuses/update.json")
	ApiCall2<String> updateStatus(@QueryMap Map pramas);
	
	/**
	 * 将微博id发送到服务器
	 * @param pramas 请求参数
	 * @return String
	 */
	@Url(value = "http://api.videoshare.example/m/")
	@Post
	@Path(value = "share_weibo_id.json")
	@Keep
	ApiCall2<String> sendWeiboIdToServer(@QueryMap Map pramas);
}
