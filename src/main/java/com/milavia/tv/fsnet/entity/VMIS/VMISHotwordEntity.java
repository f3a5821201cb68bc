package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class VMISHotwordEntity implements Serializable {

}
