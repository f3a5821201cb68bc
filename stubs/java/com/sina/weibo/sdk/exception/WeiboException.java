// Stand-in for the Weibo SDK's WeiboException: the error an authorize request reports.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
