/*
 * Shows a searchable list of locations and returns the one the user taps to the calling activity
 * as a result. parserLocation hands the fetched list to the view, which shows it through
 * listLocation and keeps its items in listFilter as the search source. Each text change runs
 * ValueFilter, which matches titles case-insensitively against listFilter and installs the matches
 * as listLocation. When nothing matches, a single placeholder "Add" row is shown and type becomes
 * TYPE_ADD_LOCATION. Tapping a row packs its fields and the current type into the result Intent
 * and finishes the activity.
 */
package com.vellelia.mylife.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.controllers.SearchLocationController;
import com.vellelia.mylife.datamodels.GetLocationData;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;
import java.util.Locale;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class SearchLocationView extends ASCoreView {


    private EditText edtSearchLocation;
    /**
     * The list the adapter shows; each filter result replaces it, and after an empty query it is
     * the very same object as listFilter.
     */
    private ArrayList<GetLocationData> listLocation;
    /**
     * Every location received so far; performFiltering always searches this rather than the shown
     * list, so both narrowing and widening a query work.
     */
    private ArrayList<GetLocationData> listFilter;
    private RelativeLayout dialogLoading;

    /**
     * Returned to the caller as type_location; publishResults sets TYPE_ADD_LOCATION when a filter
     * finds nothing and TYPE_POST_LOCATION otherwise.
     */
    private int type ;
    private final int TYPE_POST_LOCATION = 0;
    private final int TYPE_ADD_LOCATION =1 ;//กด add ใหม่ ไม่เจอ place

    private ListView lvLocation;
    private LocationAdapter adapter;

    public SearchLocationView(ASCoreController controller) {
        super(controller);
        // Starts in post mode, so picks from the first list shown are returned as ordinary
        // locations.
        type = TYPE_POST_LOCATION;
    }


    @Override
    protected void initLayout() {
        act.setContentView(R.layout.search_location);

        edtSearchLocation = (EditText)act.findViewById(R.id.et_search);
        lvLocation = (ListView)act.findViewById(R.id.lv_location);
        dialogLoading = (RelativeLayout) act.findViewById(R.id.loading_dialog);

        // Keeps the keyboard closed when the screen opens; showSoftKeyboard can open it later.
        hideSoftKeyboard();

        edtSearchLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the shared filter with the full current text; the null
                // check skips changes that arrive while no adapter exists yet.
                if(adapter != null)  adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initValue() {
        // Both lists start empty, so getCount returns 0 until parserLocation supplies data.
        listLocation = new ArrayList<GetLocationData>();
        listFilter = new ArrayList<GetLocationData>();
        adapter = new LocationAdapter(act);
    }

    @Override
    public void cleanUp() {

    }

    /**
     * The shown list becomes the passed object itself, while its items are appended to listFilter.
     * The adapter is attached to the ListView only here, so the list stays blank until this runs.
     */
    public void parserLocation(ArrayList<GetLocationData> listLocation){
        this.listLocation = listLocation;
        listFilter.addAll(listLocation);
        if(listLocation != null) {
            lvLocation.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    public void hideSoftKeyboard(){
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN hides the keyboard whenever this window gains focus.
        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With SHOW_FORCED, toggleSoftInput opens the keyboard if it is closed and closes it if it
        // is open.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public RelativeLayout getDialogLoading() {
        return dialogLoading;
    }

    /**
     * Reads the outer listLocation on every call, so reassigning that field and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    public class LocationAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        /**
         * A field rather than a local, so it always refers to the row bound most recently.
         */
        LocationHolder holder;
        private Filter valueFilter;

        public LocationAdapter(Context c) {
            inflater = LayoutInflater.from(c);

        }

        @Override
        public int getCount() {
            return listLocation.size();
        }

        @Override
        public Object getItem(int position) {
            return listLocation.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever the list is filtered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row only when the ListView offers no recycled view; recycled rows carry
            // their LocationHolder as the tag, which skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_location_row, null);
                holder = new LocationHolder();

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_location_name);
                holder.tvSubName = (TextView) convertView.findViewById(R.id.tv_sub_name);
                holder.llSearch = (LinearLayout) convertView.findViewById(R.id.ll_search_row);



                convertView.setTag(holder);
            } else {
                holder = (LocationHolder) convertView.getTag();

            }

            // Setting all values in listview
            holder.tvName.setText(listLocation.get(position).getTitle());
            holder.tvSubName.setText(listLocation.get(position).getTitle());

            // INVISIBLE blanks the second line but keeps its space, so the row height stays the
            // same in add mode.
            if(type == TYPE_ADD_LOCATION) holder.tvSubName.setVisibility(View.INVISIBLE);



            // A new listener is attached on each bind, so the captured position matches this row;
            // the data is read from listLocation when the click happens.
            holder.llSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These extras are what the caller receives with RESULT_OK: title, id,
                    // coordinates, channel type, description, distance, place type and the current
                    // mode.
                    Intent in = new Intent();
                    in.putExtra("title_location",listLocation.get(position).getTitle());
                    in.putExtra("id_location",listLocation.get(position).getLid());
                    in.putExtra("lat_location",listLocation.get(position).getLat());
                    in.putExtra("lon_location",listLocation.get(position).getLon());
                    in.putExtra("channeltype_location",listLocation.get(position).getChannelType());
                    in.putExtra("des_location",listLocation.get(position).getDescription());
                    in.putExtra("distance_location",listLocation.get(position).getDistance());
                    in.putExtra("placetype_location",listLocation.get(position).getPlaceType());
                    in.putExtra("type_location",type);
                    act.setResult(Activity.RESULT_OK, in);
                    act.finish();
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Built lazily once and then reused, so every keystroke goes through the same Filter
            // instance.
            if(valueFilter==null) {

                valueFilter=new ValueFilter();
            }

            return valueFilter;
        }

    }

    /**
     * Filters in two steps: performFiltering builds the match list away from the UI thread, then
     * publishResults installs it and refreshes the adapter.
     */
    class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty query returns listFilter itself, which restores the full list.
            // Example: for titles "Central Park" and "Park Lane", the query "PARK" is lowercased
            // to "park" and keeps both, while "lane" keeps only the second.
            if(constraint != null && constraint.length()>0){
                ArrayList<GetLocationData> filterList = new ArrayList<GetLocationData>();

                for (int i = 0; i < listFilter.size(); i++) {
                    Locale locale = new Locale("UTF-8");
                    if ((listFilter.get(i).getTitle().toString().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) ||
                            (listFilter.get(i).getTitle().toString().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) ||
                            (listFilter.get(i).getTitle().toString().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) ||
                            (listFilter.get(i).getTitle().toString().toLowerCase(locale).contains(constraint.toString().toLowerCase(locale))) ) {

                        filterList.add(listFilter.get(i));

                    }
                }
                results.count = filterList.size();
                results.values = filterList;

            }else{
                results.count=listFilter.size();
                results.values = listFilter;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The result replaces the shown list, and the placeholder below is added into that
            // same list object.
            listLocation = (ArrayList<GetLocationData>) results.values;
            // No matches: a placeholder built from the controller's current coordinates and the
            // typed text lets the user add the place. Typing xyz, for example, shows Add : "xyz".
            if(listLocation.size() <= 0){
                type = TYPE_ADD_LOCATION;

                GetLocationData locat = new GetLocationData();
                locat.setPlaceType("1");
                locat.setLat(((SearchLocationController)controller).getLat() + "");
                locat.setLon(((SearchLocationController)controller).getLon()+"");
                locat.setTitle("Add : \""+edtSearchLocation.getText()+"\"");
                locat.setChannelType("esri");
                locat.setDescription("Add : \""+edtSearchLocation.getText()+"\"");
                // The placeholder has no distance, so an empty string is stored.
                locat.setDistance("");
                listLocation.add(locat);

            }else{
                type = TYPE_POST_LOCATION;
            }


            // Rows are redrawn only after type is set, so the placeholder row binds in add mode.
            adapter.notifyDataSetChanged();


        }

    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip the lookups.
     */
    public static class LocationHolder {


        public TextView tvName;
        public TextView tvSubName;
        public LinearLayout llSearch;

    }

}
