/*
 * Channel tab list whose ChannelsDTO entries carry nav_id, name and a template string; it shares
 * its simple name with the VMIS-package class, so imports must pick the right one.
 */
package com.milavia.tv.fsnet.entity.bean;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 频道 tab 列表
 */
public class VMISThemeListEntity extends EntityBase implements Serializable {
    private List<ChannelsDTO> channels;

    public List<ChannelsDTO> getChannels() {
        return channels;
    }

    public static class ChannelsDTO implements Serializable {
        private String nav_id;
        private String name;
        /** 页面类型: news 资讯, recommend 推荐, waterfall 小视频; 其余为视频频道 */
        private String template;

        public String getNav_id() {
            return nav_id;
        }

        public String getName() {
            return name;
        }

        public String getTemplate() {
            return template;
        }
    }
}
