package com.yixia.videoeditor.player.preload;

// identify whether player can support preload function

public interface Preloadable {

}
