package com.yixia.extra;

import com.sensetime.sensear.SenseArMaterial;

/** Told which face effect the user picked in the face panel. */
public interface IChangeFaceListener {
    void changeFaceTheme(SenseArMaterial material);
}
