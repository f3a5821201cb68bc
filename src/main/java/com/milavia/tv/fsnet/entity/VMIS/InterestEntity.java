/*
 * Carries a msg string and a list of interest channels, each a nested Channel with an id and a
 * name. Every level implements Serializable, so the nested Channel objects serialize along with
 * the outer entity.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 兴趣频道
 */
public class InterestEntity extends EntityBase implements Serializable {
    private String msg;
    private List<Channel> channels;

    public String getMsg() {
        return msg;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public static class Channel implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
