package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 点赞/取消点赞结果
 */
public class BaseSubscribeResult extends EntityBase implements Serializable {

}
