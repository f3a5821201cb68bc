/*
 * Preload list as FSAdDeliverService.preload returns it; material_list stays null unless parsing
 * fills it.
 */
package com.milavia.tv.fsad.net.entity;

import java.util.List;

/**
 * 预加载素材列表: 每条素材的地址与md5
 */
public class FSAdPreloadEntity {
    private List<Material> material_list;

    public List<Material> getMaterial_list() {
        return material_list;
    }

    public static class Material {
        private String url;
        private String checksum;

        public String getUrl() {
            return url;
        }

        public String getChecksum() {
            return checksum;
        }
    }
}
