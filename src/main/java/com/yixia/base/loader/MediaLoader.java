/*
 * init must be called first to supply the activity and callback. startLoad then queries the media
 * store on an io thread and passes files and folders to onLoadFinished on the main thread.
 */
package com.yixia.base.loader;

import com.yixia.base.ui.BaseActivity;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the gallery off the main thread and hands the result back on it.
 */
public class MediaLoader {
    private BaseActivity activity;
    private LoadCallback callback;

    public interface LoadCallback {
        void onLoadFinished(ArrayList<FileBean> files, ArrayList<MediaFolder> folders);

        void onLoaderReset();
    }

    public void init(BaseActivity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each call reads the media store again. Nothing is delivered once the activity is finishing.
     */
    public void startLoad() {
        // Created on the caller's thread, filled by queryMedia on the io thread, and read in
        // onNext after the observeOn hand-off.
        final ArrayList<MediaFolder> folders = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<ArrayList<FileBean>>() {
            @Override
            public void call(Subscriber<? super ArrayList<FileBean>> subscriber) {
                subscriber.onNext(LocalMediaManager.getInstance().queryMedia(activity.getContentResolver(), folders));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<FileBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A failed query still reports, with empty lists, so the callback gets one result
                // per load unless the activity is finishing.
                if (!activity.isFinishing()) {
                    callback.onLoadFinished(new ArrayList<FileBean>(), new ArrayList<MediaFolder>());
                }
            }

            @Override
            public void onNext(ArrayList<FileBean> files) {
                // Skipping delivery for a finishing activity avoids updating views that are being
                // torn down.
                if (!activity.isFinishing()) {
                    callback.onLoadFinished(files, folders);
                }
            }
        });
    }
}
