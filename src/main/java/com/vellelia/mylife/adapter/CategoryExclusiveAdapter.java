/*
 * Feeds a list of content categories to a spinner-style widget, showing each category's
 * ContentCategoryNameTh text. The closed view always uses a fixed layout, with a background chosen
 * from SharedInfo.THEME_APPLIED, while drop-down rows use the layout id passed to the constructor.
 * Count and items come from the list given to the constructor, not from ArrayAdapter's own
 * storage.
 */
package com.vellelia.mylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellelia.mylife.datamodels.GetContentCategory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

public class CategoryExclusiveAdapter extends ArrayAdapter<GetContentCategory> {
    private Context mContext;
    private int mTextViewResourceId = 0;

    private ArrayList<GetContentCategory> mListCategory;

    public CategoryExclusiveAdapter(Context context, int textViewResId, ArrayList<GetContentCategory> categoryAll) {
        // No list is passed to the superclass; getCount and getItem are overridden to read
        // mListCategory instead.
        super(context, textViewResId);
        this.mContext = context;
        this.mTextViewResourceId = textViewResId;
        this.mListCategory = categoryAll;
    }

    @Override
    public int getCount() {
        return mListCategory.size();
    }

    @Override
    public GetContentCategory getItem(int i) {
        return mListCategory.get(i);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_exclusive_item_default, null);
        }
        ASTextView labelDefault = (ASTextView) convertView.findViewById(R.id.tv_category_default);
        // Theme value 2 selects the alternate button background; every other value uses the
        // default one.
        if (SharedInfo.THEME_APPLIED == 2) {
            labelDefault.setBackgroundResource(R.drawable.bt_filter_exclusive_tu2);
        } else {
            labelDefault.setBackgroundResource(R.drawable.bt_filter_exclusive);
        }

        labelDefault.setText(mListCategory.get(position).getContentCategoryNameTh());

        return convertView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout passed to the constructor must contain a TextView with id tv_category.
            convertView = LayoutInflater.from(mContext).inflate(mTextViewResourceId, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.tv_category);
        label.setText(mListCategory.get(position).getContentCategoryNameTh());
        // Opaque near-black in ARGB, set on every drop-down row.
        label.setTextColor(0xFF080808);
        return convertView;
    }

}
