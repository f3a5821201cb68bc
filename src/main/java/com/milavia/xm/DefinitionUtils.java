/*
 * Holds a single helper that wraps each interface definition entry in a Definition.
 */
package com.milavia.xm;

import com.obrilor.video.mobile.entity.FSMediaEpisodeEntity;

import java.util.ArrayList;
import java.util.List;

public class DefinitionUtils {
    /**
     * 接口返回的清晰度转成Definition；null 得到空列表
     */
    public static List<Definition> convertDefinitionList(List<FSMediaEpisodeEntity.Definition> defs) {
        List<Definition> list = new ArrayList<>();
        if (defs != null) {
            for (FSMediaEpisodeEntity.Definition def : defs) {
                // One Definition per entry, in the same order, always added to a new list that the
                // caller may change.
                list.add(new Definition(def));
            }
        }
        return list;
    }
}
