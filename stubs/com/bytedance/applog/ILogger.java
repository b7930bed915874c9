// Stand-in of the ad-attribution SDK's AppLog (com.bytedance.applog), which cannot be had here.
package com.bytedance.applog;

/**
 * Receives AppLog's own log lines when set on the InitConfig.
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
