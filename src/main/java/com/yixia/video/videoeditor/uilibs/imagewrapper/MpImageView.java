/*
 * Wraps Fresco's SimpleDraweeView behind the IImageView interface, so callers can load images by
 * URI with optional resizing, a low-resolution preview, progressive or static decoding, and load
 * callbacks. Each load builds an ImageRequest, wraps it in a pipeline controller that is handed
 * the current controller, and installs that controller on the view. URIs without an http scheme
 * passed to setImageURI go straight to the parent view instead. The drawee hierarchy is the state
 * these methods share: the scale-type, placeholder, rounding and progress-bar methods change it
 * when it exists and otherwise build a new one that carries an ImageLoadingDrawable progress bar.
 */
package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.ui.image.MpScaleType;
import com.yixia.ui.image.IImageCallback;
import com.yixia.ui.image.IImageView;

public class MpImageView extends SimpleDraweeView implements IImageView {

	public MpImageView(Context mContext, GenericDraweeHierarchy genericDraweeHierarchy) {
		super(mContext, genericDraweeHierarchy);
	}

	public MpImageView(Context context) {
		super(context);
	}

	public MpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MpImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    public MpImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getView() {
        // Returns the view itself, so code that only holds the IImageView interface can still add
        // it to a layout.
        return this;
    }

    @Override
    public void setImageURI(Uri uri, int renderMode) {
		if (isHttpImage(uri)) {
			// The second isHttpImage check repeats the outer one, so progressive rendering depends
			// only on renderMode being 1.
			ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true);
			if (isHttpImage(uri) && renderMode == 1) {
				requestBuilder.setProgressiveRenderingEnabled(true);
			}

			PipelineDraweeControllerBuilder builder1 = Fresco.newDraweeControllerBuilder()
					.setImageRequest(requestBuilder.build());
			// Passing the current controller lets the Fresco builder reuse it rather than starting
			// from scratch.
			builder1.setOldController(getController());
			AbstractDraweeController controller = builder1.build();
			setController(controller);
		} else {
			// This calls SimpleDraweeView's implementation directly; calling the one-argument
			// override in this class would lead straight back into this method.
			super.setImageURI(uri);
		}
    }

    public void setImageURI(String uri, int renderMode) {
    	// A null string leaves parseUri null, so isHttpImage returns false and the string goes to
    	// the parent's loader unchanged.
    	Uri parseUri = null;
    	if (uri != null) {
    		parseUri = Uri.parse(uri);
    	}
		if (isHttpImage(parseUri)) {
			ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(parseUri).setAutoRotateEnabled(true);
			if (isHttpImage(parseUri) && renderMode == 1) {
				requestBuilder.setProgressiveRenderingEnabled(true);
			}

			PipelineDraweeControllerBuilder builder1 = Fresco.newDraweeControllerBuilder()
					.setImageRequest(requestBuilder.build());
			builder1.setOldController(getController());
			AbstractDraweeController controller = builder1.build();
			setController(controller);
		} else {
			super.setImageURI(uri);
		}
		// Unlike the Uri overload, this one also makes sure a loading progress bar is set in the
		// hierarchy after the request is installed.
		setLoadingProgressBar();
	}


	/**
	 * 设置圆形边框
	 */
	public void setRoundBound() {
		// The corner radius has no effect once round-as-circle is enabled below; only the
		// one-pixel border and the circular clip matter.
		RoundingParams roundingParams = RoundingParams.fromCornersRadius(0.0f);
		roundingParams.setBorder(Color.parseColor("#19000000"), 1.0f);
		roundingParams.setRoundAsCircle(true);
		getHierarchy().setRoundingParams(roundingParams);
	}

    @Override
    public void setImageWithCallBack(int width, int height, Uri primaryUri,
            IImageCallback iImageCallback, int renderMode) {
        // renderMode switches the decoding: 1 turns on progressive rendering, but only for
        // http-like URIs, and 2 forces a static decode without all frames. Any other value uses
        // the defaults.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(primaryUri).setAutoRotateEnabled(true);

        if (isHttpImage(primaryUri) && renderMode == 1) {
            requestBuilder.setProgressiveRenderingEnabled(true);
        }

        if (renderMode == 2) {
            ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions
                    .newBuilder().setDecodeAllFrames(false)
                    .setForceStaticImage(true).build();
            requestBuilder.setImageDecodeOptions(imageDecodeOptions);
        }
        // Resizing happens only when both sizes are positive; for example, 300x200 sets
        // ResizeOptions(300, 200), while 0x200 decodes at the source size.
        if (width > 0 && height > 0) {
            ResizeOptions mResizeOptions = new ResizeOptions(width, height);
            requestBuilder.setResizeOptions(mResizeOptions);
        }
        // The listener turns controller events into the three callback methods and always reports
        // primaryUri. A null callback is allowed and just leaves the events unreported.
        PipelineDraweeControllerBuilder pipeControllerBuilder = Fresco
                .newDraweeControllerBuilder().setControllerListener(
                        new BaseControllerListener<ImageInfo>() {

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                super.onSubmit(id, callerContext);
                                if (iImageCallback != null) {
                                    iImageCallback.onLoadStart(MpImageView.this, primaryUri);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id,
                                    ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                if (iImageCallback != null) {
                                    iImageCallback.onLoadComplete(MpImageView.this, primaryUri);
                                }
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                if (iImageCallback != null) {
                                    iImageCallback.onLoadFailed(MpImageView.this, primaryUri);
                                }
                            }
                        });
        pipeControllerBuilder.setImageRequest(requestBuilder.build());
        pipeControllerBuilder.setOldController(getController());
        AbstractDraweeController controller = pipeControllerBuilder.build();
        setController(controller);
    }

	/**
	 * Same flow as the five-argument loader, with a lowUri preview request added, and without the
	 * renderMode 2 static-decode option.
	 */
	public void setImageWithCallBack(final int width, final int height, Uri lowUri, final Uri primaryUri,
			final IImageCallback iImageCallback, int renderMode) {

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(primaryUri).setAutoRotateEnabled(true);
		if (isHttpImage(primaryUri) && renderMode == 1) {
			requestBuilder.setProgressiveRenderingEnabled(true);
		}

		if (width > 0 && height > 0) {
			ResizeOptions mResizeOptions = new ResizeOptions(width, height);
			requestBuilder.setResizeOptions(mResizeOptions);
		}

		PipelineDraweeControllerBuilder pipeControllerBuilder = Fresco
				.newDraweeControllerBuilder()
				.setControllerListener(new BaseControllerListener<ImageInfo>() {
					@Override
					public void onSubmit(String id, Object callerContext) {
						super.onSubmit(id, callerContext);
						if (iImageCallback != null) {
							iImageCallback.onLoadStart(MpImageView.this, primaryUri);
						}
					}

					@Override
					public void onFinalImageSet(String id, ImageInfo imageInfo,
							Animatable animatable) {
						super.onFinalImageSet(id, imageInfo, animatable);
						if (iImageCallback != null) {
							iImageCallback.onLoadComplete(MpImageView.this, primaryUri);
						}
					}

					@Override
					public void onFailure(String id, Throwable throwable) {
						if (iImageCallback != null) {
							iImageCallback.onLoadFailed(MpImageView.this, primaryUri);
						}
					}
				})
				.setLowResImageRequest(ImageRequest.fromUri(lowUri));
        pipeControllerBuilder.setImageRequest(requestBuilder.build());
        pipeControllerBuilder.setOldController(getController());
        AbstractDraweeController controller = pipeControllerBuilder.build();
        setController(controller);
        // The progress bar is set after the controller is installed, which builds a hierarchy if
        // the view has none.
        setLoadingProgressBar();
	}

    @Override
    public void setImageWithCallBack(int width, int height, Uri lowUri, Uri primaryUri, IImageCallback iImageCallback) {
        // Defaults renderMode to 1, so http sources render progressively.
        setImageWithCallBack(width, height, lowUri, primaryUri, iImageCallback, 1);
    }

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any exception while mapping or applying the Fresco scale type falls back to the plain
		// ImageView scale type.
		try {
			setScaleTypeInner(scaleType);
		} catch (Exception e) {
			super.setScaleType(scaleType);
		}
	}

    public void setExtraScaleType(MpScaleType scaleType) {
        // Only EXTRA_SCALETYPE_FIT_X_START changes the default. Every other MpScaleType value
        // gives CENTER.
        ScalingUtils.ScaleType scaleTypeInt = ScalingUtils.ScaleType.CENTER;
        if (scaleType == MpScaleType.EXTRA_SCALETYPE_FIT_X_START) {
            scaleTypeInt = ExtraScaler.EXTRA_SCALETYPE_FIT_X_START;
        }
        // Building a new hierarchy here sets only the progress bar and scale type. Placeholder or
        // rounding settings are applied to the hierarchy only when they are set later.
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(scaleTypeInt);
        } else {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).
                    setProgressBarImage(new ImageLoadingDrawable()).
                    setActualImageScaleType(scaleTypeInt).build());
        }
    }

	/**
	 * Maps Android ImageView scale types to Fresco ones. FIT_CENTER, MATRIX and any unknown type
	 * all become CENTER, not their closest Fresco equivalent.
	 */
	private void setScaleTypeInner(ScaleType scaleType) {
		ScalingUtils.ScaleType scaleTypeInt = ScalingUtils.ScaleType.CENTER;
		if (scaleType == ScaleType.CENTER_INSIDE) {
			scaleTypeInt = ScalingUtils.ScaleType.CENTER_INSIDE;
		} else if (scaleType == ScaleType.CENTER_CROP) {
			scaleTypeInt = ScalingUtils.ScaleType.CENTER_CROP;
		} else if (scaleType == ScaleType.CENTER) {
			scaleTypeInt = ScalingUtils.ScaleType.CENTER;
		} else if (scaleType == ScaleType.FIT_CENTER) {
			scaleTypeInt = ScalingUtils.ScaleType.CENTER;
		} else if (scaleType == ScaleType.FIT_XY) {
			scaleTypeInt = ScalingUtils.ScaleType.FIT_XY;
		} else if (scaleType == ScaleType.FIT_START) {
			scaleTypeInt = ScalingUtils.ScaleType.FIT_START;
		} else if (scaleType == ScaleType.FIT_END) {
			scaleTypeInt = ScalingUtils.ScaleType.FIT_END;
		} else {
			scaleTypeInt = ScalingUtils.ScaleType.CENTER;
		}
		if (hasHierarchy()) {
			getHierarchy().setActualImageScaleType(scaleTypeInt);
		} else {
			setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).
					setProgressBarImage(new ImageLoadingDrawable()).
					setActualImageScaleType(scaleTypeInt).build());
		}
	}

	/**
	 * The same drawable resource id is used as both placeholder and failure image, so a failed
	 * load looks the same as a load that has not finished.
	 */
	public void setPlaceHolderImage(int temp) {
		if (hasHierarchy()) {
			GenericDraweeHierarchy hierarcy = getHierarchy();
			hierarcy.setPlaceholderImage(temp);
			hierarcy.setFailureImage(temp);
		} else {
			setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).
					setProgressBarImage(new ImageLoadingDrawable()).
					setPlaceholderImage(temp).setFailureImage(temp).build());
		}
		setLoadingProgressBar();
	}

	public void setImageWithCallBack(final int width, final int height,
			Uri mUri, final IImageCallback mCallBack) {
		// Puts a progress bar in place first, then delegates to the five-argument loader with
		// renderMode 1 and no low-resolution preview.
		if (hasHierarchy()) {
			getHierarchy().setProgressBarImage(new ImageLoadingDrawable());
		} else {
			setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setProgressBarImage(
					new ImageLoadingDrawable()).build());
		}
		setImageWithCallBack(width, height, mUri, mCallBack, 1);
	}

    @Override
    public void setImageURI(Uri uri) {
        // Routes the plain Uri setter through the custom loader with progressive rendering, so
        // http images set by layouts or other callers use the same request path.
        setImageURI(uri, 1);
    }

    @Override
    public void setImageURI(String uri) {
        // Same routing as the Uri setter; the String overload also sets the progress bar.
        setImageURI(uri, 1);
    }

    /**
     * Any scheme that contains "http" counts, so both http and https match. A null URI or a
     * missing or empty scheme gives false.
     */
    private boolean isHttpImage(Uri uri) {
		boolean result = false;
		if (uri != null) {
			String path = uri.getScheme();
			if (!TextUtils.isEmpty(path)) {
				result = path.contains("http");
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Each call installs a fresh ImageLoadingDrawable, replacing any progress bar image already in
	 * the hierarchy.
	 */
	private void setLoadingProgressBar() {
		if (hasHierarchy()) {
			getHierarchy().setProgressBarImage(new ImageLoadingDrawable());
		} else {
			setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setProgressBarImage(
					new ImageLoadingDrawable()).build());
		}
	}
}
