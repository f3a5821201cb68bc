package com.milavia.tv.vsmart.widget;

import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the search result list: related columns on top (null when there are none), then the
 * related videos under their title.
 */
public class SearchDataInfo {
    public List<VMISRelateVideoEntity> verticalData = new ArrayList<>();
    public List<VMISRelateColumnEntity> horizontalData;
    public String verticalTitle;
}
