/*
 * Declares Retrofit GET calls for channel lists, recommendations, search, video details, comments,
 * likes, topics, subscriptions and the abtest data. Relative paths resolve against the base URL
 * given when the interface is built, while the absolute URLs override it and reach several other
 * hosts. Every call, including the comment, like, subscribe and cancel ones, is a GET carrying its
 * input in the query string plus an optional Cache-Control header. All but getCommon and
 * userCancel wrap their entity in Response, so callers must check the status and a possibly null
 * body themselves.
 */
package com.milavia.tv.fsnet.service;

import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.FSUserBaseEntity;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.NewTopic;
import com.milavia.tv.fsnet.entity.VMIS.BaseSubscribeResult;
import com.milavia.tv.fsnet.entity.VMIS.FSABTestEntity;
import com.milavia.tv.fsnet.entity.VMIS.FollowCategoryListEntity;
import com.milavia.tv.fsnet.entity.VMIS.InterestEntity;
import com.milavia.tv.fsnet.entity.VMIS.MyTopicEntityList;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeResult;
import com.milavia.tv.fsnet.entity.VMIS.SubscribeVideoEntity;
import com.milavia.tv.fsnet.entity.VMIS.Topic;
import com.milavia.tv.fsnet.entity.VMIS.VMISCommentResponseEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotPlayListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISHotwordListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateColumnListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISRelateVideoListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISSearchNoResultVideoList;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.entity.VMISV2.CommentEntityBase;
import com.milavia.tv.fsnet.entity.VMISV2.FollowPgcResult;
import com.milavia.tv.fsnet.entity.VMISV2.VMISCommentEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISRelateDataEntityV2;
import com.milavia.tv.fsnet.entity.VMISV2.VMISVideoDetailEntityV2;
import com.milavia.tv.fsnet.entity.bean.FocusOnBean;
import com.milavia.tv.fsnet.entity.bean.NewVMISVideoDataList;
import com.milavia.tv.fsnet.entity.bean.VMISThemeListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The declared return type alone decides how a reply is parsed. For example, getVideoList and
 * getHotPlayList request the same list/ path but produce different entities. getVideoList_new and
 * getNewSearchNoResultVideoList share both URL and type, so only their query maps tell them apart.
 * Each Observable is cold: a request goes out on each subscription, and the call can be cancelled
 * by unsubscribing.
 */
public interface VMISService {
    /**
     * VMIS 频道首页列表
     */
    @GET("list/")
    Observable<Response<VMISVideoDataList>> getVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 热播列表
     */
    @GET("list/")
    Observable<Response<VMISHotPlayListEntity>> getHotPlayList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 新接口 VMIS 频道首页列表
     */
    @GET("http://smart.streamhost.example/v1/smart/channelhome")
    Observable<Response<NewVMISVideoDataList>> getVideoList_new(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 搜索无结果频道可看视频列表
     */
    @GET("list/")
    Observable<Response<VMISSearchNoResultVideoList>> getSearchNoResultVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 新版搜索无结果频道可看视频列表
     */
    @GET("http://smart.streamhost.example/v1/smart/channelhome")
    Observable<Response<NewVMISVideoDataList>> getNewSearchNoResultVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * This call returns the bare entity rather than a Response, so an HTTP error status reaches
     * onError as an exception, and success delivers only the parsed body. Its absolute URL ignores
     * the base URL.
     */
    @GET("http://account.streamhost.example/user/sendsmscode")
    Observable<FSUserInfoEntity> getCommon(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * Like getCommon, this call gives no access to status or headers. A null key or value in the
     * map makes Retrofit throw when the request is built, before anything is sent.
     */
    @GET("http://account.streamhost.example/user/usercancel")
    Observable<FSUserBaseEntity> userCancel(@QueryMap Map<String, String> map, @Header("Cache-Control") String forceRefresh);

    /**
     * This call goes to an absolute endpoint and parses a BaseSubscribeResult. By contrast,
     * reportLiked and reportDelLike below use two separate relative paths on the base URL and
     * parse a plain EntityBase. Callers must therefore pick the method that matches the host they
     * target.
     */
    @GET("http://interact.streamhost.example/v2/like")
    Observable<Response<BaseSubscribeResult>> subOrUnSub(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * VMIS 首页推荐视频列表
     */
    @GET("home/")
    Observable<Response<VMISRecommendEntity>> getRecommendList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 详情页相关视频列表
     */
    @GET("http://smart.streamhost.example/v1/smart/videorelate")
    Observable<Response<VMISRelateDataEntityV2>> getRelateData(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * VMIS 详情页相关视频列表
     */
    @GET("search_video/")
    Observable<Response<VMISRelateVideoListEntity>> getRelateVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 新版搜索
     */
    @GET("http://search.streamhost.example/v5/search/video")
    Observable<Response<VMISRelateVideoListEntity>> getNewRelateVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 详情页相关专辑列表
     */
    @GET("search_topic/")
    Observable<Response<VMISRelateColumnListEntity>> getRelateColumnList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 2.0视频信息
     */
    @GET("video_vinfo/")
    Observable<Response<VideoInfoEntity>> getVideoInfo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 2.0视频详情
     */
    @GET("http://smart.streamhost.example/v1/smart/videoprofile")
    Observable<Response<VMISVideoDetailEntityV2>> getVideoDetail(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 2.0评论接口
     */
    @GET("http://interact.streamhost.example/v2/comment")
    Observable<Response<CommentEntityBase>> reportComment(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 评论列表
     */
    @GET("http://interact.streamhost.example/v2/comment/list")
    Observable<Response<VMISCommentEntityV2>> getCommentData(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 2.0评论列表
     */
    @GET("reply_list/")
    Observable<Response<VMISCommentResponseEntity>> getCommentResponse(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 支持
     */
    @GET("like/")
    Observable<Response<EntityBase>> reportLiked(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 取消支持
     */
    @GET("del_like/")
    Observable<Response<EntityBase>> reportDelLike(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 屏蔽视频
     */
    @GET("block_videos")
    Observable<Response<VMISVideoDataList>> getBlockVideos(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 主题列表
     */
    @GET("http://config.streamhost.example/v7/config/channel")
    Observable<Response<VMISThemeListEntity>> getThemesList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 我的兴趣
     */
    @GET("userlike/")
    Observable<Response<InterestEntity>> getInterestData(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);



    /**
     * 热门搜索接口
     */
    @GET("http://search.streamhost.example/v6/search/hotword")
    Observable<Response<VMISHotwordListEntity>> getNewHotwordList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 热门搜索
     */
    @GET("hotword/")
    Observable<Response<VMISHotwordListEntity>> getHotwordList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 自动下载的列表
     */
    @GET("download/")
    Observable<Response<VMISVideoDataList>> getAutoDownloadVideoList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);




    /**
     * 活动列表
     */

    @GET("topic_news")
    Observable<Response<VMISVideoDataList>> getTopicNewsList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 自频道列表
     */

    @GET("topic_videos")
    Observable<Response<VMISVideoDataList>> getTopicList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 单视频列表
     */

    @GET("single/")
    Observable<Response<VMISVideoDataList>> getRelateSingleVideo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * VMIS 专辑信息接口
     */
    @GET("topic_info")
    Observable<Response<Topic>> getTopicInfo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 关注新版频道详情
     */
    @GET("http://site.streamhost.example/v5/funsite/pgcdetails")
    Observable<Response<NewTopic>> getNewTopicInfo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 频道列表
     */
    @GET("http://site.streamhost.example/v5/funsite/pgcvideos")
    Observable<Response<NewVMISVideoDataList>> getNewTopicList(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMU　获取订阅分类
     */
    @GET("nosub_category/")
    Observable<Response<FollowCategoryListEntity>> getNosubCategory(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 订阅视频列表
     */
    @GET("http://site.streamhost.example/v5/funsite/subpgcvideos")
    Observable<Response<SubscribeVideoEntity>> getSubscribeVideo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * VMIS 订阅影视专辑
     */
    @GET("http://site.streamhost.example/v5/funsite/subpgcs")
    Observable<Response<FollowPgcResult>> getSubScribedPgc(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * This call lists entries from the same host and path prefix that subscribe and fousOn post
     * to, so those calls and this list reach one service. The subscription listings above it use a
     * different absolute host instead.
     */
    @GET("http://interact.streamhost.example/v2/cp/list")
    Observable<Response<MyTopicEntityList>> getSubscribeTopic(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 热门订阅视频列表
     */
    @GET("http://site.streamhost.example/v5/funsite/hotpgcvideos")
    Observable<Response<SubscribeVideoEntity>> getHotSubscribe(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);


    /**
     * 取消订阅频道
     */
    @GET("del_subscribe/")
    Observable<Response<SubscribeResult>> delSubscribe(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * subscribe and fousOn request the identical URL and differ only in the entity the reply is
     * parsed into, SubscribeResult versus FocusOnBean. delSubscribe above also yields
     * SubscribeResult but uses a relative path on the base URL.
     */
    @GET("http://interact.streamhost.example/v2/cp/subscribe")
    Observable<Response<SubscribeResult>> subscribe(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * 订阅版本2.0馆长界面
     */
    @GET("http://interact.streamhost.example/v2/cp/subscribe")
    Observable<Response<FocusOnBean>> fousOn(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);

    /**
     * abtest接口
     */
    @GET("abtest/")
    Observable<Response<FSABTestEntity>> getABTestInfo(@QueryMap Map<String, String> params, @Header("Cache-Control") String forceRefresh);
}
