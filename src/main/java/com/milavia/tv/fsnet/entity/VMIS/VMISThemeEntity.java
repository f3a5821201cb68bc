package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 频道主题
 */
public class VMISThemeEntity implements Serializable {

}
