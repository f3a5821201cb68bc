/*
 * Holds related content grouped into blocks; each block carries an id, a name, a template, a num
 * string and a list of VMISVideoInfo items. The class also gives public accessors for the retmsg
 * and retcode fields it inherits from EntityBase.
 */
package com.milavia.tv.fsnet.entity.VMISV2;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

import java.io.Serializable;
import java.util.List;

public class VMISRelateDataEntityV2 extends EntityBase implements Serializable {

    private List<Block> relates;

    /**
     * Writes straight into the retmsg field inherited from EntityBase; the retcode accessors below
     * work the same way.
     */
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public String getRetcode() {
        return retcode;
    }

    public List<Block> getRelates() {
        return relates;
    }

    public void setRelates(List<Block> relates) {
        this.relates = relates;
    }

    /**
     * Static nested class, so a Block can be created without any outer VMISRelateDataEntityV2
     * instance.
     */
    public static class Block{

        private String id;
        private String name;
        private String template;

        /**
         * Kept as a string; nothing here parses it into a number.
         */
        private String num;
        private List<VMISVideoInfo> contents;

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTemplate() {
            return template;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public List<VMISVideoInfo> getContents() {
            return contents;
        }

        public void setContents(List<VMISVideoInfo> contents) {
            this.contents = contents;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

}
