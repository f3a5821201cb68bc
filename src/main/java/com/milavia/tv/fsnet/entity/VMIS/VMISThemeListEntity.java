package com.milavia.tv.fsnet.entity.VMIS;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 频道主题列表
 */
public class VMISThemeListEntity extends EntityBase implements Serializable {

}
