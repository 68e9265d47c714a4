/*
 * Implements service interfaces at runtime with a dynamic proxy. Each call to an interface method
 * reads the method's annotations and arguments and returns a new ApiCall2 for one request. The
 * base URL comes from Url, DomainType and the test-server setting, with Path appended. Arguments
 * marked Params, QueryMap or Param are merged into one map, and Get, Post or PutRequest selects
 * request type 0, 1 or 2. Domain 2 uses KgRequestBuilder and other domains use MpRequestBuilder,
 * while the return type's type argument drives a GsonResponseParser. Each created call is kept in
 * a list until the listener's onReady or cancelAll removes it.
 */
package com.yixia.base.net.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.annotation.http.Background;
import com.yixia.annotation.http.CacheConfig;
import com.yixia.annotation.http.CustomCall;
import com.yixia.annotation.http.DomainType;
import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Params;
import com.yixia.annotation.http.Path;
import com.yixia.annotation.http.QueryMap;
import com.yixia.annotation.http.Retry;
import com.yixia.annotation.http.Timeout;
import com.yixia.annotation.http.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceProxyFactory implements ApiClient {

	/**
	 * Shared by every proxy this factory creates, so cancelAll() covers calls from all of its
	 * services.
	 */
	private List<ApiCall2> calls = new ArrayList<>();

    private ApiTask.TaskListener cancelListener = new ApiTask.TaskListener() {
        @Override
        public void onReady(ApiCall2 apiCall) {
			calls.remove(apiCall);
        }
    };

    public <T> T createProxy(Class<T> serviceClass) {
		// Every method invoked on the proxy is routed here. The declared return type must be
		// exactly ApiCall2; any other type, a subtype included, raises RuntimeException.
		return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[]{serviceClass}, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

				if (method.getReturnType() != ApiCall2.class) {
					throw new RuntimeException("返回格式目前只支持ApiCall接口的对象");
				}

				ApiCall2 apiCall;
								
				// CustomCall returns a bare ApiTask carrying only the listener, with no request or
				// parser, and skips all of the annotation handling below.
				if (method.getAnnotation(CustomCall.class) != null) {
					apiCall = new ApiTask().setCallback(cancelListener);
				} else {
					Type returnType = method.getGenericReturnType();
					// The return type must be parameterized: ApiCall2<User> gives User, and
					// ApiCall2<? extends Feed> gives Feed. A raw ApiCall2 fails the
					// ParameterizedType cast.
					Type responseType = getTypeArgument(0, (ParameterizedType) returnType);

					CacheConfig cacheConfig = method.getAnnotation(CacheConfig.class);

					DomainType domainType = method.getAnnotation(DomainType.class);

					Get methodGet = method.getAnnotation(Get.class);
					Post methodPost = method.getAnnotation(Post.class);
					PutRequest methodPut = method.getAnnotation(PutRequest.class);
					Path path = method.getAnnotation(Path.class);
					Background background = method.getAnnotation(Background.class);

					Url url = method.getAnnotation(Url.class);
					String baseUrl;

					Timeout timeout = method.getAnnotation(Timeout.class);
					Retry retry = method.getAnnotation(Retry.class);

					/// 确定baseUrl
					if (url != null) {
						if (!TextUtils.isEmpty(url.value())) {
							baseUrl = url.value();
						} else {
							// 不指定domain的时候走默认的domain
							if (domainType == null || domainType.value() == 1) {
								baseUrl = ApiConfig.getApiDomain();
							} else {
								switch (domainType.value()) {
									case 2:
										baseUrl = "https://www.im-service.example/";
										break;
									default:
										baseUrl = "";
										break;
								}
							}
						}
					} else {
						if (domainType == null || domainType.value() == 1) {
							baseUrl = ApiConfig.getApiDomain();
						} else {
							switch (domainType.value()) {
								case 2:
									baseUrl = "https://www.im-service.example/";
									break;
								default:
									baseUrl = "";
									break;
							}
						}
					}

					// 测试环境: 代码写定的其它主机也走测试服务器, 以主机名为路径前缀
					if (ApiConfig.isHttpTest() && baseUrl.startsWith("http") && !baseUrl.startsWith(ApiConfig.getHttpTestDomain())) {
						baseUrl = ApiConfig.getHttpTestDomain() + Uri.parse(baseUrl).getHost() + "/";
					}
					if (path != null) {
						baseUrl = baseUrl + path.value();
					}

					Map<String, Object> mergedParams = new HashMap<>();

					/// 自动收集Params和Param注解的参数
					Annotation[][] annotations = method.getParameterAnnotations();
					// Only the first annotation on each parameter is checked, and later parameters
					// overwrite earlier keys. A Params bean goes through Gson into a Map, so
					// numbers come back as Double: a field of 5 is sent as 5.0. Null beans,
					// non-Map QueryMap arguments, and Param entries with an empty key or null
					// value are skipped.
					for (int i = 0; i < annotations.length; i++) {
						Annotation annotation = annotations[i].length > 0 ? annotations[i][0] : null;
						if (annotation instanceof Params) {
							Object bean = args[i];
							if (bean != null) {
								String beanJson = new Gson().toJson(bean);
								Map<String, Object> params = new Gson().fromJson(beanJson,
										new TypeToken<Map<String, Object>>() {
										}.getType());
								mergedParams.putAll(params);
							}
						} else if (annotation instanceof QueryMap) {
							if (args[i] instanceof Map) {
								mergedParams.putAll((Map<? extends String, ?>) args[i]);
							}
						} else if (annotation instanceof com.yixia.annotation.http.Param) {
							String key = ((com.yixia.annotation.http.Param) annotation).value();
							Object value = args[i];
							if (!TextUtils.isEmpty(key) && value != null) {
								Map<String, Object> params = new HashMap<>();
								params.put(key, value);
								mergedParams.putAll(params);
							}
						}
					}

					/// 配置请求类型
					int requestType = 0;
					// Get wins over Post, and Post over PutRequest. A method with none of them
					// defaults to type 0 (GET).
					if (methodGet != null) {
						requestType = 0;
					} else if (methodPost != null) {
						requestType = 1;
					} else if (methodPut != null) {
						requestType = 2;
					}

					RequestOptions builder = null;
					
					if (domainType != null && domainType.value() != 1) {
						switch (domainType.value()) {
							case 2:
								builder = new KgRequestBuilder().setUrl(baseUrl).setParams(mergedParams).setRequestType(requestType);
								break;
						}
					} else {
						builder = new MpRequestBuilder().setUrl(baseUrl).setParams(mergedParams).setRequestType(requestType);
					}

					if (timeout != null) {
						builder.setRequestType(timeout.value());
					}

					boolean forceRefresh = false;
					if (retry != null) {
						forceRefresh = retry.value();
					}

					// The request is built here, when the service method is invoked, so headers
					// and timestamps reflect that moment rather than the time of subscription.
					apiCall = new ApiTask<>(builder.build(), new GsonResponseParser<>(responseType))
							.setForceRefresh(forceRefresh)
							.setCallback(cancelListener);

					if (cacheConfig != null) {
						apiCall.configureTag(true, cacheConfig.value());
					}

					if (background != null) {
						((ApiTask) apiCall).setAsync(true);
					}
				}

				// Every call created is tracked, including CustomCall ones, until cancelListener's
				// onReady or cancelAll removes it.
				calls.add(apiCall);

				return apiCall;
			}
		});

	}

	/**
	 * Checks the index against the argument count. A wildcard is replaced by its first upper
	 * bound, which is Object for a bare "?".
	 */
	private Type getTypeArgument(int index, ParameterizedType parameterizedType) {
		Type[] types = parameterizedType.getActualTypeArguments();
		if (index < 0 || index >= types.length) {
			throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length
					+ ") for " + parameterizedType);
		}
		Type paramType = types[index];
		if (paramType instanceof WildcardType) {
			return ((WildcardType) paramType).getUpperBounds()[0];
		}
		return paramType;
	}

	@Override
	public <T> T create(Class<T> service) {
		return createProxy(service);
	}

	/**
	 * Removes through the iterator, so the list can change during the loop. Only tasks reporting
	 * isEnabled are unsubscribed and dropped; the others stay listed. The cast holds because every
	 * element added in invoke is an ApiTask.
	 */
	@Override
	public void cancelAll() {
		if (calls.size() > 0) {
			Iterator<ApiCall2> iterator = calls.iterator();
			while (iterator.hasNext()) {
				ApiTask task = (ApiTask) iterator.next();
				if (task.isEnabled()) {
					task.unsubscribe();
					Log.e("v2", "请求 cancel");
					iterator.remove();
				}
			}
		}
	}
}
