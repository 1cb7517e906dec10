/*
 * Draws the shop list screen. It titles the screen by the "type" extra and fills a ListView from
 * `shopItems` through `ShopListAdapter`. A tap on a row passes that item and its position to the
 * `ShopController`. `updateList` swaps in new data and redraws the rows.
 */
package com.vellelia.mylife.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelia.mylife.camera.datamodels.ShopItem;
import com.vellelia.mylife.helper.ImageHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class ShopView extends ASCoreView {

    ListView lvShop;
    ShopListAdapter adapter;
    TextView tvTitle;
    ArrayList<ShopItem> shopItems;

    public ShopView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.stickershop_activity);

        tvTitle = (TextView) act.findViewById(R.id.tv_nav_title);
        lvShop = (ListView) act.findViewById(R.id.lv_sticker_shop);
    }

    @Override
    protected void initValue() {

        // A missing "type" extra defaults to 1, so the screen shows the sticker shop title; any
        // other value shows the frame shop title.
        if (act.getIntent().getIntExtra("type", 1) == 1) {
            tvTitle.setText(act.getString(R.string.sticker_shop));
        } else {
            tvTitle.setText(act.getString(R.string.frame_shop));
        }

        // The list starts empty but non-null, which lets updateList replace it later.
        shopItems = new ArrayList<ShopItem>();
        adapter = new ShopListAdapter();
        lvShop.setAdapter(adapter);
        // The click handler casts the controller to ShopController, so this view must be created
        // by that controller type.
        lvShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ShopController) controller).showDetailPage(adapter.getItem(position), position);
            }
        });
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView ivThumb;
        TextView tvTitle;
        TextView tvDesc;
    }

    class ShopListAdapter extends BaseAdapter {

        /**
         * One holder field is shared by the adapter and reassigned on every getView call.
         */
        ViewHolder holder;

        public ShopListAdapter() {
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return shopItems == null ? 0 : shopItems.size();
        }

        @Override
        public ShopItem getItem(int position) {
            return shopItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is given; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.shopsticker_list_item, null);
                holder = new ViewHolder();

                holder.ivThumb = (ImageView) convertView.findViewById(R.id.img_sticker);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (shopItems != null) {

                ShopItem item = shopItems.get(position);
                ImageHelper.loadImage(act, item.getCoverUrl(), holder.ivThumb);
                String title = item.getTitle();
                // Downloaded items show a suffix, for example "Cute Cats (Installed)".
                if (item.isDownloaded()) {
                    title += " (Installed)";
                }
                holder.tvTitle.setText(title);
                holder.tvDesc.setText(item.getPrice());
            }

            return convertView;
        }
    }

    public void updateList(ArrayList<ShopItem> shopItems) {
        // The list is replaced only when the current one is non-null, which initValue ensures. The
        // adapter reads this field, so notifying it redraws the rows from the new list. This
        // method must run after initValue has created the adapter.
        if (this.shopItems != null) {
            this.shopItems = shopItems;
        }
        adapter.notifyDataSetChanged();
    }
}
