/*
 * Runs one HTTP request described by an OkHttp Request.Builder and a ResponseParser, and reports
 * to an ApiCallback on the Android main thread. Chained setters store flags, and execute turns
 * them into an OkHttpRequest through buildCall. It subscribes to the Observable that call returns
 * on a background scheduler and maps the stream to onStart, then onComplete or onFailed, then
 * onEnd, or to onCancel when unsubscribed before a result or error. With no network it skips the
 * request and reports NetWorkInvalidException after 100 ms. cancel notifies the TaskListener and
 * then unsubscribes the latest subscription.
 */
package com.yixia.base.net.request;

import android.support.annotation.NonNull;

import com.yixia.base.BaseApp;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.deliver.util.DeliverExecutor;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApiTask<Res> implements ApiCall2<Res> {

    private ResponseParser<Res> parser;

    /**
     * The tag is applied to the built call only when hasTag is true.
     */
    private boolean hasTag = false;
    private String tag;
    private Request.Builder requestBuilder;

    private boolean retryEnabled = false;
    /**
     * Set through setShowError(false); it makes buildCall call disableCache on the request.
     */
    private boolean autoCancel = false;
    private boolean enabled = true;
    /**
     * Passed to setRawResult in buildCall.
     */
    private boolean forceRefresh = false;
    /**
     * Passed to setCheckStatus in buildCall.
     */
    private boolean cacheEnabled = true;
    private boolean logEnabled = false;
    /**
     * True picks Schedulers.io() over the DeliverExecutor pool for the request; the value is also
     * passed to setVerbose.
     */
    private boolean async = false;

    /**
     * Holds only the latest execute's subscription; a second execute overwrites it, so cancel then
     * stops just that one.
     */
    private Subscription subscription;
    /**
     * Notified by cancel; inside execute, the ApiCallback parameter of the same name shadows this
     * field.
     */
    private TaskListener callback;


    /**
     * Receives this task when cancel runs, before the unsubscribe.
     */
    public interface TaskListener {

        void onReady(ApiCall2 call);
    }

    /**
     * Leaves the builder null, so execute does nothing until setRequestBuilder is called.
     */
    public ApiTask() {
    }

    public ApiTask(@NonNull Request.Builder builder, @NonNull ResponseParser<Res> parser) {
        requestBuilder = builder;
        this.parser = parser;
    }

    public ApiTask<Res> setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public ApiTask<Res> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public ApiCall2 setCallback(TaskListener callback) {
        this.callback = callback;
        return this;
    }

    public ApiTask<Res> configureTag(boolean hasTag, String tag) {
        this.hasTag = hasTag;
        this.tag = tag;
        return this;
    }

    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Call 构建
     */
    public ApiCall buildCall() {
        // Returns null without a builder. Each call builds a fresh OkHttpRequest, so flags changed
        // after one execute apply to the next.
        ApiCall call = null;

        if (requestBuilder != null) {
            call = new OkHttpRequest(requestBuilder)
                    .setRawResult(forceRefresh)
                    .setCheckStatus(cacheEnabled)
                    .setVerbose(async);

            if (hasTag) {
                call.setTag(tag);
            }

            if (autoCancel) {
                call.disableCache();
            }
        }

        return call;
    }

    @Override
    public ApiCall2 applyTag(boolean hasTag, String tag) {
        return configureTag(hasTag, tag);
    }

    @Override
    public ApiCall2<Res> execute(final ApiCallback<Res> callback) {
        // Without a builder nothing is subscribed and no callback runs.
        if (requestBuilder != null) {
            final ApiCall call = buildCall();

            // Connectivity is checked once, when execute is called, not when the request starts.
            if (NetworkUtils.isNetworkAvailable(BaseApp.getApp())) {
                // call.execute must return an Observable<Res> here, or this cast throws
                // ClassCastException.
                final Observable<Res> data = (Observable<Res>) call.execute(parser);
                // Set once the result or the error has arrived, so the unsubscribe that follows
                // it is no cancel.
                final AtomicBoolean finished = new AtomicBoolean();

                // The two branches differ only in what is passed to the chained calls: async
                // passes Schedulers.io(), and the other passes the DeliverExecutor executor.
                if (async) {
                    // No subscribeOn sits below doOnSubscribe here, so onStart runs on the thread
                    // that called execute.
                    subscription = data
                            .asObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            }).doOnUnsubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // A cancel before the result or error cancels the underlying
                                    // ApiCall before notifying onCancel.
                                    if (finished.get()) {
                                        return;
                                    }
                                    // Runs on the main thread because of the unsubscribeOn below;
                                    // onEnd is not called on this path.
                                    call.cancel();
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            })
                            .unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Res>() {
                                @Override
                                public void onCompleted() {
                                    // A stream that completes without emitting an item leaves the
                                    // callback with onStart only and no onEnd.
                                    finished.set(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    finished.set(true);
                                    // Exceptions from onFailed and onEnd are swallowed, so onEnd
                                    // still runs after a throwing onFailed and nothing escapes
                                    // into RxJava.
                                    try {
                                        if (callback != null) {
                                            callback.onFailed(e);
                                        }
                                    } catch (Throwable e1) {
                                    } finally {
                                        try {
                                            if (callback != null) {
                                                callback.onEnd();
                                            }
                                        } catch (Throwable e1) {
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Res res) {
                                    if (callback != null) {
                                        try {
                                            // An exception from onComplete goes to onFailed, and
                                            // onEnd follows in both cases.
                                            callback.onComplete(res);
                                        } catch (Exception e) {
                                            callback.onFailed(e);
                                        }
                                        callback.onEnd();
                                    }
                                }
                            });
                } else {
                    // The subscribeOn(main) placed below doOnSubscribe moves that subscription
                    // step, and so onStart, onto the main thread. The request itself still starts
                    // on the DeliverExecutor pool, because the subscribeOn nearest the source
                    // decides that.
                    subscription = data
                            .asObservable()
                            .subscribeOn(Schedulers.from(DeliverExecutor.getInstance().getExecutor()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            }).subscribeOn(AndroidSchedulers.mainThread())
                            .doOnUnsubscribe(new Action0() {
                                @Override
                                public void call() {
                                    // A cancel before the result or error cancels the underlying
                                    // ApiCall before notifying onCancel.
                                    if (finished.get()) {
                                        return;
                                    }
                                    // The handlers from here on match the async branch.
                                    call.cancel();
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            })
                            .unsubscribeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Res>() {
                                @Override
                                public void onCompleted() {
                                    finished.set(true);
                                }
                                @Override
                                public void onError(Throwable e) {
                                    finished.set(true);
                                    try {
                                        if (callback != null) {
                                            callback.onFailed(e);
                                        }
                                    } catch (Throwable e1) {
                                    } finally {
                                        try {
                                            if (callback != null) {
                                                callback.onEnd();
                                            }
                                        } catch (Throwable e1) {
                                        }
                                    }
                                }

                                @Override
                                public void onNext(Res res) {
                                    if (callback != null) {
                                        try {
                                            callback.onComplete(res);
                                        } catch (Exception e) {
                                            callback.onFailed(e);
                                        }
                                        callback.onEnd();
                                    }
                                }
                            });
                }
            } else {
                // The failure arrives 100 ms later on the main thread, so no callback runs during
                // execute. onStart is never called on this path. Unsubscribing within the delay
                // drops both onFailed and onEnd.
                subscription = Observable.just(1).delay(100, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        try {
                            if (callback != null) {
                                callback.onFailed(new NetWorkInvalidException());
                            }
                        } catch (Throwable e1) {
                        } finally {
                            try {
                                if (callback != null) {
                                    callback.onEnd();
                                }
                            } catch (Throwable e1) {
                            }
                        }
                    }
                });
            }
        }

        return this;
    }

    @Override
    public ApiCall2<Res> setRequestBuilder(Request.Builder builder) {
        requestBuilder = builder;
        return this;
    }

    @Override
    public ApiCall2<Res> setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    @Override
    public ApiCall2<Res> setRefreshEnabled(boolean enabled) {
        forceRefresh = enabled;
        return this;
    }

    @Override
    public ApiCall2<Res> setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    /**
     * false makes errors arrive as a null result (the built call's disableCache).
     */
    @Override
    public ApiCall2<Res> setShowError(boolean showError) {
        autoCancel = !showError;
        return this;
    }

    @Override
    public void cancel() {
        if (callback != null) {
            // The listener is told even when execute never ran or the request has already
            // finished.
            callback.onReady(this);
        }

        // Unsubscribing a running request triggers doOnUnsubscribe, which cancels the ApiCall and
        // calls onCancel on the main thread.
        unsubscribe();
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void unsubscribe() {
        // Guards against cancel being called before execute or being called twice.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
