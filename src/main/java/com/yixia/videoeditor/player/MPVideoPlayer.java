/*
 * Hosts one video playback inside a FrameLayout: a black holder with a centered
 * FullscreenTextureView for the picture, plus an optional PlayerController view layered on top. A
 * VideoManager, created anew on each prepare, does the decoding. Callers give data with setUp, may
 * attach a controller, then call prepare. The Surface reaches the VideoManager either in prepare
 * or later in onSurfaceTextureAvailable, whichever finds it ready. One integer playState is
 * changed by the public calls and by the player listeners, pushed to the controller after most
 * changes and read by the is* checks. A VideoPlayStats object collects open time, seeks, stalls
 * and errors and is sent through DeliverStatistics on release or replay. Fullscreen moves this
 * view itself into the activity content layout and back.
 */
package com.yixia.videoeditor.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.keyevent.KeyListener;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.VideoPlayStats;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.CompletionCallback;
import com.yixia.videoeditor.player.utils.PlayerCallback;
import com.yixia.videoeditor.player.utils.NetworkChangeUtils;
import com.yixia.videoeditor.player.utils.ScreenSwitchUtils;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.FullscreenTextureView;
import com.yixia.widget.toast.ToastUtils;

import java.util.Map;

/**
 * 播放控制器,负责播放,播放控制,UI初始化和状态更新
 * 
 */
public class MPVideoPlayer extends FrameLayout implements
		TextureView.SurfaceTextureListener,
		IMPPlayer.IMOnReleaseListener, PlayerControl {

	private static final String TAG = "MPVideoPlayer";
	/**
	 * Null until the first prepare, which replaces it with a new instance each time, so most
	 * methods guard against null before using it.
	 */
	private VideoManager videoManager;
	/**
	 * Single source of truth for the playback state; listeners and public calls overwrite it, and
	 * the controller is told through setControllerState.
	 */
	private int playState = STATE_IDLE;

	/**
	 * Defaults to 1, which makes isLiveStream true; 2 means isSeekSupported, and 3 loops on
	 * completion like 1 but gets no volume key listener.
	 */
	private int playType = 1;

	private POPlayer poPlayer;// play data

	private FullscreenTextureView textureView;
	private int cardViewType;
	/**
	 * Cached texture that can be reattached to the view in onSurfaceTextureAvailable; release sets
	 * it to null so the next available texture gets a fresh Surface.
	 */
	private SurfaceTexture surfaceTexture;
	Handler uiHandler;
	private Surface surface;
	/**
	 * When true, prepare does nothing and the next prepared, completion, error or info callback is
	 * dropped, which also clears the flag again.
	 */
	public boolean suppressCallbacks = false;
	private AudioManager audioManager;

	private PlayerCallback completeCallBack;


	// for play statistics
	private long startTime;
	private int bufferPercent; // current buffer percent
	/**
	 * Zero means no stall is being measured; set at buffering start and reset after the buffering
	 * end is handled.
	 */
	private long lastStallTime = 0; // last stall time

	/**
	 * Created by setUp only for non-local videos, so every statistics call checks for null.
	 */
	private VideoPlayStats statistics; // statistics data

	/**
	 * Set when the player reports prepared or the URL was preloaded; stall timing and the
	 * statistics report on release both depend on it.
	 */
	private boolean prepared = false;

	/**
	 * Keeps the open time from being recorded more than once per playback; release clears it.
	 */
	private boolean openTimeRecorded = false;

	private PlayerController controller;

	private Context context;

	public MPVideoPlayer(Context context) {
		this(context, null);
	}

	public MPVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Builds this view, then a black MATCH_PARENT holder, then a WRAP_CONTENT centered texture
	 * view; the texture's real size is set later through setWidth and setHeight.
	 */
	private void initView() {
		Logger.e(TAG, "init MPVideoPlayer.." + this);
		setId(R.id.videoplayer_holder);
		uiHandler = new Handler();
		textureHolder = new FrameLayout(context);
		LayoutParams textureHolderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(textureHolder, textureHolderParams);
		textureView = new FullscreenTextureView(context);
		textureView.setId(R.id.videoplayer_textureview);
		textureView.setSurfaceTextureListener(this);
		textureHolder.setBackgroundColor(0xFF000000);
		LayoutParams textureParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textureParams.gravity = Gravity.CENTER;
		textureHolder.addView(textureView, textureParams);
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void setUp(POPlayer poPlayer, Map<String, String> headers, int type) {
		this.poPlayer = poPlayer;
		if (this.poPlayer!=null) {
			if (this.poPlayer.getPoPlayerWidth()==0) {
				this.poPlayer.setWidth(480);
			}
			if (this.poPlayer.getPoPlayerHeight()==0) {
				this.poPlayer.setHeight(480);
			}
		}
		playType = type;

		if (controller != null) {
			controller.setData(poPlayer);
		}
		// 初始化statistics
		if (poPlayer != null && !poPlayer.isLocalVideo()){
			statistics = new VideoPlayStats();
		}
	}

	/**
	 * The card type is only pushed into statistics that already exist, so this belongs after
	 * setUp; otherwise it stays in the field only.
	 */
	public void setCardView(UserSettings userSettings) {
		if (userSettings!=null){
			cardViewType = userSettings.getSource();
		}
		if(statistics!=null){
			statistics.setCardType(cardViewType);
		}
	}

	/**
	 * Removing first keeps a second call with the same controller from adding it twice; being
	 * added after the holder, the controller draws over the video.
	 */
	public void setController(PlayerController mediaController) {
		if (mediaController == null) {
			return;
		}
		this.controller = mediaController;
		this.controller.setVideoPlayer(this);
		removeView((View) controller);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView((View) controller, params);
	}

	public PlayerController getController() {
		return controller;
	}


	@Override
	public void prepare() {
		if (poPlayer == null || suppressCallbacks) {
			return;
		}
		long time = System.currentTimeMillis();
		startTime = System.currentTimeMillis();
        PlayerManager.getInstance().setCurrentPlayer(this, NetworkUtils.isWifiAvailable(getContext()));
		setKeepScreenOn(true);
		initPlayer();


        resizeTexture(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight());
        if(textureView!=null){
            textureView.setSurfaceTextureListener(this);
        }

        Logger.e(TAG, " start...this:" + this + " path:" + poPlayer.getPlayUrl());

        if(!Utils.isNetworkAvailable(context)){
            playState = STATE_ERROR;
            controller.setControllerState(playState);
        }else{
            // Network and volume listening is registered only for types 1, 2 and 3, and volume
            // keys only for 1 and 2; release removes both.
            if (isSeekSupported() || isLiveStream() || playType == 3) {
                //for receiver network and volume change
                NetworkChangeUtils.getInstance().register(getContext(), this);
                if(playType != 3){
                    KeyEventManager.getInstance(getContext()).addListener(volumeKeyListener);
                }
            }
            boolean isPreload = PreloadManager.getInstance().isPreloadAvailable(poPlayer.getPlayUrl());

            if (Logger.getIsDebug()){
                ToastUtils.show(getContext(), " isPreload:" + isPreload);
            }
            if (StringUtils.isNotEmpty(poPlayer.getPlayUrl())) {
                // If the Surface is not yet valid here, onSurfaceTextureAvailable passes it to the
                // VideoManager once the texture exists.
                videoManager.setVideoPath(poPlayer.getPlayUrl(), "", "");
                if (surface!=null&&textureView!=null) {
                    Logger.e(TAG, " mediaPlayer setSurface.. isvalid:"+surface.isValid());
                    if (surface.isValid()) {
                        Logger.e(TAG, " mediaPlayer setSurface..");
                        videoManager.setSurface(surface,textureView.getCustomWidth(),textureView.getCustomHeight());
                    }
                }
                // An empty URL skips loading, yet the state below still moves to preparing or
                // playing.
                videoManager.prepare();
            }

            // A preloaded URL counts as already playing: open time is taken as the time spent
            // inside this method, and prepared is set so stalls are measured from the start.
            if(isPreload){
                if(statistics!=null){
                    prepared = true;
                    openTimeRecorded = true;
                    statistics.setOpenTime(System.currentTimeMillis() - startTime);
                }
                playState = STATE_PLAYING;
            }else{
                playState = STATE_PREPARING;
            }

            if(controller!=null){
                controller.setControllerState(playState);
            }
            Logger.e(TAG, " Start spend all time:" + (System.currentTimeMillis() - time));
        }
    }

	@Override
	public void resumeAfterSeek(boolean isOrientChange) {
		suppressCallbacks = false;
		if (playState == STATE_PAUSED
				|| (isOrientChange && playState == STATE_COMPLETED)) {
			setKeepScreenOn(true);
			if (videoManager != null) {
				videoManager.start();
			}
			playState = STATE_PLAYING;
			Logger.e(TAG, "restart:");
			if (controller != null) {
				controller.setPauseButtonVisible(false);
			}
		} else if (playState == STATE_PAUSED_CLICK) {
			if (controller != null) {
				controller.showPauseButton();
			}
		}
	}

	@Override
	public void setKeepScreenOn(boolean keep) {
		super.setKeepScreenOn(keep);
		Logger.e(TAG, "setKeepScreenOn:" + keep);
	}

	@Override
	public void replay(boolean restart) {
		suppressCallbacks = false;
		reportStatistics();
		setKeepScreenOn(true);
		if (videoManager != null) {
			if (controller != null) {
				controller.setPauseButtonVisible(restart ? false : true);
			}
			videoManager.restart();
			playState = STATE_PLAYING;
		}
	}

	@Override
	public void pausePlayback(boolean manualPause) {
		suppressCallbacks = false;

		if (playState == STATE_PLAYING) {
			Logger.e(TAG, " pause ");
			if (videoManager != null) {
				videoManager.pause();
			}
			// A manual pause becomes STATE_PAUSED_CLICK, which resumeAfterSeek does not resume; any
			// other pause becomes STATE_PAUSED.
			playState = manualPause ? STATE_PAUSED_CLICK
					: STATE_PAUSED;

			if (controller != null) {
				controller.setControllerState(playState);
			}
		} else if (isPrepared() || isPreparing()) {
			release();
		}
	}

	@Override
	public void seekTo(long position) {
		if (videoManager != null) {
			videoManager.seekTo(position);
			if (statistics != null) {
				statistics.incrementSeekTimes();
			}
		}
	}

	@Override
	public boolean isIdle() {
		return playState == STATE_IDLE;
	}

	@Override
	public boolean isPreparing() {
		return playState == STATE_PREPARING;
	}

	@Override
	public boolean isPrepared() {
		return playState == STATE_PREPARED;
	}

	@Override
	public boolean isBufferingPlaying() {
		return playState == STATE_BUFFERING_STARTING;
	}

	@Override
	public boolean isBufferingPaused() {
		return playState == STATE_BUFFERING_END;
	}

	@Override
	public boolean isPlaying() {
		return playState == STATE_PLAYING;
	}

	@Override
	public boolean isPaused() {
		return playState == STATE_PAUSED
				|| playState == STATE_PAUSED_CLICK;
	}

	@Override
	public boolean isError() {
		return playState == STATE_ERROR;
	}

	@Override
	public boolean isCompleted() {
		return playState == STATE_COMPLETED;
	}

	public boolean isEnd() {
		return playState == STATE_END;
	}

	@Override
	public long getDuration() {
		// Returns 0 before the first prepare.
		return videoManager != null ? videoManager.getDuration() : 0;
	}

	@Override
	public long getCurrentPosition() {
		return videoManager != null ? videoManager.getCurrentPosition() : 0;
	}

	@Override
	public int getBufferPercentage() {
		// Last value from bufferListener; release does not reset it.
		return bufferPercent;
	}

	@Override
	public int getState() {
		return playState;
	}

	@Override
	public void setState(int state) {
		// Sets the state without notifying the controller.
		playState = state;
	}

	@Override
	public void onRelease() {

	}

	/**
	 * Wires all seven listeners to the new VideoManager, passing the current statistics object so
	 * it can record into it too.
	 */
	public void initPlayer() {
		videoManager = new VideoManager(getContext(),statistics);
		videoManager.setOnPreparedListener(preparedListener);
		videoManager.setOnCompleteListener(completionListener);
		videoManager.setOnErrorListener(errorListener);
		videoManager.setOnBufferUpdateListener(bufferListener);
		videoManager.setOnInfoListener(infoListener);
		videoManager.setOnSeekCompleteListener(seekListener);
		videoManager.setOnVideoSizeChangedListener(videoSizeListener);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
			int height) {
        Logger.e("MPVideoPlayer", " onSurfaceTextureAvailable : MPVideoPlayer(this):"+ (surface!=null?surface.isValid():false)+" surface:"+surface);
		if (surfaceTexture==null||textureView==null||surface==null||!surface.isValid()) {
			surfaceTexture = texture;
			if (textureView!=null) {
				surface = new Surface(texture);
				Logger.e("MPVideoPlayer", "---->videoManager.setSurface");
                if (videoManager!=null) {
                    videoManager.setSurface(surface,textureView.getCustomWidth(),textureView.getCustomHeight());
                }
			}
		}else{
			if (textureView!=null) {
				try{
					Logger.e("MPVideoPlayer", "---->setSurfaceTexture");
					textureView.setSurfaceTexture(surfaceTexture);
				}catch (Throwable e){

				}
			}
		}
		// Fullscreen measures with type -1, the same as enterFullscreen uses.
		if (textureView!=null&&playType>0){
			// Fullscreen measures with type -1, the same as enterFullscreen uses.
			int[] values = Utils.measureSize(getContext(),fullscreen?-1:playType,poPlayer.getPoPlayerWidth(),poPlayer.getPoPlayerHeight());
			if (values!=null) {
				Logger.e(TAG, "resizeTextureView texture width:" + values[0]+ " height:"+values[1]);
				if (poPlayer.isEnableFullScreenPolarspace()) {
					int displayWidth = DeviceUtils.getDisplayRealWidth(getContext());
					int displayHeight = DeviceUtils.getDisplayRealHeight(getContext());
					textureView.setWidth(displayWidth);
					textureView.setHeight(displayHeight);
				}else{
					textureView.setWidth(values[0]);
					textureView.setHeight(values[1]);
				}
				textureView.requestLayout();
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Logger.e("MPVideoPlayer", " onSurfaceTextureDestroyed..: MPVideoPlayer:" + this);
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	/**
	 * Returns the first FullscreenTextureView child of the holder, or null if there is none.
	 */
	public FullscreenTextureView getPlayerVideoTextureView() {
		if(textureHolder.getChildCount() > 0) {
			for(int i=0;i<textureHolder.getChildCount();i++){
				if (textureHolder.getChildAt(i) instanceof FullscreenTextureView) {
					return (FullscreenTextureView) textureHolder.getChildAt(i);
				}
			}
			return null;
		}
		return null;
	}

    /**
     * Sizes the texture for the current playType; when full-screen polar space is enabled, the
     * real display size replaces the measured one. Does nothing if measureSize returns null.
     */
    private void resizeTexture(int videoWidth, int videoHeight) {
        FullscreenTextureView textureView = getPlayerVideoTextureView();

        if(textureView == null){
            return;
        }

		int[] values = Utils.measureSize(getContext(),playType,videoWidth,videoHeight);
		if (values==null) {
			return;
		}
		if (poPlayer.isEnableFullScreenPolarspace()) {
			int width = DeviceUtils.getDisplayRealWidth(getContext());
			int height = DeviceUtils.getDisplayRealHeight(getContext());
			textureView.setWidth(width);
			textureView.setHeight(height);
		}else{
			textureView.setWidth(values[0]);
			textureView.setHeight(values[1]);
		}
		textureView.requestLayout();
    }

	@Override
	public void resize(int width, int height) {
			FullscreenTextureView textureView = getPlayerVideoTextureView();
			if (textureView != null) {
				Logger.e(TAG, " resize texture width:" + width + " height:"
						+ height);
				textureView.setWidth(width);
				textureView.setHeight(height);
				textureView.requestLayout();
				if (surface!=null&&videoManager != null) {
					videoManager.setSurface(surface,textureView.getCustomWidth(), textureView.getCustomHeight());
				}
			}
	}

	@Override
	public void release() {
		if (!isIdle() && !fullscreen) {
			long all = System.currentTimeMillis();
			// 将统计数据上报
			if (poPlayer != null && !"".equals(poPlayer.getPlayUrl()) && prepared) {
				reportStatistics();
			}
			prepared = false;
			openTimeRecorded = false;
			playState = STATE_IDLE;
			suppressCallbacks = true;
			ScreenSwitchUtils.getInstance(getContext()).stopListening();
			Logger.e(TAG, " release ..."+this);
			PreloadManager.getInstance().removePreload(poPlayer.getPlayUrl());
			
			NetworkChangeUtils.getInstance().unregister(getContext());
			
			KeyEventManager.getInstance(getContext()).removeListener(volumeKeyListener);
			
			setKeepScreenOn(false);

			if (videoManager != null) {
				videoManager.release();
			}
			surfaceTexture = null;
			if (controller != null) {
				controller.setControllerState(playState);
			}
			
			
			// restore flag
			suppressCallbacks = false;
			Logger.e(TAG, " release spend time all:" + (System.currentTimeMillis() - all));
		}
	}
	



	@Override
	public int getVideoWidth() {
        int width = 0;
        if(videoManager != null &&  videoManager.getVideoWidth() > 0){
            width = videoManager.getVideoWidth();
        }else if(poPlayer != null){
            width = poPlayer.getPoPlayerWidth();
        }
        return width;
	}

	@Override
	public boolean isLiveStream() {
		return playType == 1;
	}

	@Override
	public boolean isSeekSupported() {
		return playType == 2;
	}

	@Override
	public int getVideoHeight() {
		int height = 0;
		if (videoManager != null && videoManager.getVideoHeight() > 0) {
			height = videoManager.getVideoHeight();
		} else if (poPlayer != null) {
			height = poPlayer.getPoPlayerHeight();
		}
		return height;
	}

	@Override
	public void setVideoSizeChange(int width, int height){
		if (videoManager!=null) {
			videoManager.setVideoSurfaceSize(width, height);
		}
	}

	private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
		@Override
		public void onPrepared(IMPPlayer mediaPlayer) {
			if (suppressCallbacks) {
				suppressCallbacks = false;
				return;
			}
			if(statistics!=null){
				statistics.setDuration(videoManager.getDuration());
			}
			if (!prepared) {
				prepared = true;
			}
			videoManager.start();
			playState = STATE_PREPARED;
			if (controller != null) {
				controller.setControllerState(playState);
			}
		}
	};



	/**
	 * video size change
	 */
	private IMPPlayer.IMOnVideoSizeChangedListener videoSizeListener = new IMPPlayer.IMOnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMPPlayer mediaPlayer, int width,
				int height) {
			if (context instanceof Activity) {
			}
		}
	};

	/**
	 * on seek complete
	 */
	private IMPPlayer.IMOnSeekCompleteListener seekListener = new IMPPlayer.IMOnSeekCompleteListener() {

		@Override
		public void onSeekComplete(IMPPlayer mediaPlayer) {
			Logger.e(TAG, " onSeekComplete..");
			resumeAfterSeek(false);
			if(controller != null){
				controller.onVideoCompleted();
			}
		}
	};

	/**
	 * video play completed
	 */
	private IMPPlayer.IMPCompleteListener completionListener = new IMPPlayer.IMPCompleteListener() {
		@Override
		public void onCompletion(IMPPlayer mediaPlayer) {
			if (suppressCallbacks) {
				suppressCallbacks = false;
				return;
			}
			Logger.e(TAG, " onComplete...");
			playState = STATE_COMPLETED;

			if (controller != null) {
				controller.setControllerState(playState);
			}

			if (playType == 3
					|| playType == 1) {
				replay(false);
			} else if (isSeekSupported()) {
				if (completeCallBack!=null) {
					completeCallBack.onPlaybackCompleted();
				}
			}
		}
	};

	/**
	 * video play progress
	 */
	private IMPPlayer.IMPBufferUpdateListener bufferListener = new IMPPlayer.IMPBufferUpdateListener() {

		@Override
		public void onBufferingUpdate(IMPPlayer mediaPlayer, int percent) {
			bufferPercent = percent;
		}
	};

	/**
	 * video play error
	 */
	private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {
		@Override
		public boolean onError(IMPPlayer mediaPlayer, int what, int extra) {
			Logger.e(TAG, " ERROR_CODE:" + what + "this:" + MPVideoPlayer.this);
			if (suppressCallbacks) {
				suppressCallbacks = false;
				return false;
			}

			if (statistics != null) {
				statistics.setError(what);
			}

			playState = STATE_ERROR;
			if (controller != null) {
				controller.setControllerState(playState);
			}
			return false;
		}
	};

	/**
	 * video on info listener
	 */
	private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
		@Override
		public boolean onInfo(IMPPlayer mediaPlayer, int what, int extra) {

			if (suppressCallbacks) {
				suppressCallbacks = false;
				return false;
			}

			if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
				Logger.e(TAG, " start render ..");
				if (statistics != null) {
					statistics.startPlayTiming();
				}
				if (!openTimeRecorded) {
					openTimeRecorded = true;
					startTime = System.currentTimeMillis() - startTime;
					if (statistics != null) {
						// 记录播放打开时间
						statistics.setOpenTime(startTime);
					}
				}
				playState = STATE_PLAYING;
				if (controller != null) {
					controller.hideCover();
					controller.setControllerState(playState);
				}
				
				
				if (context != null && context instanceof Activity && poPlayer.getPoPlayerWidth() > poPlayer.getPoPlayerHeight() && !isSeekSupported()) {
					ScreenSwitchUtils.getInstance(getContext()).startListening((Activity)context);
				}
				
				if (completeCallBack!=null) {
					completeCallBack.onRenderingStarted();
				}
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == 5) {
				// The stall start is timed only after prepared, so initial loading is not counted
				// as a stall.
				if (prepared) {
					lastStallTime = System.currentTimeMillis();
				}
				if (!isCompleted()) {
					if (controller != null) {
						controller.setControllerState(STATE_BUFFERING_STARTING);
					}
				}

				if (statistics != null) {
					statistics.startPlayTiming();
				}
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == 6) {
				// Buffering that ends after completion changes nothing.
				if (isCompleted()) {
					return true;
				}
				// A paused or ended video stays paused after buffering; otherwise the controller
				// only shows that buffering ended.
				if (playState == STATE_PAUSED
						|| playState == STATE_COMPLETED || playState == STATE_END) {
					playState = STATE_PAUSED;
					if (controller != null) {
						controller.setControllerState(playState);
					}
				} else {
					if (controller != null) {
						controller
								.setControllerState(STATE_BUFFERING_END);
					}
				}

				if (statistics != null) {
					statistics.stopPlayTiming();
				}

				// A stall counts only if longer than 2000 ms: from 5000 to 7500 ms adds one stall
				// of 2500 ms, while a 1500 ms gap is dropped but still resets the start time.
				if (prepared && lastStallTime > 0) {
					if (statistics != null) {
						long delayend = System.currentTimeMillis();
						// 大于2秒的卡时长才记录
						if (delayend - lastStallTime > 2000) {
							// 记录卡次数+1
							statistics.incrementBufTimes();
							// 记录卡时长
							statistics.addStallDuration(delayend - lastStallTime);

						}
						lastStallTime = 0;
					}
				}
			}
			return true;
		}
	};

	/**
	 * Fills in network type, duration, URL and ids, and sends the stats. The watched length is the
	 * full duration after completion, otherwise the current position. Wi-Fi is reported only when
	 * a VideoManager exists and Wi-Fi is available.
	 */
	public void reportStatistics() {
		if (statistics != null) {
			boolean isWifi = videoManager != null && NetworkUtils.isWifiAvailable(getContext());
			statistics.setNetworkType(isWifi ? DeliverConstants.NetworkType.wifi
					: DeliverConstants.NetworkType.mobile);// 网络类型
			statistics.stopPlayTiming();
			statistics.setDuration(getDuration());
			statistics.setUrl(poPlayer.getPlayUrl());
			statistics.setVideoLength(isCompleted() ? getDuration() : getCurrentPosition());
			statistics.setSmid(poPlayer.getSmid());
			statistics.setSvid(poPlayer.getSvid());
			DeliverStatistics.getInstance().play(statistics);
		}
	}


	@Override
	public void setAudioEnable(boolean enable) {
		if (videoManager!=null) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// Unmuting while the system music volume is 0 raises it to half the maximum with integer
			// division, e.g. a maximum of 15 gives 7.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0&&enable) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2,AudioManager.FLAG_PLAY_SOUND);
			}
			videoManager.setAudioEnable(enable);
		}
		
	}

	/**
	 * Needs setController to have been called first.
	 */
	public void setDoubleClickListener(CompletionCallback callback) {
		controller.setDoubleClickListener(callback);
	}

	/**
	 * Keeps the stored "player_audio_enable" setting in step with the volume keys. Volume up turns
	 * audio on when the setting is off. Volume down turns it off once the music volume read at
	 * that moment is 1 or less.
	 */
	private KeyListener volumeKeyListener = new KeyListener() {
		@Override
		public void onKeyEvent(int keyCode, KeyEvent keyEvent) {
			
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (currentVolume >= 0&&!ConfigHelper.getBoolean("player_audio_enable", false)) {
					//开启声音
					ConfigHelper.putBoolean("player_audio_enable", true);
					if(controller != null){
						controller.setSoundChangerState();
					}
					if(videoManager != null){
						videoManager.setAudioEnable(true);
					}
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (currentVolume <= 1
						&& ConfigHelper
								.getBoolean("player_audio_enable",false)) {
					ConfigHelper.putBoolean("player_audio_enable", false);
					if(controller != null){
						controller.setSoundChangerState();
					}
					if(videoManager != null){
						videoManager.setAudioEnable(false);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**--------------------- Fullscreen Player --------------------**/
	private FrameLayout textureHolder;
	/**
	 * While true, release is ignored and the texture is measured with type -1.
	 */
	private boolean fullscreen = false;

	/**
	 * The callback is told when rendering starts and, for type 2 only, when playback completes.
	 */
	public void setOnCompleteCallBack(PlayerCallback completeCallBack){
		this.completeCallBack = completeCallBack;
	}
	
	@Override
	public void setUiViewShowMode(boolean uiview) {
		if (videoManager!=null) {
			videoManager.setUiViewShowMode(uiview);
		}
	}

	@Override
	public boolean enterFullscreen(Activity activity) {
		if (activity == null) {
			return false;
		}

		//-------------------Init this view----------------------------------
		setKeepScreenOn(true);
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup contentLayout = (ViewGroup) activity
				.findViewById(android.R.id.content);
		ViewGroup fullscreenLayout = contentLayout;
		fullscreenLayout.setBackgroundColor(activity.getResources().getColor(
				R.color.mpui_common_black));
		fullscreenLayout
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE);

        //清除播放器holder,保证只有一个holder
		View fullscreenHolder = fullscreenLayout.findViewById(R.id.fullscreen);
		if (fullscreenHolder != null)
			fullscreenLayout.removeView(fullscreenHolder);

		//添加播放器holder,并将自己添加到holder中
		if(getParent()!= null){
			// The fullscreen id is what exitFullscreen looks up to move this view back.
			setId(R.id.fullscreen);
			((ViewGroup) getParent()).removeView(this);
		}

        if(textureView != null){//set textureview params    
            int[] values = Utils.measureSize(getContext(),-1,poPlayer.getPoPlayerWidth(),poPlayer.getPoPlayerHeight());
            if(values == null){
                return false;
            }
            textureView.setWidth(values[0]);
            textureView.setHeight(values[1]);
			textureView.requestLayout();
        }

		if(controller != null){ //set controller params
			controller.setFullscreenBackVisible(View.VISIBLE);
		}

		fullscreen = true;
		Logger.e(TAG, "enter fullscreen");
		fullscreenLayout.addView(this);

		return true;
	}

	@Override
	public boolean exitFullscreen(Activity activity, ViewGroup orignalLayout) {
		if (activity == null || orignalLayout == null) {
			return false;
		}

		activity.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup contentLayout = (ViewGroup) activity
				.findViewById(android.R.id.content);

		View fullscreenHolder = contentLayout.findViewById(R.id.fullscreen);
		if (fullscreenHolder != null) {
			if (fullscreenHolder.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) fullscreenHolder.getParent();
				viewGroup.removeView(fullscreenHolder);
				contentLayout.setSystemUiVisibility(0);
			}
			Logger.e(TAG, "quick fullscreen");
			fullscreenHolder.setId(0);
			orignalLayout.addView(fullscreenHolder);

			if (isPaused()) {
				resumeAfterSeek(false);
			}

			if (controller != null) {
				controller.setFullscreenBackVisible(View.GONE);
			}

			fullscreen = false;
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void setTitle(String title) {
		if (controller != null) {
			controller.setVideoUrl(title);
		}
	}

	public POPlayer getPoPlayer() {
		return poPlayer;
	}

	@Override
	public int getType() {
		return playType;
	}

}
