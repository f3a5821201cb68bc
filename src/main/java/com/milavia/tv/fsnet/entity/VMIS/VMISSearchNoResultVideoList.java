package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 搜索无结果时推荐的视频列表
 */
public class VMISSearchNoResultVideoList extends EntityBase implements Serializable {

}
