// Stand-in for the Xiaomi push SDK's LoggerInterface: the log sink an app can hand the push client.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
