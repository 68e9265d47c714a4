package com.yixia.video.videoeditor.view.xbanner.transformers;

/**
 * Page change animations an XBanner can use. Default is the plain side-by-side slide.
 */
public enum Transformer {
    Default
}
