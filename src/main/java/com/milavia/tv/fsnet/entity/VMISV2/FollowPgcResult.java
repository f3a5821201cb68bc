package com.milavia.tv.fsnet.entity.VMISV2;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 已订阅的 pgc
 */
public class FollowPgcResult extends EntityBase implements Serializable {

}
