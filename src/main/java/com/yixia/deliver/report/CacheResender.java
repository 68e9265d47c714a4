/*
 * Re-sends cached events on the deliver executor. It reads every cache row stored with type 0 and
 * hands each one to a new DeliverUploader together with that row's own key. Nothing happens when
 * the query returns null or an empty list.
 */
package com.yixia.deliver.report;

import com.yixia.base.db.DeliverCacheDao;
import com.yixia.deliver.PODeliverCache;
import com.yixia.deliver.util.DeliverExecutor;

import java.util.List;

public class CacheResender {

	public void resendCached() {

		DeliverExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				DeliverCacheDao cacheDao = new DeliverCacheDao(PODeliverCache.class);
				
				List<PODeliverCache> list = cacheDao.queryByType(0);
				if (list != null && list.size() > 0) {
					for (PODeliverCache cache : list) {
						DeliverUploader uploader = new DeliverUploader();
						uploader.sendCachedEvent(cache,cache.getKey());
					}
				}
			}
		});

	}

}
