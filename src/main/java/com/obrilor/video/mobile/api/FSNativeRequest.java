/*
 * A package-private request record that Util fills and FSNative.handle reads; cmd decides which of
 * the other fields matter.
 */
package com.obrilor.video.mobile.api;

import java.util.List;

/**
 * 发给传输内核的请求，由 Util 生成
 */
public class FSNativeRequest {
    static final int CMD_ADD = 1;
    static final int CMD_MANAGE = 2;
    static final int CMD_QUERY = 3;
    static final int CMD_CONFIG = 4;

    int cmd;
    int downloadType;
    String infohash;
    String fileName;
    String path;
    /**
     * Its meaning depends on cmd: the setting id for config, a TaskManageKey bitmask for manage,
     * and the query mode for query.
     */
    int key;
    String value;
    List<RequestQuery> queries;

    FSNativeRequest(int cmd) {
        this.cmd = cmd;
    }

    /**
     * 查询一个任务：infohash（http 任务为地址）与文件名
     */
    public static class RequestQuery {
        private String infohash;
        private String file_name;

        public String getInfohash() {
            return infohash;
        }

        public void setInfohash(String infohash) {
            this.infohash = infohash;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }
    }
}
