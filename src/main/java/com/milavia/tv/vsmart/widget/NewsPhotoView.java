/*
 * Builds one photo-news list item. The constructors inflate the layout and bind its child views;
 * then setViewData fills in the header icon, title, text and a photo grid whose column count
 * depends on how many photos there are. Taps on the bound views go to onViewClicked, which hands
 * the item data and a numeric code to the supplied IClickListener. Taps on a grid photo open a
 * NewsPhotoPagePopupWindow at that position. The like icon is read from the local database and
 * re-read whenever an UpdatePraiseEvent arrives over EventBus, so the view registers with EventBus
 * when created and on attach, and unregisters on detach.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsdb.entity.PersonLike;
import com.milavia.tv.fsnet.entity.VMIS.VMISRecommendListEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.NewsDetailActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.NewsGridPhotoAdapter;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.IClickListener;
import com.milavia.tv.vsmart.play.FSStreamer;
import com.milavia.tv.vsmart.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsPhotoView extends LinearLayout implements View.OnSystemUiVisibilityChangeListener, NewsGridPhotoAdapter.OnItemClickListener {

    private static final String TAG = "NewsPhotoView";

    @BindView(R.id.header)
    ImageView header;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.content)
    EllipTextView content;
    @BindView(R.id.news_grid)
    RecyclerView news;
    @BindView(R.id.praise)
    ImageView praise;
    @BindView(R.id.comment)
    ImageView comment;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.top_line)
    View topLine;
    @BindView(R.id.publish_time)
    TextView publishTime;
    @BindView(R.id.more_icon)
    ImageView moreIcon;
    @BindView(R.id.report)
    ImageView report;


    private Context mContext;
    private Fragment mFragment;
    /**
     * Read once by initView and again on every header or title click; when true, those two clicks
     * are ignored.
     */
    private boolean isRemoveMoreIcon = false;
    private boolean isAddTopLine = false;
    /**
     * Span count for the grid; checkGridColumn sets it before the layout manager and adapter are
     * built.
     */
    private int column = 0;
    private VMISVideoInfo vmisVideoInfo;
    private NewsGridPhotoAdapter adapter;


    private IClickListener mListener;
    public NewsPhotoPagePopupWindow newsPhotoPagePopupWindow;
    /**
     * The same list object is handed to the adapter and to each popup; setViewData clears and
     * refills it rather than replacing it.
     */
    private List<VMISVideoInfo.Photo> pics;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private MediaBaseFragmentActivity mActivity;


    /**
     * isRemoveMoreIcon is assigned before initView so the more button is hidden at inflation; this
     * constructor leaves isAddTopLine false.
     */
    public NewsPhotoView(Context context, Fragment fragment, IClickListener listener, boolean isRemoveMoreIcon) {
        super(context);
        // The context is cast here, so it must be a MediaBaseFragmentActivity or construction
        // throws ClassCastException; mActivity and mContext are the same object.
        this.mActivity = (MediaBaseFragmentActivity) context;
        this.mContext = context;
        this.mListener = listener;
        this.mFragment = fragment;
        this.isRemoveMoreIcon = isRemoveMoreIcon;
        pics = new ArrayList<>();
        initView();
    }

    /**
     * Sets isAddTopLine and leaves isRemoveMoreIcon false, so with this constructor header and
     * title clicks are always forwarded.
     */
    public NewsPhotoView(Context context, Fragment fragment, boolean isAddTopLine, IClickListener listener) {
        super(context);
        this.mActivity = (MediaBaseFragmentActivity) context;
        this.mContext = context;
        this.isAddTopLine = isAddTopLine;
        this.mListener = listener;
        this.mFragment = fragment;
        pics = new ArrayList<>();
        initView();
    }

    /**
     * Both flags are read here, so they must be assigned before this runs. The EventBus
     * registration made here is undone in onDetachedFromWindow or onSystemUiVisibilityChange.
     */
    public void initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.news_photo_view_item_layout, this);
        // Binding must finish before the flag checks below, which touch more and topLine.
        ButterKnife.bind(this, root);

        //判断是否需要去掉更多按钮
        if (isRemoveMoreIcon) {
            more.setVisibility(GONE);
        }

        //判断是否需要添加顶部的横线
        if (isAddTopLine) {
            topLine.setVisibility(VISIBLE);
        }
        // onAttachedToWindow registers too, but it checks isRegistered first, so attaching after
        // this does not register twice.
        EventBus.getDefault().register(this);

    }


    /**
     * Each call builds a fresh layout manager and adapter, replacing any grid built for earlier
     * data; it reads pics, so the list must already hold the current photos.
     */
    public void initGridAdapter() {
        // column must be set before the layout manager is created, since the span count is taken
        // from it.
        checkGridColumn(pics);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout move items between spans to fill gaps left by photos of different
        // heights.
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        news.setLayoutManager(mStaggeredGridLayoutManager);

        adapter = new NewsGridPhotoAdapter(mContext, mFragment, pics, column);
        news.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Item taps on the grid come back to this view through onItemClick.
        adapter.setOnItemClickLister(this);

    }

    /**
     * The span count comes from the photo count: 1 or 2 photos give 2 columns, and 3 or more give
     * 3 (7 photos give 3). An empty list also gives 2 columns.
     */
    public void checkGridColumn(List<VMISVideoInfo.Photo> pics) {
        if (pics.size() <= 2) {
            column = 2;
        } else if (pics.size() >= 3) {
            column = 3;
        }

    }


    @Override
    public void onItemClick(View view, int position) {
        // A non-null current media id means something is playing: the view from getmFlyingView is
        // cast to FSPlayView and destroyed, and its dismiss control is hidden before the photo
        // pager opens.
        if (FSStreamer.getInstance().getCurrentPlayMediaId() != null) {
            ((FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView()).onDestroy();
            mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
        }
        // Only one popup is kept at a time: one still showing is dismissed and dropped before a
        // new one is made.
        if (newsPhotoPagePopupWindow != null && newsPhotoPagePopupWindow.isShowing()) {
            newsPhotoPagePopupWindow.dismiss();
            newsPhotoPagePopupWindow = null;
        }

        // A new popup is made only for a MainActivity or TopicActivity context, starting at the
        // tapped position; for any other context none is created.
        if (mContext instanceof MainActivity) {
            newsPhotoPagePopupWindow = new NewsPhotoPagePopupWindow((MainActivity) mContext, pics, position);
        }
        if (mContext instanceof TopicActivity) {
            newsPhotoPagePopupWindow = new NewsPhotoPagePopupWindow((TopicActivity) mContext, pics, position);
        }


    }


    /**
     * Must run before checkPraised or any click, since those read vmisVideoInfo. getName and
     * getTitle are trimmed, so neither may be null.
     */
    public void setViewData(VMISVideoInfo vmisVideoInfo, CommonFragment.FragmentType fragmentTypeEn) {
        this.vmisVideoInfo = vmisVideoInfo;

        // With an empty icon value the header keeps its current image.
        if (!TextUtils.isEmpty(vmisVideoInfo.getIcon())) {
            FSImageLoader.displayPhoto(mFragment, vmisVideoInfo.getIcon(), header);
        }

        // Publish time is made visible only for NEWS_TOPIC_LIST and is never hidden again here.
        if (fragmentTypeEn == CommonFragment.FragmentType.NEWS_TOPIC_LIST) {
            publishTime.setVisibility(VISIBLE);
            publishTime.setText(DateUtils.getTime(vmisVideoInfo.getTime()));
        }

        title.setText(vmisVideoInfo.getName().trim());
        content.setText(vmisVideoInfo.getTitle().trim());
        content.setTypeAndLineNum(VMISRecommendListEntity.Template.PNEWS.name, 3);

        // Refilled in place so the rebuilt adapter shares the same list; for example, 4 photos
        // give a 3-column grid.
        pics.clear();
        pics.addAll(vmisVideoInfo.getPics());
        initGridAdapter();

        //查询当前Video是否已点赞，设置图标状态
        checkPraised();

        //可见性变为GONE时取消EventBus注册
        this.setOnSystemUiVisibilityChangeListener(this);
    }

    /**
     * A stored PersonLike row for the item's news id shows the pressed icon, and no row shows the
     * default one; the lookup runs on the calling thread each time.
     */
    public void checkPraised() {
        PersonLike mPersonLike_query = FSDB.instance().getPersonLikeAPI().getLikeById(vmisVideoInfo.getNews_id());
        FSLogcat.i(TAG, "点赞ID为-->" + vmisVideoInfo.getNews_id());
        if (mPersonLike_query != null) {
            praise.setImageResource(R.drawable.mp_tool_praise_press1);
        } else {
            praise.setImageResource(R.drawable.mp_tool_praise_default);
        }
    }


    @OnClick({R.id.header, R.id.title, R.id.more, R.id.content, R.id.praise, R.id.comment, R.id.root_view, R.id.report})
    public void onViewClicked(View v) {
        // Each clickable id maps to a fixed code sent to mListener with the current item. Header
        // and title send the same code and are skipped when isRemoveMoreIcon is true; content and
        // root_view both send 23 and pass the comment view.
        switch (v.getId()) {
            case R.id.header:
                if (!isRemoveMoreIcon)
                    mListener.onClick(header, vmisVideoInfo, 24);
                break;
            case R.id.title:
                if (!isRemoveMoreIcon)
                    mListener.onClick(title, vmisVideoInfo, 24);
                break;
            case R.id.more:
                mListener.onClick(more, vmisVideoInfo, 21);
                break;
            case R.id.content:
                mListener.onClick(comment, vmisVideoInfo, 23);
                break;
            case R.id.praise:
                mListener.onClick(praise, vmisVideoInfo, 3);
                break;
            case R.id.comment:
                mListener.onClick(comment, vmisVideoInfo, 22);
                break;
            case R.id.root_view:
                mListener.onClick(comment, vmisVideoInfo, 23);
                break;
            case R.id.report:
                mListener.onClick(report, vmisVideoInfo, 25);
                break;
            default:
                break;
        }
    }


    /**
     * 当进行点赞或者取消喜欢后进行通信
     */
    @Subscribe
    public void updatePraisedState(NewsDetailActivity.UpdatePraiseEvent event) {
        // Reloads from the database on any UpdatePraiseEvent, whatever item it concerns, since the
        // event's contents are not read.
        checkPraised();

    }


    /**
     * Besides onDetachedFromWindow, the view unregisters from EventBus here, only when the
     * reported value equals View.GONE.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (visibility == View.GONE) {
            // After this unregistration, a later onAttachedToWindow registers the view again
            // because its isRegistered check then fails.
            EventBus.getDefault().unregister(this);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is needed because initView has already registered, and EventBus throws when
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Checked because onSystemUiVisibilityChange may already have unregistered, and EventBus
        // would otherwise only log a warning for an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }
}
