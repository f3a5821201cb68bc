/*
 * Shows a list of photos as square tiles in a staggered grid, with the side length taken from the
 * screen width split over 2 or 3 columns. Binding sizes each tile and loads it: a GIF is shown as
 * a still bitmap with a GIF badge, and other photos go through FSImageLoader. The fragment is used
 * for loading when one was given, otherwise the context. Each tile stores its position as its tag,
 * and a click passes that position to OnItemClickListener.
 */
package com.milavia.tv.vsmart.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.widget.ZQImageViewRoundOval;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.R;

import java.util.List;

public class NewsGridPhotoAdapter extends RecyclerView.Adapter<NewsGridPhotoAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Sets the tile size: 2 or 3 columns give a width, and any other value leaves width and height
     * at 0.
     */
    private int column = 0;
    private int width = 0;
    private int height = 0;
    private List<VMISVideoInfo.Photo> pics;
    private Context mContext;
    private Fragment mFragment;
    private OnItemClickListener itemClick;

    public NewsGridPhotoAdapter(Context context, Fragment fragment, List<VMISVideoInfo.Photo> pics, int column) {
        this.pics = pics;
        this.column = column;
        this.mFragment = fragment;
        this.mContext = context;
    }

    public NewsGridPhotoAdapter(Context context, List<VMISVideoInfo.Photo> pics, int column) {
        this.pics = pics;
        this.column = column;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the real layout params are set in onBindViewHolder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_grid_item_layout, null);
        // The tile size is recomputed for each new holder, so a change in screen width is picked
        // up on later rows.
        checkPhotoWidthAndHeight();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VMISVideoInfo.Photo photo = pics.get(position);
        // New params on each bind give every tile the same size, width by height.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(width, height);
        holder.itemView.setLayoutParams(params);
        // Only the value "1" marks a GIF; a null value throws NullPointerException.
        if (photo.getIs_gif().equals("1")) {
            holder.gif.setVisibility(View.VISIBLE);
            //Gif图片以静态图加载，并显示Gif标识
            if (mFragment != null) {
                Glide.with(mFragment)
                        .load(photo.getPic_view())
                        .asBitmap()
                        .placeholder(R.drawable.image_default_layout)
                        .into(holder.gridViewPic);
            } else {
                Glide.with(mContext)
                        .load(photo.getPic_view())
                        .asBitmap()
                        .placeholder(R.drawable.image_default_layout)
                        .into(holder.gridViewPic);
            }
        } else {
            holder.gif.setVisibility(View.GONE);
            if (mFragment != null) {
                FSImageLoader.display(mFragment, photo.getPic_view(), holder.gridViewPic);
            } else {
                FSImageLoader.display(mContext, photo.getPic_view(), holder.gridViewPic);
            }
        }
        // The position is kept as the tag so the single shared click handler knows which tile was
        // tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.grid_view_pic)
        ZQImageViewRoundOval gridViewPic;
        @BindView(R.id.gif)
        ImageView gif;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void checkPhotoWidthAndHeight() {
        switch (column) {
            case 2:
                // Subtracts a 20 dp margin and then divides: on a 1080 px screen with 20 dp = 60
                // px, (1080 - 60) / 2 = 510 px per tile.
                width = (FSScreen.getScreenWidth(mContext) - FSScreen.dip2px(mContext, 20)) / 2;
                break;
            case 3:
                width = (FSScreen.getScreenWidth(mContext) - FSScreen.dip2px(mContext, 20)) / 3;
        }
        // Tiles are square.
        height = width;
    }

    public void setOnItemClickLister(OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void onClick(View v) {
        if (itemClick != null) {
            // The tag is the position set in onBindViewHolder.
            itemClick.onItemClick(v, (Integer) v.getTag());
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int dataPosition);
    }

}
