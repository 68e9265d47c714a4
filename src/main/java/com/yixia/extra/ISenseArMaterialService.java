package com.yixia.extra;

/** Face-effect service a plugin registers in RService; absent means no face effects. */
public interface ISenseArMaterialService {
    void senseTimeCheck();
}
