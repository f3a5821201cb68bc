/*
 * Maps P2P transfer task states to download state codes: both pause states become -1, COMPLETE
 * becomes 2, and every other state becomes -2.
 */
package com.milavia.tv.download.utils;

import com.obrilor.video.mobile.manage.TransferConstants;

public class P2pStateConverter {
    // 将 P2P 任务状态转换为下载任务状态
    public static int p2pState2Download(TransferConstants.TaskState state) {
        int result = -2;

        switch (state) {
            case NO_USER_PAUSE:
            case PAUSEONSPEED:
                result = -1;
                break;
            case COMPLETE:
                result = 2;
                break;
            default:
                result = -2;
                break;
        }

        return result;
    }
}
