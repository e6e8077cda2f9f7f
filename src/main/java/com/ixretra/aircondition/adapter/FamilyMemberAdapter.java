/*
 * Binds each family member to a list row showing a circular avatar loaded from the member's icon
 * path, or a default avatar when that path is empty, plus the nickname. Rows are recycled through
 * a view holder kept in the row's tag. The icon view's own tag holds the URL the row currently
 * expects, so an image load that finishes late can be checked against it.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;

import com.broadlink.lib.imageloader.core.listener.SimpleImageLoadingListener;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLBitmapUtils;
import com.ixretra.aircondition.common.BLImageLoaderUtils;

import java.util.List;

public class FamilyMemberAdapter extends ArrayAdapter<BLFamilyMemberInfo> {

    private BLImageLoaderUtils mBlImageLoaderUtils;

    public FamilyMemberAdapter(final Context context, final List<BLFamilyMemberInfo> objects) {
        // The layout resource id passed here is 0 because getView inflates its own row layout.
        super(context, 0, objects);
        mBlImageLoaderUtils = BLImageLoaderUtils.getInstence(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final BLFamilyMemberInfo info = getItem(position);

        ViewHolder holder = null;

        // A new row inflates the layout once and caches both child views in a holder. A recycled
        // row reads the holder back, so every row's tag must be a ViewHolder.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_familymember_listview, null);
            holder.userIconImageView = (ImageView) convertView.findViewById(R.id.user_icon_iv);
            holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String iconUrl = info.getIconPath();
        if (TextUtils.isEmpty(iconUrl)) {
            holder.userIconImageView.setImageResource(R.drawable.userinfo_avatar);
            // Clearing the tag means a load still pending from this row's earlier URL fails the
            // check below and shows the default avatar.
            holder.userIconImageView.setTag(null);
        } else {
            // Tag the view with its URL so a recycled view does not show a stale image
            holder.userIconImageView.setTag(iconUrl);
            mBlImageLoaderUtils.displayImage(iconUrl, holder.userIconImageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageView imageView = (ImageView) view;
                    // Only when the tag still equals this URL is the bitmap cropped to a circle
                    // and shown; any other tag gets the default avatar.
                    if (null != imageView.getTag() && imageView.getTag().equals(iconUrl)) {
                        imageView.setImageBitmap(BLBitmapUtils.toImageCircle(loadedImage));
                    } else {
                        imageView.setImageResource(R.drawable.userinfo_avatar);
                    }
                }
            });
        }
        holder.userNameTextView.setText(info.getNickName());

        return convertView;
    }

    private class ViewHolder {
        ImageView userIconImageView;
        TextView userNameTextView;
    }

}
