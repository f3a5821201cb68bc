/*
 * Binds a list of share platform entries to grid cells inflated from one item layout; each entry
 * is a string resource id for the name and a drawable resource id for the icon. getView inflates a
 * new cell or reuses an old one, and caches its three child views in a holder kept in the view
 * tag. It then runs setViewHolderData to fill in the name and icon, and ajustView to size the cell
 * for the placement type given at construction. The list is held by reference, so the owner can
 * change it and call notifyDataSetChanged to refresh.
 */
package com.obrilor.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.vsmart.fssharesdk.R;
import com.obrilor.share.FSShareDimens;
import com.obrilor.share.ShareParam;
import com.obrilor.share.ui.FSShareView;

import java.util.List;

public class ShareViewAdapter extends BaseAdapter{

    private Context mContext = null;
    private List<ShareParam.ShareViewItemData> mItemData = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Chosen once in the constructor; when null, ajustView leaves the inflated layout as it is.
     */
    private FSShareView.ShareViewPlaceType mShareViewPlaceType = null;

    public ShareViewAdapter( Context context, List<ShareParam.ShareViewItemData> mItemData,
            FSShareView.ShareViewPlaceType shareViewPlaceType ){
        super();
        this.mItemData = mItemData;
        this.mContext = context;
        this.mShareViewPlaceType = shareViewPlaceType;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount(){
        // A null list gives an empty grid instead of an exception.
        return mItemData != null ? mItemData.size() : 0;
    }

    @Override
    public Object getItem( int position ){
        if ((mItemData != null) && (mItemData.size() > 0)
                && (position < mItemData.size())){
            return mItemData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId( int position ){

        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ){
        // Both branches bind and adjust, because a reused cell still shows the previous position's
        // name, icon and sizes.
        if (convertView == null) {
            viewHolder holder = new viewHolder();
            convertView = mLayoutInflater.inflate(R.layout.view_share_item, parent, false);
            holder.mItemLayout = (RelativeLayout)convertView
                    .findViewById(R.id.view_share_item_layout);
            holder.mSharePlatFormName = (TextView)convertView
                    .findViewById(R.id.view_share_item_name);
            holder.mSharePlatFromIcon = (ImageView)convertView
                    .findViewById(R.id.view_share_item_icon);
            convertView.setTag(holder);
            setViewHolderData(holder, position);//设置item的名称和图标
            ajustView(holder, position);//根据分享位置调整item布局
        } else {
            viewHolder holder = (viewHolder)convertView.getTag();
            setViewHolderData(holder, position);
            ajustView(holder, position);
        }

        return convertView;
    }

    private void setViewHolderData( viewHolder holder, int position ){
        if (mContext == null) {
            return;
        }
        if ((mItemData != null) && (mItemData.size() > 0)
                && (position < mItemData.size())) {
            // Both values are resource ids resolved through the context below; an id not present
            // in the resources makes getString or getDrawable throw.
            int platFormName = mItemData.get(position).getPlatFromName();
            int platFormIcon = mItemData.get(position).getPlatFormIcon();
            String sharePlatFormName = mContext.getResources()
                    .getString(platFormName);
            Drawable sharePlatFromIcon = mContext.getResources()
                    .getDrawable(platFormIcon);
            holder.mSharePlatFormName.setText(sharePlatFormName);
            // The icon is set as the background, so it stretches to the ImageView bounds that
            // ajustView sets.
            holder.mSharePlatFromIcon.setBackgroundDrawable(sharePlatFromIcon);
        }
    }

    private void ajustView( viewHolder holder, int position ){
        if (mShareViewPlaceType == null) {
            return;
        }
        ViewGroup.LayoutParams itemParams = holder.mItemLayout
                .getLayoutParams();
        RelativeLayout.LayoutParams ItemPlatFormNamePara = (RelativeLayout.LayoutParams)holder.mSharePlatFormName
                .getLayoutParams();
        RelativeLayout.LayoutParams sharePlatFormIconPara = (RelativeLayout.LayoutParams)holder.mSharePlatFromIcon
                .getLayoutParams();

        switch (mShareViewPlaceType) {
            case PLAYER_INNER:
                holder.mSharePlatFormName.setTextColor(Color.WHITE);
                // The cast applies to the difference before the integer division by 4, so four
                // square icons share the inner width minus scaled margins; with mInnerWidth 600
                // and ratio 1.0, (600 - 132) / 4 = 117 pixels.
                sharePlatFormIconPara.width = (int)(FSShareDimens.mInnerWidth - 132.0F
                * FSShareDimens.mInnerWidthRatio) / 4;
                sharePlatFormIconPara.height = sharePlatFormIconPara.width;
                ItemPlatFormNamePara
                .setMargins(0,
                        (int)(12.0F * FSShareDimens.mInnerWidthRatio), 0, 0);
                // setTextSize(float) takes sp, so dividing the width-scaled size by the scaled
                // density turns a pixel target into sp; ratio 1.5 and density 3.0 give 7 sp, which
                // renders at 21 pixels.
                holder.mSharePlatFormName
                .setTextSize(14.0F
                        * FSShareDimens.mWindowWidthRatio
                        / FSShareDimens.mScaleDensity);
                break;
            // Only the name margin and text size change here; icon size and text colour keep the
            // layout's values.
            case MEDIA_INNER:
                ItemPlatFormNamePara.setMargins(0,
                        (int)(12.0F * FSShareDimens.mWindowHeigtRatio), 0, 0);
                holder.mSharePlatFormName
                .setTextSize(14.0F
                        * FSShareDimens.mWindowWidthRatio
                        / FSShareDimens.mScaleDensity);
                break;
            default:
                break;
        }
        holder.mItemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The changed parameter objects are set back so each view requests a new layout with them.
        holder.mSharePlatFormName.setLayoutParams(ItemPlatFormNamePara);
        holder.mSharePlatFromIcon.setLayoutParams(sharePlatFormIconPara);
        holder.mItemLayout.setLayoutParams(itemParams);
    }

    /**
     * Stored in each cell's tag so reused cells skip the findViewById lookups.
     */
    static class viewHolder{

        RelativeLayout mItemLayout = null;
        TextView mSharePlatFormName = null;
        ImageView mSharePlatFromIcon = null;
    }
}
