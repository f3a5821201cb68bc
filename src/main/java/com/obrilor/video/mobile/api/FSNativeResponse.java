/*
 * Gson targets for FSNative replies: every reply has a status, and an add reply wraps its task
 * list in data.
 */
package com.obrilor.video.mobile.api;

import java.util.List;

/**
 * 传输内核的应答（Gson）
 */
public class FSNativeResponse {

    public static class NativeResponse {
        /**
         * 0 on success; a manage request that neither starts a download nor matches a registered
         * file yields 1.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }

    public static class NativeResponseTask extends NativeResponse {
        private TaskList data;

        public TaskList getData() {
            return data;
        }
    }

    public static class TaskList {
        private List<ResponseTask> task_list;

        public List<ResponseTask> getTask_list() {
            return task_list;
        }
    }

    /**
     * error_code：0 新加入，1 已存在，2 文件不存在
     */
    public static class ResponseTask {
        /**
         * infohash here is the key FSNative derived, not necessarily the value sent, and play_url
         * is absent when error_code is 2.
         */
        private String infohash;
        private String file_name;
        private String play_url;
        private int error_code;

        public String getInfohash() {
            return infohash;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getPlay_url() {
            return play_url;
        }

        public int getError_code() {
            return error_code;
        }
    }
}
