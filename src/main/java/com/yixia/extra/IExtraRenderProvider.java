package com.yixia.extra;

/** Makes the face-effect renderer; registered in RService by the plugin that owns it. */
public interface IExtraRenderProvider {
    IExtraRender create();
}
