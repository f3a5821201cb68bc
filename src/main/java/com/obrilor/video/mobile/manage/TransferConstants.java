package com.obrilor.video.mobile.manage;

/**
 * Constants of the transfer engine: task states, the network kinds it is told about and the
 * manage keys of the play SDK.
 */
public class TransferConstants {

    public enum TaskState {
        /** 已添加, 未开始或被暂停 */
        PAUSE,
        /** 超过同时运行的任务数, 等待空位 */
        WAITING,
        DOWNLOADING,
        COMPLETE,
        /** 非用户暂停: 网络断开或传输出错 */
        NO_USER_PAUSE,
        PAUSEONSPEED
    }

    public enum NetWorkType {
        WIFI, MOBILE, OFF_UNKNOWN
    }

    /** 按位组合 */
    public enum TaskManageKey {
        STARTPLAY(1), STARTDOWNLOAD(2);

        public final int code;

        TaskManageKey(int code) {
            this.code = code;
        }
    }
}
