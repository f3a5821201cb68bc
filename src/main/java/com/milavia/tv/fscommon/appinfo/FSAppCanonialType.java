/*
 * Single-constant enum holding the app's canonical type, APHONE.
 */
package com.milavia.tv.fscommon.appinfo;

/**
 * 应用的规范类型。
 */
public enum FSAppCanonialType {
    APHONE
}
