/*
 * Lists BLFamilyAllInfo entries by family name, each row carrying a more button whose tap shows a
 * short toast. Each row is inflated once, and its name view and button are cached in a holder
 * stored in the view tag. A recycled row reads that holder back instead of looking the views up
 * again.
 */
package com.ixretra.aircondition.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;

import com.ixretra.aircondition.R;
import com.ixretra.aircondition.common.BLCommonUtils;
import com.ixretra.aircondition.view.OnSingleClickListener;

import java.util.List;

public class FamilyAdapter extends ArrayAdapter<BLFamilyAllInfo> {

    public FamilyAdapter(Context context,  List<BLFamilyAllInfo> blFamilyAllInfos) {
        super(context, 0, blFamilyAllInfos);
    }

    @Override
    public View getView(int position,  @Nullable View convertView, @NonNull ViewGroup parent) {

        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_family_listview, null);
            viewHolder.familyNameTextView = (TextView) view.findViewById(R.id.familyName_tv);
            viewHolder.moreButton = (Button) view.findViewById(R.id.btn_more);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The name comes from the entry's family info, which must be non-null, or this line
        // throws.
        viewHolder.familyNameTextView.setText(getItem(position).getFamilyInfo().getFamilyName());

        // The listener is set again on every bind because rows are recycled. OnSingleClickListener
        // routes each tap to doOnClick.
        viewHolder.moreButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                BLCommonUtils.toastShow(getContext(), "You click more");
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView familyNameTextView;
        Button moreButton;
    }
}
