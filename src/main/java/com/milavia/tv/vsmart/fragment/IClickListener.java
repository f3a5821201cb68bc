package com.milavia.tv.vsmart.fragment;

import android.view.View;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;

/**
 * Action codes run from 1 to 26 with no repeats. A new code should take an unused value so
 * handlers comparing against these never mistake one action for another.
 */
public interface IClickListener {
    int ITEM = 1;//CellItem Clicked
    int SHARE = 2;//CellItem Share
    int PRAISE = 3;//CellItem Praise
    int MORE = 4;//CellItem More and  Topic More
    int DELETE = 5;//CellItem Delete
    int MORE__TOPIC = 6;// Header Topic More
    int FOLLOW = 7;// Header Topic Follow
    int TOPIC_HEADER = 8;// TopicHeader Layout
    int VIDEO_JUMP=9;//Share Video Jump
    int VIDEO_COMM=10;//Share Video Comment
    int TITLE__TOPIC = 11;//News Main Topic More
    int COMMON__TOPIC = 12;//News common  Topic More
    int DPRAISE = 13;//My Video Praise
    int PER_ADD_DELETE = 14; //个人中心首页：删除上浮框
    int PER_REM_DELETE = 15;//个人中心首页：删除剩下的item
    int PER_ITEM_PAUSE = 16;//个人中心首页：滑动暂停首页滚动动画和广告动画
    int PER_ITEM_START = 17;//个人中心首页：停止滑动以后继续首页滚动动画和广告动画
    int COMMON_DELETE = 18;//新闻列表页：删除风险应对列表项
    int ITEM_NOTIFY_WIFI = 19;//Notify DateSetData
    int ITEM_CHANGE_STATE=20;//换一换

    int NEWS_MORE=21;//换一换点击查看更多按钮
    int NEWS_COMM=22;//新闻评论点击

    int NEWS_JUMP_DETAIL = 23;//新闻item点击

    int NEWS_TITLE_TOPIC = 24;//新闻首页topic点击

    int NEWS_CLICK_REPORT = 25;//新闻稿件详情页点击举报

    int NEWS_CLICK_ICON=26;//新闻稿件详情页点击头像

    void onClick(View view, VMISVideoInfo item, int position);
}
