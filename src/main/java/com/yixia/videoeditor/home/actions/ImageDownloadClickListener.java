/*
 * Saves a feed picture to the device, or downloads it to open the jigsaw editor, after a debounced
 * click. onClick may first show a reward video when the "ad_is_open" config is on, then sets
 * userTriggered to 1 and starts a download. The download goes through the shared DownloadManager,
 * with this object as the listener. onComplete and onAlreadyDownloading read userTriggered and
 * feed to pick one of two paths. Saving shows a toast and calls PhotoUtils.notifyMediaScanner; the
 * editor path reports puzzleEnter and opens the jigsaw activity. No shown code sets userTriggered
 * back to 0 once a click has been accepted.
 */
package com.yixia.videoeditor.home.actions;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yixia.ad.AdManager;
import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.record.MpRecord;
import com.yixia.deliver.CommonParams;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.mpfeed.R;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.dotview.InstaDotView;

import java.io.File;

public class ImageDownloadClickListener implements
		View.OnClickListener,DownloadListener
{
	private Context context;
	private FeedBean feed;
	private BaseFragment host;
	private String saveDirectory = "";
	private InstaDotView dotView;
	/**
	 * Time of the last accepted click, in milliseconds; ignored clicks do not move it.
	 */
	private long lastClickTime;
	/**
	 * Filled in by each download method; onAlreadyDownloading uses it to remove a task whose file
	 * is missing.
	 */
	private DownloadManager downloader;
	// 1 when the user asked to save the picture; 0 opens the downloaded picture for editing
	private int userTriggered=0;

	/**
	 * Must run before the first click: onClick calls feed.getMeta_data() without a null check on
	 * feed.
	 */
	public void setup(Context context, FeedBean feed, BaseFragment host, String saveDirectory, InstaDotView dotView) {
		this.context = context;
		this.feed = feed;
		this.host = host;
		this.saveDirectory = saveDirectory;
		this.dotView = dotView;
	}

	@Override
	public void onClick(View v) {
		// Debounce: with lastClickTime at 0 ms, a click at 600 ms is ignored (600 < 1000) and one
		// at 1200 ms is accepted.
		boolean isLaunchpicstage = System.currentTimeMillis() - lastClickTime < 1000;
		if (!isLaunchpicstage) {

			MobclickAgent.onEvent(context, "downloadimage",CommonParams.deviceParams());

			// A missing key counts as true, so the reward-video path is the default.
			boolean isAdOpen = ConfigHelper.getBoolean("ad_is_open",true);
			if (isAdOpen) {
				ToastUtils.show(context,context.getString(R.string.mpfeed_ad_download));
				AdManager.getInstance().loadRewardVideo();
				// This cast requires context to be an Activity whenever ads are on.
				AdManager.getInstance().showRewardVideo((Activity) context, new AdManager.RewardCompleteCallback() {
					@Override
					public void onRewardComplete() {
						// Set before downloading so onAlreadyDownloading and onComplete take the save branch
						// rather than the editor branch.
						userTriggered=1;

						if (feed.getMeta_data()!=null) {
							// Item type 0 downloads the first picture and type 2 the page shown by
							// dotView; any other type downloads nothing.
							switch (feed.getItemType()){
								case 0:
									downloadCurrentItem();
									break;
								case 2:
									int position=dotView != null ? dotView.getCurrentPage() : 0;
									downloadPicture(position);
									break;
							}
						}

					}
				});
			}else {
				userTriggered=1;
				if (feed.getMeta_data()!=null) {
					switch (feed.getItemType()){
						case 0:
							downloadCurrentItem();
							break;
						case 2:
							int position=dotView != null ? dotView.getCurrentPage() : 0;
							downloadPicture(position);
							break;
					}
				}
			}
			// Set as soon as the ad is requested, so the debounce counts from the click and not
			// from when the reward completes.
			lastClickTime = System.currentTimeMillis();
		}
	}


	/**
	 * Resolves the cache directory, checks that the index exists, then queues a single download
	 * named by the current time.
	 */
	private  void downloadPicture(int position){

		int mCurrentPosition = position;

		if (dotView == null) {
			mCurrentPosition = 0;
		}

		// Huawei P9 devices get the "/camera/" cache folder; all others get "/camera/ins".
		String savePath= DeviceUtils.isHuaweiP9()?FileUtils.getCacheDirectory(context,"/camera/"):FileUtils.getCacheDirectory(context,"/camera/ins");


		// Out-of-range input is silently dropped: with 3 pictures, position 3 fails size() > 3 and
		// no download starts.
		if (StringUtils.isNotEmpty(savePath) && feed!=null && feed.getMeta_data()!=null && feed.getMeta_data().size() > mCurrentPosition){
			downloader=DownloadManager.getInstance(context);
			downloader.initExecutor(1);
			downloader.setDownloadListener(ImageDownloadClickListener.this);

			String picUrl= feed.getMeta_data().get(mCurrentPosition).getPics().getL();
			String simgid= feed.getMeta_data().get(mCurrentPosition).getSimgid();
			// A timestamp name gives every save a new file, so an earlier save is never reused.
			DownloadInfo downInfo=new DownloadInfo(simgid,picUrl,savePath,System.currentTimeMillis()+".png");
			downloader.startDownload(downInfo);
		}



	}

	private void downloadCurrentItem(){

		downloadPicture(0);
	}

	/**
	 * Same as downloadPicture, but saves into saveDirectory under simgid + ".png"; an empty
	 * saveDirectory means nothing is downloaded.
	 */
	private void downloadToSavedDir(int position){
		int mCurrentPosition = position;

		if (dotView == null) {
			mCurrentPosition = 0;
		}
		if (StringUtils.isNotEmpty(saveDirectory) && feed!=null && feed.getMeta_data()!=null && feed.getMeta_data().size() > mCurrentPosition){
			downloader=DownloadManager.getInstance(context);
			downloader.initExecutor(1);
			downloader.setDownloadListener(ImageDownloadClickListener.this);
			String picUrl= feed.getMeta_data().get(mCurrentPosition).getPics().getL();
			String simgid= feed.getMeta_data().get(mCurrentPosition).getSimgid();
			// Named by simgid, so the same picture maps to the same file and onAlreadyDownloading can reuse
			// an earlier download.
			DownloadInfo downInfo=new DownloadInfo(simgid,picUrl,saveDirectory,simgid+".png");
			downloader.startDownload(downInfo);
		}
	}
	private void downloadToSavedDirFirst(){
		downloadToSavedDir(0);
	}

	@Override
	public void onStart(DownloadInfo task) {
		Log.e("devtag_down_img","onStart");
	}

	@Override
	public void onProgress(DownloadInfo task, long current, long total) {
		// Long division, so this logs 0 until current reaches total; for example, 500/1000 logs 0.
		Log.e("devtag_down_img","onProgress = "+(current/total));
	}

	@Override
	public void onRemoved(DownloadInfo task) {
		Log.e("devtag_down_img","onPause");
	}

	@Override
	public void onComplete(DownloadInfo task) {
		Log.e("devtag_down_img","onComplete   falg = "+task.getFalg() +"  name = "+task.getName()+"   path = "+task.getPath()+"   url =  "+task.getUrl());

		// 1 means the user asked to save the picture; 0 sends the file to the jigsaw editor.
		if (userTriggered == 1)
		{
			ToastUtils.show(context,context.getString(R.string.mpfeed_download_complete));
			// The full file path is the task directory, the separator and the file name; the
			// editor branch builds it the same way.
			PhotoUtils.notifyMediaScanner(context, task.getPath()+ File.separator+task.getName());

		}else {
			// An empty smid is reported when feed is null.
			DeliverStatistics.getInstance().puzzleEnter(feed!=null?feed.getSmid():"");
			MpRecord mpRecord = new MpRecord();
			mpRecord.sourcePath = task.getPath() + File.separator + task.getName();
			MpRecordLauncher.openJigsawActivity(this.context, mpRecord);

		}
	}

	@Override
	public void onCancelled(DownloadInfo task) {
		Log.e("devtag_down_img","onCancel");
	}

	@Override
	public void onError(DownloadInfo task, DownloadError error) {
		Log.e("devtag_down_img","onError");
	}

	@Override
	public void onAlreadyDownloading(DownloadInfo task) {
		Log.e("devtag_down_img","addTasked   falg = "+task.getFalg() +"  name = "+task.getName()+"   path = "+task.getPath()+"   url =  "+task.getUrl());

		// An existing file is used as is; the save branch only shows the toast, without the
		// media-scanner call.
		if (FileUtils.exists(task.getPath()+ File.separator+task.getName())){

			if (userTriggered == 1)
			{
				ToastUtils.show(context,context.getString(R.string.mpfeed_download_complete));

			}else
			{
				DeliverStatistics.getInstance().puzzleEnter(feed!=null?feed.getSmid():"");
				MpRecord mpRecord = new MpRecord();
				mpRecord.sourcePath = task.getPath() + File.separator + task.getName();
				MpRecordLauncher.openJigsawActivity(this.context, mpRecord);

			}
		}else {
			// The file is gone, so the stale task is removed and the download is started again for
			// the same item type.
			if (downloader!=null)
				this.downloader.removeTask(task);
			if (feed.getMeta_data()!=null) {
				switch (feed.getItemType()) {
					case 0:
						// The editor path (0) restarts into saveDirectory under a simgid name; the
						// save path (1) starts a new timestamped download.
						if (userTriggered==0){
							downloadToSavedDirFirst();
						}else{
							downloadCurrentItem();
						}
						break;
					case 2:
						int position = dotView != null ? dotView.getCurrentPage() : 0;
						if (userTriggered==0){
							downloadToSavedDir(position);
						}else {
							downloadPicture(position);
						}
						break;
				}
			}
		}

	}
}
