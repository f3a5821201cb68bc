/*
 * Shows a grid of share platform buttons and reads its configuration and share data from the
 * FSShare singleton, which must be an FSShareImpl. The constructors run initialize, which sets
 * grid properties, sizes spacing for the configured placement, adds five fixed platform entries
 * and attaches a ShareViewAdapter over that list. A tap maps the cell to its name resource id,
 * fetches the current ShareParam and checks that the target client is installed, showing a toast
 * if not. It then hands off to FSShareWeiXin, FSShareQQ or WeiBoShareAcitivity, and afterwards the
 * optional OnShareViewItemClick listener gets the id.
 */
package com.obrilor.share.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.fssharesdk.R;
import com.obrilor.share.FSShare;
import com.obrilor.share.FSShareDimens;
import com.obrilor.share.FSShareImpl;
import com.obrilor.share.ShareParam;
import com.obrilor.share.adapter.ShareViewAdapter;
import com.obrilor.share.bll.FSShareQQ;
import com.obrilor.share.bll.FSShareWeiXin;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

public class FSShareView extends GridView{

    private static final String TAG = FSShareView.class.getSimpleName();
    private ShareParam mShareParam = null;
    private FSShareImpl mFsShareImpl = null;
    private ShareViewAdapter mShareViewAdapter = null;
    private OnShareViewItemClick mOnShareViewItemClick = null;
    /**
     * Shared with the adapter by reference; cell positions index this list, so its order is the
     * grid order.
     */
    private ArrayList<ShareParam.ShareViewItemData> mShareViewItemDatas = new ArrayList<ShareParam.ShareViewItemData>();
    /** 分享位置枚举类型 */
    private ShareViewPlaceType mShareViewPlaceTypep = null;

    public FSShareView( Context context ){
        super(context);
        initialize(null);
    }

    public FSShareView( Context context, AttributeSet attrs ){
        super(context, attrs);
        initialize(attrs);
    }

    public FSShareView( Context context, AttributeSet attrs, int defStyle ){
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * 初始化view，和数据
     * @param attrs
     */
    private void initialize( AttributeSet attrs ){
        // Must run first, because setViewDimens reads the placement from mFsShareImpl; the cast
        // throws if FSShare's instance is another type.
        getFSShareImpl();//获取分享配置
        initView();//设置view的属性
        setViewListener();//设置view的监听器
        // The placement must be read before updateShareView, because the adapter captures it once
        // when created.
        setViewDimens();//根据屏幕尺寸配置view
        initShareViewItemData();//初始化分享到gridview的item
        // The first call creates the adapter; later calls only notify it.
        updateShareView();//更新分享item，刷新数据
    }

    /**
     * 获取分享实现实例
     */
    private void getFSShareImpl(){
        mFsShareImpl = (FSShareImpl)FSShare.getInstance();
    }

    private void initView(){
        setCacheColorHint(0);
        setGravity(Gravity.CENTER);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setSelector(android.R.color.transparent);
        // With three columns, the five entries fill one full row and two cells of the second.
        setGridViewColum(3);//设置每行显示的数据列数
        setVisibility(View.VISIBLE);
    }

    private void setViewDimens(){
        mShareViewPlaceTypep = mFsShareImpl.getmShareViewPlaceType();
        if(mShareViewPlaceTypep == null){
            FSLogcat.e(TAG, "setViewDimens() mShareViewPlaceTypep is null! ");
            return;
        }
        switch (mShareViewPlaceTypep) {
            case PLAYER_INNER:
                setPlayerShareViewDimens();
                break;
            case MEDIA_INNER:
                setMediaShareViewDimens();
            default:
                break;
        }
    }

    /**
     * 播放器内部的分享尺寸设置
     */
    private void setPlayerShareViewDimens(){
        // Padding and horizontal spacing scale with the inner width ratio while vertical spacing
        // uses the window height ratio; a ratio of 2.0 gives 42 pixels of side padding.
        int paddingLR = (int)(21.0F * FSShareDimens.mInnerWidthRatio);
        setPadding(paddingLR, 0, paddingLR, 0);
        setHorizontalSpacing((int)(35.0F * FSShareDimens.mInnerWidthRatio));
        setVerticalSpacing((int)(39.0F * FSShareDimens.mWindowHeigtRatio));
    }

    /**
     * app媒体界面内部分享尺寸设置
     */
    private void setMediaShareViewDimens(){
        int paddingLR = (int)(20.0F * FSShareDimens.mWindowWidthRatio);
        // Unlike the player case, the top and bottom padding from the layout are kept.
        setPadding(paddingLR, getPaddingTop(), paddingLR, getPaddingBottom());
        setHorizontalSpacing((int)(24.0F * FSShareDimens.mWindowWidthRatio));
        setVerticalSpacing((int)(30.0F * FSShareDimens.mWindowHeigtRatio));
    }

    /**
     * 设置gridview每一行包含多少列，参数为整数类型
     * @param colum
     */
    private void setGridViewColum(int colum){
        setNumColumns(colum);
    }

    /**
     * 设置监听器listener
     */
    private void setViewListener(){
        setOnItemClickListener(getmOnItemClickListener());
    }

    /**
     * 初始化数据
     * @return
     */
    private boolean initData(){
        // Fails only when FSShareImpl has no ShareParam yet, which cancels the share.
        if(!getShareParam()){
            return false;
        }
        return true;
    }

    /**
     * 初始化分享gridview每个item的数据
     */
    private void initShareViewItemData(){
        // The constructor takes the icon id first and the name id second; the name id also serves
        // as the platform key in excuteShareViewItemClick.
        ShareParam.ShareViewItemData weiboData = new ShareParam.ShareViewItemData(R.drawable.weibo_icon, R.string.share_plat_form_weibo);
        mShareViewItemDatas.add(weiboData);
        ShareParam.ShareViewItemData weixinFriendCircleData = new ShareParam.ShareViewItemData(R.drawable.weixin_friend_circle_icon, R.string.share_plat_form_weixin_friend_circle);
        mShareViewItemDatas.add(weixinFriendCircleData);
        ShareParam.ShareViewItemData weixinData = new ShareParam.ShareViewItemData(R.drawable.weixin_icon, R.string.share_plat_form_weixin);
        mShareViewItemDatas.add(weixinData);
        ShareParam.ShareViewItemData qqData = new ShareParam.ShareViewItemData(R.drawable.qq_icon, R.string.share_plat_form_qq);
        mShareViewItemDatas.add(qqData);
        ShareParam.ShareViewItemData qqSpaceData = new ShareParam.ShareViewItemData(R.drawable.qq_zone_icon, R.string.share_plat_form_qq_space);
        mShareViewItemDatas.add(qqSpaceData);

    }

    /**
     * 获取实际数据
     * @return
     */
    private boolean getShareParam(){
        // Read at click time, so share data set after the view is built is still picked up.
        mShareParam = mFsShareImpl.getmShareParam();
        if((mShareParam == null)){
            return false;
        }
        FSLogcat.d(TAG, "mShareParam=" + mShareParam.toString());
        return true;
    }

    /**
     * 更新view
     */
    private void updateShareView(){
        if(mShareViewAdapter == null){
            // The adapter gets the application context, not this view's context, for inflating
            // cells and loading names and icons.
            mShareViewAdapter = new ShareViewAdapter(getContext().getApplicationContext(), mShareViewItemDatas, mShareViewPlaceTypep);
            setAdapter(mShareViewAdapter);
        }else{
            mShareViewAdapter.notifyDataSetChanged();;
        }
    }

    /**
     * 获取item点击监听器
     */
    private OnItemClickListener getmOnItemClickListener(){
        OnItemClickListener listener = new OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
                int platFormName = mShareViewItemDatas.get(position).getPlatFromName();
                excuteShareViewItemClick(platFormName);
                // The external listener runs after the share attempt, even when it was cancelled
                // or the client is not installed.
                handleOnClick(platFormName);
            }
        };
        return listener;
    }
    
    /**
     * 执行某个平台第三方分享
     * @param platFormName 需要分享的平台名称字符串资源id
     */
    public void excuteShareViewItemClick(int platFormName){
        // With no ShareParam, nothing is shared and no toast is shown.
        if (!initData()) {//判断分享数据参数是否完备
            FSLogcat.e(TAG, "initialize() initData is failed!");
            return;
        }
        IWeiboShareAPI weiBoAPI = FSShare.getInstance().getWeiBoAPI();
        IWXAPI weiXinAPI = FSShare.getInstance().getWeiXinAPI();
        // Each check is separate, but the ids come from distinct string resources, so at most one
        // branch runs per click.
        if (platFormName == R.string.share_plat_form_weixin) {  //分享到微信好友
            if (isInstalledWeiXin(weiXinAPI) ) {
                new FSShareWeiXin().clickShareViewItem(mShareParam, PlatFormType.WEIXIN);
            }
        }
        if (platFormName == R.string.share_plat_form_weixin_friend_circle) {   //分享到微信朋友圈
            if (isInstalledWeiXin(weiXinAPI)) {
                new FSShareWeiXin()
                .clickShareViewItem(mShareParam, PlatFormType.WEIXIN_FRIEND_CIRCLE);
            }
        }
        if (platFormName == R.string.share_plat_form_qq) {    //分享到qq
            // Both QQ and Qzone need the QQ mobile package, and its presence is checked through
            // PackageManager instead of the Tencent API.
            if (isInstallQQ("com.tencent.mobileqq")) {
                new FSShareQQ(getContext()).clickShareViewItem(mShareParam, PlatFormType.QQ);
            }
        }
        if (platFormName == R.string.share_plat_form_qq_space) {     //分享到qq空间
            if (isInstallQQ("com.tencent.mobileqq"))
                new FSShareQQ(getContext()).clickShareViewItem(mShareParam, PlatFormType.QQ_ZONE);
        }
        if (platFormName == R.string.share_plat_form_weibo) {   //分享到weibo
            if (isInstalledWeibo(weiBoAPI)) {
                // The media name and episode name fill the hint template through getText; a null
                // result is passed on as the text.
                WeiBoShareAcitivity.startActivity(getContext(), mShareParam.getVideoUrl(), getText(mShareParam.getMediaName(), mShareParam.getEpisodeName()) , mShareParam.getAword());
            }
        }
    }
    
    /** 设置分享状态信息  */
    private String getText(String appName ,String title){
        String content = null;
        try{
            String sharetext = getResources().getString(R.string.weibo_share_hint_content);
            // The template's first two format arguments get the media name and the episode name; a
            // bad template throws here, the error is logged, and null is returned.
            content = String.format(sharetext, appName,title);
        }catch(Exception e){
            FSLogcat.e(TAG, "getHintText() error:" + e);
        }
        return content;
    }

    private void handleOnClick( int platFormName ){
        if (mOnShareViewItemClick != null) {
            mOnShareViewItemClick.onShareViewItemClick(platFormName);
        }
    }
    
    public void setmOnShareViewItemClick( OnShareViewItemClick mOnShareViewItemClick ){
        this.mOnShareViewItemClick = mOnShareViewItemClick;
    }
    /**
     * 判断是否安装了weibo 客户端
     * @param weiBoAPI
     * @return 安装了该客户端返回true 否则返回false  :  true才能执行完下面的命令
     */
    private boolean isInstalledWeibo(IWeiboShareAPI weiBoAPI) {
        // A null API counts as not installed and also shows the toast.
        if (weiBoAPI != null && weiBoAPI.isWeiboAppInstalled()) {
            return true;
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    
    /**
     * 判断是否安装了微信
     * @param weiXinAPI
     * @return
     */
    private boolean isInstalledWeiXin(IWXAPI weiXinAPI) {
         if (weiXinAPI != null && weiXinAPI.isWXAppInstalled()) {
             return true;
        } else {
             Toast.makeText(getContext(), getResources().getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
             return false;
         }
    }
    
    /**
     * 判断是否安装了QQ
     * @param packagename:QQ包名
     * @return 安装的话返回true 没有安装的话返回false
     */
    private boolean isInstallQQ(String packagename) {
        if (checkInstalledApk (packagename)) {
            return true;
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.share_not_install_app), Toast.LENGTH_SHORT).show();
            return false;
        }
        
    }
    
    /**
     * 检测针对包名的app是否安装
     * @param packagename 需要check的包名
     * @return 安装状态  true 安装   false 未安装
     */
    private boolean checkInstalledApk(String packagename) {
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packagename, 0);
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            return info != null;
       } catch (Exception e) {
           return false;
       }
    }

    /**
     * 平台分享位置
     */
    public enum ShareViewPlaceType{
        /**
         * The two values select different spacing here and different cell sizing in
         * ShareViewAdapter.
         */
        PLAYER_INNER, MEDIA_INNER
    }

    /**
     * 各个平台的类型
     */
    public enum PlatFormType{
        /**
         * WEIBO is declared, but the weibo branch starts an activity instead of passing a type.
         */
        WEIXIN, WEIXIN_FRIEND_CIRCLE, QQ, QQ_ZONE, WEIBO
    }

    /**
     * 第三方回调接口
     */
    public interface IshareViewItemClick{
        /**
         * Implemented by FSShareQQ and FSShareWeiXin; the type picks the destination within one
         * client.
         */
        public void clickShareViewItem( ShareParam shareParam, PlatFormType type );
    }

    public interface OnShareViewItemClick{
        /**
         * Receives the platform's name string resource id, the same key used for dispatch.
         */
        public void onShareViewItemClick( int platFormName );
    }

	/**
	 * Holds whatever FSShareImpl returned during construction, which may be null.
	 */
	public ShareViewPlaceType getmShareViewPlaceTypep() {
		return mShareViewPlaceTypep;
	}
}
