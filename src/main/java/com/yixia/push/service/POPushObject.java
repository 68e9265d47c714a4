/*
 * Holds one push payload: Gson fills the public fields from JSON, then init splits the action
 * string into type, action and notifyId, and hasPushError decides whether the result is usable.
 */
package com.yixia.push.service;

import android.text.TextUtils;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;

public class POPushObject implements DontObs {

    public String taskid;
    public String action;
    public String media_attachment;
    public String media_type;
    public int type;
    public String notifyId;

    /**
     * 解析 "type**action**notifyId" 格式的消息
     */
    public void init(String msg) {
        msg = new String(msg);
        if (StringUtils.isNotEmpty(msg)) {
            // Splits on the literal two-asterisk separator, so "3**open**7" gives type 3, action
            // "open" and notifyId "7". Missing parts leave the earlier field values in place, and
            // Java drops trailing empty parts, so "3**open**" keeps the old notifyId.
            String[] msgArray = msg.split("\\*\\*");
            if (null != msgArray && msgArray.length > 0) {
                try {
                    type = Integer.parseInt(msgArray[0]);
                } catch (Exception e) {
                    type = -1;
                }
            }

            if (null != msgArray && msgArray.length > 1) {
                action = msgArray[1];
            }

            if (null != msgArray && msgArray.length > 2) {
                notifyId = msgArray[2];
            }
        }
    }

    /**
     * Reports an error when type is -1, when notifyId is empty or not an int, or when action is
     * empty; callers rely on this check before they parse notifyId as a notification id.
     */
    public boolean hasPushError() {
        boolean isError = false;

        if (type == -1) {
            isError = true;
        }

        if (!TextUtils.isEmpty(notifyId)) {
            try {
                Integer.parseInt(notifyId);
            } catch (Exception e) {
                isError = true;
            }
        } else {
            isError = true;
        }

        if (TextUtils.isEmpty(action)) {
            isError = true;
        }

        return isError;
    }

    @Override
    public String toString() {
        return "POPushObject{" +
                "taskid='" + taskid + '\'' +
                ", action='" + action + '\'' +
                ", media_attachment='" + media_attachment + '\'' +
                ", media_type='" + media_type + '\'' +
                ", type='" + type + '\'' +
                ", notifyId='" + notifyId + '\'' +
                ", task_id='" + taskid + '\'' +
                '}';
    }
}
