package com.milavia.tv.fsnet.entity.bean;

import com.milavia.tv.fsnet.entity.EntityBase;
import java.io.Serializable;

/**
 * 关注频道结果, 也作为登录后继续关注的事件
 */
public class FocusOnBean extends EntityBase implements Serializable {

}
