/*
 * Channel list response: a total string and blocks, each BlocksDTO pairing a template with its
 * ContentsDTO items.
 */
package com.milavia.tv.fsnet.entity.bean;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;
import java.util.List;

/**
 * 新版频道列表
 */
public class NewVMISVideoDataList extends EntityBase implements Serializable {
    private String total;
    private List<BlocksDTO> blocks;

    public String getTotal() {
        return total;
    }

    public List<BlocksDTO> getBlocks() {
        return blocks;
    }

    public static class BlocksDTO implements Serializable {
        private String template;
        private List<ContentsDTO> contents;

        public String getTemplate() {
            return template;
        }

        /**
         * The only setter in this file, so a caller can override a block's template in place
         * without rebuilding the block.
         */
        public void setTemplate(String template) {
            this.template = template;
        }

        public List<ContentsDTO> getContents() {
            return contents;
        }
    }
}
