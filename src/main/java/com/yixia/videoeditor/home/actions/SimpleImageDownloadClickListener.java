/*
 * Downloads the picture shown in a feed item to saveDirectory and opens the face-verify activity
 * with the file, after a debounced click. onClick picks the picture by item type and calls
 * downloadPicture, which queues a download on the shared DownloadManager with this object as the
 * listener. onComplete and onAlreadyDownloading both pass the full file path in an MpRecord to
 * MpRecordLauncher.openFaceVerifyActivity. If onAlreadyDownloading finds the file missing, it
 * removes the task and downloads again. setup must run first, since saveDirectory and feed come
 * only from it.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.yixia.base.download.DownloadManager;
import com.yixia.base.download.download.DownloadError;
import com.yixia.base.download.download.DownloadInfo;
import com.yixia.base.download.download.DownloadListener;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.record.MpRecord;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.widget.dotview.InstaDotView;

import java.io.File;

public class SimpleImageDownloadClickListener implements View.OnClickListener, DownloadListener
{
	private Context context;
	private FeedBean feed;
	private BaseFragment host;
	private String saveDirectory = "";
	private InstaDotView dotView;
	private long lastClickTime;
	private DownloadManager downloader;

	public void setup(Context context, FeedBean feed, BaseFragment host, String saveDirectory, InstaDotView dotView)
	{
		this.context = context;
		this.feed = feed;
		this.host = host;
		this.saveDirectory = saveDirectory;
		this.dotView = dotView;
	}

	@Override
	public void onClick(View v)
	{
		// Clicks within 1000 ms of the last accepted one are ignored; only accepted clicks update
		// lastClickTime.
		boolean isLaunchpicstage = System.currentTimeMillis() - lastClickTime < 1000;
		if (!isLaunchpicstage)
		{
			// feed must be non-null here. Type 0 uses the first picture and type 2 the dotView
			// page (0 without a dotView); any other type does nothing.
			if (feed.getMeta_data() != null)
			{
				switch (feed.getItemType())
				{
					case 0:
						downloadCurrentItem();
						break;
					case 2:
						int position = dotView != null ? dotView.getCurrentPage() : 0;
						downloadPicture(position);
						break;
				}
			}
			lastClickTime = System.currentTimeMillis();
		}
	}


	private  void downloadPicture(int position)
	{
		int mCurrentPosition = position;

		if (dotView == null)
		{
			mCurrentPosition = 0;
		}

		// Nothing is downloaded if saveDirectory is empty or the index is out of range; for
		// example, 2 pictures and position 2 fail size() > 2.
		if (StringUtils.isNotEmpty(saveDirectory) && feed!=null && feed.getMeta_data()!=null && feed.getMeta_data().size() > mCurrentPosition)
		{
			downloader=DownloadManager.getInstance(context);
			downloader.initExecutor(1);
			downloader.setDownloadListener(SimpleImageDownloadClickListener.this);

			String picUrl= feed.getMeta_data().get(mCurrentPosition).getPics().getL();
			String simgid= feed.getMeta_data().get(mCurrentPosition).getSimgid();
			// Named by simgid, so a picture already on disk is reused (the download reports it complete at once).
			DownloadInfo downInfo=new DownloadInfo(simgid,picUrl,saveDirectory,simgid+".png");
			downloader.startDownload(downInfo);
		}

	}

	private void downloadCurrentItem()
	{

		downloadPicture(0);
	}

	@Override
	public void onStart(DownloadInfo task)
	{
		Log.e("devtag_down_img","onStart");
	}

	@Override
	public void onProgress(DownloadInfo task, long current, long total)
	{
		Log.e("devtag_down_img","onProgress = "+(current/total));
	}

	@Override
	public void onRemoved(DownloadInfo task)
	{
		Log.e("devtag_down_img","onPause");
	}

	@Override
	public void onComplete(DownloadInfo task) {
		Log.e("devtag_down_img","onComplete   falg = "+task.getFalg() +"  name = "+task.getName()+"   path = "+task.getPath()+"   url =  "+task.getUrl());
		// An empty smid is reported when feed is null; the file is then handed to face
		// verification.
		DeliverStatistics.getInstance().puzzleEnter(feed!=null?feed.getSmid():"");
		MpRecord mpRecord = new MpRecord();
		mpRecord.sourcePath = task.getPath() + File.separator + task.getName();
		MpRecordLauncher.openFaceVerifyActivity(this.context, mpRecord);

	}

	@Override
	public void onCancelled(DownloadInfo task)
	{
		Log.e("devtag_down_img","onCancel");
	}

	@Override
	public void onError(DownloadInfo task, DownloadError error)
	{
		Log.e("devtag_down_img","onError");
	}

	@Override
	public void onAlreadyDownloading(DownloadInfo task)
	{
		Log.e("devtag_down_img","addTasked   falg = "+task.getFalg() +"  name = "+task.getName()+"   path = "+task.getPath()+"   url =  "+task.getUrl());

		// A file already on disk is passed on directly, with no new download.
		if (FileUtils.exists(task.getPath()+ File.separator+task.getName()))
		{
			DeliverStatistics.getInstance().puzzleEnter(feed!=null?feed.getSmid():"");
			MpRecord mpRecord = new MpRecord();
			mpRecord.sourcePath = task.getPath() + File.separator + task.getName();
			MpRecordLauncher.openFaceVerifyActivity(this.context, mpRecord);
		}
		else
		{
			// The file is missing, so the task is dropped and downloadPicture runs again with the
			// same directory and simgid file name.
			if (downloader!=null)
				this.downloader.removeTask(task);
			if (feed.getMeta_data()!=null)
			{
				switch (feed.getItemType())
				{
					case 0:
						downloadCurrentItem();
						break;
					case 2:
						int position = dotView != null ? dotView.getCurrentPage() : 0;
						downloadPicture(position);
						break;
				}
			}
		}

	}
}
