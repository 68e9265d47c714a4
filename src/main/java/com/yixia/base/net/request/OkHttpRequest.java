/*
 * Runs one prepared OkHttp request inside an RxJava Observable and hands the parsed body to
 * subscribers. Nothing is sent until subscription. At that point the request is built and either
 * executed synchronously on the subscribing thread or replaced by a stored mock string. The JSON
 * envelope is then checked and unwrapped before the parser runs. The last Call is kept so cancel()
 * can abort it, and a flag can turn errors into a null item.
 */
package com.yixia.base.net.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.yixia.base.net.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class OkHttpRequest implements ApiCall {

	private boolean mockEnabled = false;
	private String mockResponse;
	private boolean nullOnError = false;
	private boolean rawResult = false; // 原样返回json，不使用status和result这个数据结构
	private boolean checkStatus = true;
	private boolean returnFullBody = false;
	private boolean verbose = false;
	private Request.Builder requestBuilder;
	/**
	 * Reassigned on every network subscription, so with several subscriptions cancel() reaches
	 * only the most recent call.
	 */
	private Call call;

	public OkHttpRequest() {
	}

	public OkHttpRequest(@NonNull Request.Builder requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	/**
	 * After this, every subscription skips the network and feeds the given string through the same
	 * status check and unwrapping as a real response.
	 */
	@Override
	public ApiCall setTag(String mockResponse) {
		this.mockEnabled = true;
		this.mockResponse = mockResponse;
		return this;
	}

	public OkHttpRequest setRawResult(boolean rawResult) {
		this.rawResult = rawResult;
		return this;
	}

	public OkHttpRequest setCheckStatus(boolean checkStatus) {
		this.checkStatus = checkStatus;
		return this;
	}

	/**
	 * The Observable is returned as Object. Each subscription builds and sends the request again.
	 */
	@Override
	public <Res> Object execute(final ResponseParser<Res> parser) {
		Observable<Res> observable = Observable.create(new Observable.OnSubscribe<Res>() {
			@Override
			public void call(Subscriber<? super Res> subscriber) {

				Request request = requestBuilder.build();
				String url = request.url().toString();

				try {
					if (mockEnabled) {
						parseBody(subscriber, mockResponse);
					} else {
						call = ApiConfig.getOkHttpClient().newCall(request);
						Response response = call.execute();
						// For a non-2xx status the body is never read. The response is closed and
						// an IOException("response failed") is emitted.
						if (response.isSuccessful()) {
							parseBody(subscriber, response.body().string());
						} else {
							response.close();
							subscriber.onError(new IOException("response failed"));
						}
					}
				} catch (IOException | JsonParseException | ApiException | JSONException e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
			}

			// The response must be a JSON object even with rawResult, since JSONObject rejects
			// anything else. Unless rawResult is set, a missing status reads as 0 and fails, so
			// {"status":401,"msg":"x"} raises ApiException(401, "x"). Otherwise a non-empty
			// "result" is parsed on its own. For {"status":200,"result":{"a":1}}, optString yields
			// "{"a":1}", and that string goes to the parser. When "result" is absent or empty, the
			// whole response is parsed.
			private void parseBody(Subscriber<? super Res> subscriber, String response) throws JSONException, ApiException, IOException {
				JSONObject json = new JSONObject(response);
				if (!rawResult) { // 如果是原生数据 不用校验status
					int status = json.optInt("status");
					if (status != 200) {
						throw new ApiException(status, json.optString("msg"));
					}
				}

				if (returnFullBody) {
					subscriber.onNext(parser.parse(response));
				}

				String result = json.optString("result");
				if (rawResult) {
					subscriber.onNext(parser.parse(response));
				} else {
					// 该接口没有返回结果内容
					if (result == null || TextUtils.isEmpty(result)) {
						subscriber.onNext(parser.parse(response));
					} else {
						subscriber.onNext(parser.parse(result));
					}
				}
				subscriber.onCompleted();
			}
		});
		// With nullOnError, any error becomes a single null item followed by completion, so
		// subscribers never see onError.
		return nullOnError ? observable.onErrorReturn(new Func1<Throwable, Res>() {
			@Override
			public Res call(Throwable throwable) {
				return null;
			}
		}) : observable;
	}

	public OkHttpRequest setVerbose(boolean verbose) {
		this.verbose = verbose;
		return this;
	}

	/**
	 * Does nothing before the first network subscription and in mock mode, since call stays null
	 * then.
	 */
	@Override
	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}

	/**
	 * Its only effect is setting nullOnError, which makes execute() emit null instead of an error.
	 */
	@Override
	public ApiCall disableCache() {
		nullOnError = true;
		return this;
	}
}
