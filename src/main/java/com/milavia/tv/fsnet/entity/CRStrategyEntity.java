package com.milavia.tv.fsnet.entity;

import java.io.Serializable;

/**
 * PO 初始化策略
 */
public class CRStrategyEntity extends EntityBase implements Serializable {

}
