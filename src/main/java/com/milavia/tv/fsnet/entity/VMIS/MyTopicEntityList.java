/*
 * List of followed PGC accounts wrapped in data; each PcgAccount carries pgc_id, name, icon and
 * aword, all strings with getters only.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 我关注的频道(pgc)
 */
public class MyTopicEntityList extends EntityBase implements Serializable {
    private List<PcgAccount> data;

    public List<PcgAccount> getData() {
        return data;
    }

    /**
     * Static nested and Serializable, so it holds no hidden reference to an outer instance and
     * serializes on its own.
     */
    public static class PcgAccount implements Serializable {
        private String pgc_id;
        private String name;
        private String icon;
        private String aword;

        public String getPgc_id() {
            return pgc_id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getAword() {
            return aword;
        }
    }
}
