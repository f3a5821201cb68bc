/*
 * Gson-mapped task query reply; task_list stays null when the key is absent.
 */
package com.obrilor.proxy;

import java.util.List;

/**
 * p2p 代理的任务查询结果（Gson）。
 */
public class FsTasksInfo {
    private int status;
    private List<FsTaskInfo> task_list;

    public int getStatus() {
        return status;
    }

    public List<FsTaskInfo> getTask_list() {
        return task_list;
    }
}
