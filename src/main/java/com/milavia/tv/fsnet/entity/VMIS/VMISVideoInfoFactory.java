/*
 * Builds placeholder list entries that carry only a template string: the last-watch marker,
 * load-more, update and no-more-data rows. It also builds a text-link item wrapping a list of
 * items. The BlocksDTO variants put the same template strings on NewVMISVideoDataList.BlocksDTO.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;

import java.util.List;

public class VMISVideoInfoFactory {
    public static VMISVideoInfo getTextLinkInfo(List<VMISVideoInfo> infos) {
        VMISVideoInfo vmisVideoInfo = new VMISVideoInfo();
        // Uses the name field, so the stored template is "text"; topicList holds the caller's list
        // object itself.
        vmisVideoInfo.setTemplate(VMISVideoInfo.Template.TEXTLINK.name);
        vmisVideoInfo.setTopicList(infos);
        return vmisVideoInfo;
    }

    /**显示"上次观看到这里"**/
    public static VMISVideoInfo getLastWatchInfo() {
        VMISVideoInfo vmisVideoInfo = new VMISVideoInfo();
        vmisVideoInfo.setTemplate(VMISVideoInfo.Template.WATCH_POINT.name);
        return vmisVideoInfo;
    }
    /**显示"加载更多"**/
    public static VMISVideoInfo getLoadMoreInfo() {
        VMISVideoInfo vmisVideoInfo = new VMISVideoInfo();
        // Each call makes a new instance, yet any two are equal under VMISVideoInfo.equals, since
        // only the template is set.
        vmisVideoInfo.setTemplate(VMISVideoInfo.Template.LOADING_MORE.name);
        return vmisVideoInfo;
    }
    /**显示"加载更多"**/
    public static NewVMISVideoDataList.BlocksDTO getNewLoadMoreInfo() {
        NewVMISVideoDataList.BlocksDTO blocksDTO = new NewVMISVideoDataList.BlocksDTO();
        blocksDTO.setTemplate(VMISVideoInfo.Template.LOADING_MORE.name);
        return blocksDTO;
    }

    //更新按钮提示
    public static VMISVideoInfo getUpdateInfo() {
        VMISVideoInfo vmisVideoInfo = new VMISVideoInfo();
        vmisVideoInfo.setTemplate(VMISVideoInfo.Template.UPDATE.name);
        return vmisVideoInfo;
    }

    //没有数据了更新按钮提示
    public static VMISVideoInfo getNoDataUpdateInfo() {
        VMISVideoInfo vmisVideoInfo = new VMISVideoInfo();
        vmisVideoInfo.setTemplate(VMISVideoInfo.Template.NO_MORE_DATA.name);
        return vmisVideoInfo;
    }
    //没有数据了更新按钮提示
    public static NewVMISVideoDataList.BlocksDTO getNoNewDataUpdateInfo() {
        NewVMISVideoDataList.BlocksDTO blocksDTO = new NewVMISVideoDataList.BlocksDTO();
        blocksDTO.setTemplate(VMISVideoInfo.Template.NO_MORE_DATA.name);
        return blocksDTO;
    }

}
