/*
 * Deserializes a JSON string into a POPushObject with the shared Gson instance, returning null
 * when parsing fails or the input yields no object.
 */
package com.yixia.push.service;

import com.yixia.base.utils.GsonUtil;

public class PushParser {
    /**
     * 解析推送字符串
     */
    public static POPushObject parse(String mediaAttachment) {
        POPushObject po;
        try {
            po = GsonUtil.get().fromJson(mediaAttachment, POPushObject.class);
        } catch (Exception e) {
            po = null;
        }
        if (po == null) {
            return null;
        }
        return po;
    }
}
