/*
 * Search filter for the TV channel adapter. A non-blank query keeps channels whose name contains
 * it, ignoring case. A blank query restores the first mIndexList channels. publishResults replaces
 * the adapter's data, refreshes it, resets it to the first item and shows the result count.
 */
package com.vellelia.mylife.utils;

import android.widget.Filter;

import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.fragments.EnjoyFragment;

import java.util.ArrayList;
import java.util.Locale;

public class FilterContentTV extends Filter {
    private ArrayList<TVContentData> mTvContentDatasAll;
    private EnjoyFragment.TvNativeAdapter mTvNativeAdapter;
    private int mIndexList;

    public FilterContentTV(ArrayList<TVContentData> arrayListTVAll, EnjoyFragment.TvNativeAdapter tvNativeAdapter, int indexList) {
        this.mTvContentDatasAll = arrayListTVAll;
        this.mTvNativeAdapter = tvNativeAdapter;
        this.mIndexList = indexList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        if (charSequence != null && charSequence.toString().trim().length() > 0) {
            ArrayList<TVContentData> filterList = new ArrayList<>();
            Locale locale = new Locale("UTF-8");
            for (int i = 0; i < this.mTvContentDatasAll.size(); i++) {
                // Lowercases both the channel name and the query with the same Locale for a
                // case-insensitive substring match.
                if (this.mTvContentDatasAll.get(i).getChannelName().toString().toLowerCase(locale).contains(charSequence.toString().toLowerCase(locale))) {
                    filterList.add(this.mTvContentDatasAll.get(i));
                }
            }
            filterResults.count = filterList.size();
            filterResults.values = filterList;
        } else {
            ArrayList<TVContentData> oldList = new ArrayList<>();
            // mIndexList must not exceed mTvContentDatasAll.size(), because get(i) is called for
            // every index below it.
            for(int i = 0; i < this.mIndexList; i++){
                oldList.add(this.mTvContentDatasAll.get(i));
            }
            filterResults.count = oldList.size();
            filterResults.values = oldList;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // performFiltering always stores an ArrayList in values, so this cast holds.
        ArrayList<TVContentData> tvContentDatas = (ArrayList<TVContentData>) filterResults.values;

        this.mTvNativeAdapter.setArrayDatas(tvContentDatas);
        this.mTvNativeAdapter.notifyDataSetChanged();

        this.mTvNativeAdapter.setFirstVisible();

        this.mTvNativeAdapter.setTextResult(filterResults.count);

    }
}
