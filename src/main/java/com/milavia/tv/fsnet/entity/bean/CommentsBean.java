/*
 * Declares an empty class with no fields or methods.
 */
package com.milavia.tv.fsnet.entity.bean;

public class CommentsBean {
}
