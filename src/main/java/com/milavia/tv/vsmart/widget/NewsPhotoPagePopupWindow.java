/*
 * Shows a full-screen popup over an Activity that pages through a list of photos, keeps an "n /
 * total" label in step with the selected page, and can save the current photo to a vsmart folder
 * on external storage. The constructor inflates and binds the layout, shows the window, installs
 * the adapter and registers with EventBus. onDismiss restores the activity window and unregisters.
 * A tap on the pager, the INewsPhotoPage callback given to the adapter, or a dismiss event from
 * either activity closes the popup. Saving checks storage permissions and network, then fetches
 * JPEG bytes through Glide or downloads a GIF in SaveGifTask, naming the file after the URL's last
 * path segment.
 */
package com.milavia.tv.vsmart.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.TopicActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.adapter.NewsFragmentPhotoPageAdapter;
import com.milavia.tv.fscommon.util.FSDir;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsPhotoPagePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "NewsPhotoPagePopupWindow";
    public static final int DOWNLOAD_PHOTO = 0;
    /**
     * The extension is chosen by downLoadImg and read later, when photoSave or
     * SaveGifTask.onPostExecute builds the file name.
     */
    private String photoType;
    public static final String ISSHOWING = "isShowing";
    public static final String DISMISS = "dismiss";

    public static class PopupIsOnShowEvent {
        public String eventType;

    }

    /**
     * Posts a PopupIsOnShowEvent with eventType ISSHOWING on the default EventBus.
     */
    public void sendEvent() {
        PopupIsOnShowEvent pioe = new PopupIsOnShowEvent();
        pioe.eventType = ISSHOWING;
        EventBus.getDefault().post(pioe);
    }

    /**
     * This runs when a MainActivity.RequestPermission event is posted while the popup is
     * registered. It goes straight to the network check and download without re-checking storage
     * permissions, and the default thread mode delivers it on the posting thread.
     */
    @Subscribe
    public void checkPermission(MainActivity.RequestPermission requestPermission) {
        if (FSDevice.Network.isAvailable(mContext)) {
            downLoadImg();
        } else {
            ToastUtil.show(mContext.getResources().getString(R.string.about_not_net));
        }
    }

    @BindView(R.id.viewPager)
    FSViewPager viewPager;
    @BindView(R.id.page)
    TextView page;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.root_view)
    RelativeLayout root;
    /**
     * The hosting Activity, whose window is dimmed and which receives the permission request.
     */
    private Activity mContext;
    /**
     * Zero-based index of the shown photo, set by the constructor and by onPageSelected;
     * downLoadImg saves this photo.
     */
    private int mCurrentPage = 0;
    private int totalPage = 0;
    private NewsFragmentPhotoPageAdapter pageAdapter;
    /**
     * Passed to the adapter so that a photo can close the popup.
     */
    protected NewsPhotoPagePopupWindow.INewsPhotoPage iNewsPhotoPage = new INewsPhotoPage() {
        @Override
        public void onClickPhotoDisMiss() {
            dismiss();
        }
    };
    private List<VMISVideoInfo.Photo> pics;

    /**
     * @param context     上下文
     * @param pics        照片列表
     * @param currentPage 当前的图片的页数
     */
    public NewsPhotoPagePopupWindow(Activity context, List<VMISVideoInfo.Photo> pics, int currentPage) {
        // These fields must be set before initView, because setAdapter reads pics and
        // mCurrentPage.
        this.mContext = context;
        this.mCurrentPage = currentPage;
        this.pics = pics;
        initView();
    }

    @SuppressLint("NewApi")
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_fragment_photo_vp, null);
        this.setContentView(view);
        // Binding fills viewPager, page, save and root, and each later step here uses them.
        ButterKnife.bind(this, view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.update();

        // Sets alpha 0 on the activity window with dim-behind; onDismiss reverses this with alpha
        // 1.
        backgroundAlpha(0.0f);

        this.setOutsideTouchable(true);
        this.setOnDismissListener(this);
        viewPager.addOnPageChangeListener(this);
        showAtLocation(view, Gravity.CENTER, 0, 0);
        setAdapter();
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).setPhotoPagePopupIsShowing(true);
        }
        if (mContext instanceof TopicActivity) {
            ((TopicActivity) mContext).setPhotoPagePopupIsShowing(true);
        }
        // Registration comes last and onDismiss unregisters, so the subscribers act only while the
        // popup is open.
        EventBus.getDefault().register(this);

    }

    public void setAdapter() {
        // The label is one-based: with mCurrentPage 2 and five photos it reads "3 / 5".
        totalPage = pics.size();
        page.setText((mCurrentPage + 1) + " / " + totalPage);
        pageAdapter = new NewsFragmentPhotoPageAdapter(mContext, pics, iNewsPhotoPage);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(mCurrentPage);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * Exactly 1 clears FLAG_DIM_BEHIND, and any other value adds it before the attributes are
     * applied.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Both storage permissions must already be granted for the download to start here. If either
     * is missing, both are requested with code DOWNLOAD_PHOTO and nothing is downloaded. A later
     * RequestPermission event runs the other overload.
     */
    public void checkPermission() {
        // Check if we have read or write permission
        int readPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both permissions are needed to start the download.
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            if (FSDevice.Network.isAvailable(mContext)) {
                downLoadImg();
            } else {
                ToastUtil.show(mContext.getResources().getString(R.string.about_not_net));
            }
        } else {
            ActivityCompat.requestPermissions(
                    mContext,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    DOWNLOAD_PHOTO
            );
        }
    }


    /**
     * A DismissPopEvent from either activity closes the popup on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MediaBaseFragmentActivity.DismissPopEvent event) {
        if (event != null) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TopicActivity.DismissPopEvent event) {
        if (event != null) {
            dismiss();
        }
    }


    @OnClick({R.id.save, R.id.viewPager})
    public void onViewClicked(View view) {
        // Only the two bound ids act, and any other id is ignored.
        switch (view.getId()) {
            case R.id.save:
                checkPermission();
                break;
            case R.id.viewPager:
                dismiss();
                break;
            default:
        }

    }

    @Override
    public void onDismiss() {
        // setOnDismissListener(this) makes every dismissal path end here, undoing the dimming and
        // stopping event delivery.
        backgroundAlpha(1f);
        EventBus.getDefault().unregister(this);
    }

    public interface INewsPhotoPage {
        void onClickPhotoDisMiss();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeping mCurrentPage current makes the save button act on the visible photo.
        mCurrentPage = i;
        page.setText((mCurrentPage + 1) + " / " + totalPage);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    //判断是否是GIF图片
    public void downLoadImg() {
        // A photo whose is_gif is the string "1" is downloaded as its original file; any other
        // photo is loaded as a bitmap and turned into bytes by Glide.
        if (pics.get(mCurrentPage).getIs_gif().equals("1")) {
            photoType = ".gif";
            new SaveGifTask(mContext).execute(pics.get(mCurrentPage).getPic_view());
        } else {
            photoType = ".jpg";
            final String picUrl = pics.get(mCurrentPage).getPic_view();
            Glide.with(mContext)
                    .load(picUrl)
                    .asBitmap().toBytes()//强制Glide返回一个Bitmap对象
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            // The name comes from the page that was requested, not from the page
                            // showing when the load finishes.
                            photoSave(resource, picUrl);
                        }

                    });
        }
    }

    /**
     * Writes the bytes into vsmart under external storage, creating that folder if needed. An
     * existing file of the same name is left untouched and only a toast appears. An IOException is
     * logged and reported as a failed save.
     */
    private void photoSave(byte[] resource, String url) {
        String dirName = "vsmart";
        File sdCard = Environment.getExternalStorageDirectory();
        File dirFile = new File(sdCard, dirName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // substring keeps the slash, so ".../img/abc" gives "/abc" and the file becomes
        // vsmart/abc.jpg.
        final File file = new File(dirFile.getPath(), url.substring(url.lastIndexOf("/")) + photoType);
        try {
            if (file.exists()) {
                Toast.makeText(mContext, "该图片已经保存", Toast.LENGTH_SHORT).show();
            } else {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // finally closes the stream even when the write fails, and the IOException still
                // reaches the outer catch.
                try {
                    fos.write(resource);
                } finally {
                    fos.close();
                }
                Toast.makeText(mContext, "成功保存到SD卡vsmart文件夹下", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            FSLogcat.i(TAG, e.toString());
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * As an inner class, the task can use the popup's mContext and photoType. doInBackground
     * blocks on Glide's download off the main thread, then onPostExecute copies the result into
     * vsmart on the main thread.
     */
    public class SaveGifTask extends AsyncTask<String, Void, File> {
        private final Context context;
        private String url;

        public SaveGifTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // The URL is stored because onPostExecute derives the file name from it.
            url = params[0];
            try {
                // downloadOnly at SIZE_ORIGINAL fetches the unscaled source file, and get() waits
                // for it, so this must stay off the main thread.
                return Glide.with(context)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception ex) {
                // Any failure returns null, and onPostExecute then tells the user the save failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            if (result == null) {
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String dirName = "vsmart";
            File sdCard = Environment.getExternalStorageDirectory();
            File dirFile = new File(sdCard, dirName);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The naming matches photoSave, so a GIF from ".../abc" becomes vsmart/abc.gif.
            final File file = new File(dirFile.getPath(), url.substring(url.lastIndexOf("/")) + photoType);

            try {
                // An existing file of that name blocks the copy, and the toast reports the photo
                // as already saved.
                if (file.exists()) {
                    Toast.makeText(mContext, "该图片已经保存", Toast.LENGTH_SHORT).show();
                } else {
                    file.createNewFile();
                    FSDir.copy(result, file);
                    Toast.makeText(mContext, "成功保存到：" + file.getPath(), Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                FSLogcat.i(TAG, e.toString());
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
