/*
 * Response with a single String field, valid, plus the inherited retcode-based isOK; it has no
 * setters.
 */
package com.milavia.tv.fsnet.entity.PC;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 用户观影记录(有效时长)
 */
public class PersonRecord extends EntityBase implements Serializable {
    private String valid;

    public String getValid() {
        return valid;
    }
}
