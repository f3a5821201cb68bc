/*
 * Holds a top-level switch value and a list of typed switch entries, each pairing a type string
 * with its own switch value.
 */
package com.milavia.tv.fsnet.entity.bean;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BottomSwitch extends EntityBase implements Serializable {

    /**
     * switch is a Java keyword, so the field is named switchx, and SerializedName maps it to the
     * JSON key switch when Gson reads or writes.
     */
    @SerializedName("switch")
    private String switchx;
    private List<SwitchesDTO> switches;

    public String getSwitchx() {
        return switchx;
    }

    public void setSwitchx(String switchx) {
        this.switchx = switchx;
    }

    public List<SwitchesDTO> getSwitches() {
        return switches;
    }

    public void setSwitches(List<SwitchesDTO> switches) {
        this.switches = switches;
    }

    /**
     * Inner, non-static class; its switchx field maps to the JSON key switch the same way.
     */
    public class SwitchesDTO implements Serializable {
        @SerializedName("switch")
        private String switchx;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSwitchx() {
            return switchx;
        }

        public void setSwitchx(String switchx) {
            this.switchx = switchx;
        }
    }
}
