/*
 * Holds one shared, mutable static counter that starts at zero and has no other state or behavior.
 */
package com.milavia.tv.download.utils;

public class BasicDataProvider {
    public static int totalDownloadNums = 0;
}
