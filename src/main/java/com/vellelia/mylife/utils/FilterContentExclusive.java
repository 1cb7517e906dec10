/*
 * Search filter for the exclusive-content adapter. A non-blank query keeps items whose title
 * contains it, ignoring case, limited to mCategory unless mCategory is "0", which accepts every
 * category. A blank query rebuilds the list from the first mIndexList items under the same
 * category rule. performFiltering builds the results, and publishResults pushes them into the
 * adapter and updates its result count.
 */
package com.vellelia.mylife.utils;

import android.widget.Filter;

import com.vellelia.mylife.datamodels.ExclusiveContentData;
import com.vellelia.mylife.fragments.EnjoyFragment;

import java.util.ArrayList;
import java.util.Locale;

public class FilterContentExclusive extends Filter {
    private ArrayList<ExclusiveContentData> mExclusiveDatasAll;
    private EnjoyFragment.TvExclusiveAdapter mTvExclusiveAdapter;
    private int mIndexList;
    private String mCategory;

    public FilterContentExclusive(ArrayList<ExclusiveContentData> arrayListTVAll, EnjoyFragment.TvExclusiveAdapter tvExclusiveAdapter, int indexList, String category) {
        this.mExclusiveDatasAll = arrayListTVAll;
        this.mTvExclusiveAdapter = tvExclusiveAdapter;
        this.mIndexList = indexList;
        this.mCategory = category;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        // Null or whitespace-only input goes to the else branch and restores the unfiltered list.
        if (charSequence != null && charSequence.toString().trim().length() > 0) {
            ArrayList<ExclusiveContentData> filterList = new ArrayList<>();
            // Both sides are lowercased with the same Locale, so the comparison ignores case
            // consistently.
            Locale locale = new Locale("UTF-8");
            for (int i = 0; i < this.mExclusiveDatasAll.size(); i++) {
                if (this.mExclusiveDatasAll.get(i).getTitle().toString().toLowerCase(locale).contains(charSequence.toString().toLowerCase(locale))) {
                    // Example: with mCategory "2", a matching item in category "3" is dropped.
                    // With mCategory "0", the same item is added. Both inner branches under "0"
                    // add the item.
                    if(this.mExclusiveDatasAll.get(i).getContentCategoryId().equals(mCategory)){
                        filterList.add(this.mExclusiveDatasAll.get(i));
                    }else{
                        if(mCategory.equals("0")){
                            if(this.mExclusiveDatasAll.get(i).getTitle().toString().toLowerCase(locale).contains(charSequence.toString().toLowerCase(locale))){
                                filterList.add(this.mExclusiveDatasAll.get(i));
                            }else{
                                filterList.add(this.mExclusiveDatasAll.get(i));
                            }
                        }
                    }
                }
            }
            filterResults.count = filterList.size();
            filterResults.values = filterList;
        } else {
            ArrayList<ExclusiveContentData> exclusiveList = new ArrayList<>();
            // Bounded by mIndexList rather than the list size, so mIndexList must not exceed
            // mExclusiveDatasAll.size(), or get(i) throws.
            for(int i = 0; i < mIndexList; i++){
                if(this.mExclusiveDatasAll.get(i).getContentCategoryId().equals(mCategory)){
                    exclusiveList.add(this.mExclusiveDatasAll.get(i));
                }else{
                    if(mCategory.equals("0")){
                        exclusiveList.add(this.mExclusiveDatasAll.get(i));
                    }
                }

            }

            filterResults.count = exclusiveList.size();
            filterResults.values = exclusiveList;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Both branches of performFiltering store an ArrayList in values, which makes this cast
        // hold.
        ArrayList<ExclusiveContentData> exclusiveDatas = (ArrayList<ExclusiveContentData>) filterResults.values;

        this.mTvExclusiveAdapter.setArrayDatas(exclusiveDatas);
        this.mTvExclusiveAdapter.notifyDataSetChanged();

        this.mTvExclusiveAdapter.setFirstVisible();

        this.mTvExclusiveAdapter.setTextResult(filterResults.count);

    }
}
