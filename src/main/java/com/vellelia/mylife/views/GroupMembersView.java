/*
 * Shows the members of a group chat in a list, one row per member with a profile picture and
 * display name. The controller-driven view binds its widgets and reads the logged-in user id in
 * initLayout, and initValue then attaches the adapter to the list. setMemberList supplies the data
 * and refreshes the rows. Each row loads a picture from a URL carrying a stored timestamp and
 * reloads it when an update check reports a newer one. Tapping your own row closes the screen with
 * a result code, and tapping anyone else opens ContactActionActivity for a result.
 */
package com.vellelia.mylife.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelia.mylife.activities.ContactActionActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.MemberGroupData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.UrlImageManagerDB;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.utils.UrlImageManager;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class GroupMembersView extends ASCoreView {

    ListView lvMemberGroup;
    MemberListAdapter memberListAdapterToChat;
    /**
     * Null until setMemberList runs; getCount treats null as zero rows. The caller's list is held
     * by reference, not copied.
     */
    ArrayList<MemberGroupData> memberGroupDataList;
    private TextView tvNavTitle;
    /**
     * Read once when the layout is set up, then compared after trimming against each member's user
     * id on click.
     */
    private String profileId;
    private UrlImageManagerDB urlImageManagerDB;

    public GroupMembersView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.group_member);

        lvMemberGroup = (ListView) act.findViewById(R.id.lv_member_group);
        tvNavTitle = (TextView) act.findViewById(R.id.tv_nav_title);
        profileId = MainActivity.sLoginConfig.getUserId();

        urlImageManagerDB = new UrlImageManagerDB(act);

    }

    @Override
    protected void initValue() {
        // Needs lvMemberGroup, so initLayout must have run first.
        memberListAdapterToChat = new MemberListAdapter(act);
        lvMemberGroup.setAdapter(memberListAdapterToChat);

    }

    /**
     * The count goes in as the format argument of the chat_group_member string, so 5 members
     * yields that text with 5 filled in.
     */
    public void setTitle(int membersSize) {
        // Set Title
        tvNavTitle.setText(String.format(act.getString(R.string.chat_group_member, membersSize)));
    }

    @Override
    public void cleanUp() {
    }

    /**
     * Relies on initValue having created the adapter; the refresh makes the list call getCount and
     * getView again.
     */
    public void setMemberList(ArrayList<MemberGroupData> data) {
        memberGroupDataList = data;
        memberListAdapterToChat.notifyDataSetChanged();
    }

    class MemberListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        MemberListHolder holder;
        int selectedPosition = 0;

        public MemberListAdapter(Context act) {
            inflater = LayoutInflater.from(act);
        }

        @Override
        public int getCount() {

            return memberGroupDataList != null ? memberGroupDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the member object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view's tag, so the child lookups
         * run only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Check if the holder is empty then Inflate.
            if (convertView == null) {
                holder = new MemberListHolder();
                convertView = inflater.inflate(R.layout.item_member_group, null);
                holder.ivDisplayImg = (ImageView) convertView.findViewById(R.id.iv_display);
                holder.tvDisplayName = (TextView) convertView.findViewById(R.id.tv_display_name);
                holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);

                convertView.setTag(holder);

            } else {
                holder = (MemberListHolder) convertView.getTag();

            }

            final MemberGroupData memberGroupData = memberGroupDataList.get(position);
            String urlImageString = SharedInfo.URL_PROFILE_PIC(memberGroupData.getUserId());
            // The lookup key is the profile URL ending in "&timestamp=", the same key later passed
            // to checkUpdateImage.
            String timeStamp = urlImageManagerDB.queryTimeStamp(urlImageString+"&timestamp=");

            // Appending the stored timestamp makes the request URL change whenever the stored
            // timestamp changes; default_person is the placeholder.
            ImageHelper.loadImage(act, urlImageString+"&timestamp="+timeStamp, R.drawable.default_person, holder.ivDisplayImg);

            // check update picProfile
            final ImageView mImageView = holder.ivDisplayImg;
            // A new manager is created on every getView call, and its listener reloads into the
            // ImageView captured just above.
            UrlImageManager mUrlImageManager = new UrlImageManager(act);
            mUrlImageManager.setMyLifeProfileListener(new UrlImageManager.MyLifeProfileListener() {
                @Override
                public void onChange(String newUrlTimeStamp) {
                    ImageHelper.loadImage(act, newUrlTimeStamp, R.drawable.default_person, mImageView);
                }

                @Override
                public void onUnChange() {

                }
            });
            // The current time in milliseconds is passed along with the same base key used for the
            // timestamp lookup.
            mUrlImageManager.checkUpdateImage(urlImageString+"&timestamp=", System.currentTimeMillis());

            holder.ivDisplayImg.setPadding(2, 2, 2, 2);
            holder.tvDisplayName.setText(memberGroupData.getDisplayName());

            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A match means the user tapped their own entry, so no contact screen is
                    // opened.
                    if (profileId.trim().equals(memberGroupData.getUserId())) {
                        // RESULT_FIRST_USER is 1, so this result code is 8, the same value used as
                        // the request code below.
                        act.setResult(Activity.RESULT_FIRST_USER + 7);
                        act.finish();

                    } else {
                        // The extras give the contact screen the member's name, status, id, type
                        // and picture URL, plus the viewer's own id as user_id.
                        Intent contactActionIntent = new Intent(act, ContactActionActivity.class);
                        contactActionIntent.putExtra("display_name", memberGroupData.getDisplayName());
                        contactActionIntent.putExtra("status", memberGroupData.getStatus());
                        contactActionIntent.putExtra("friend_id", memberGroupData.getUserId());
                        contactActionIntent.putExtra("user_id", profileId);
                        contactActionIntent.putExtra("user_type_mem", memberGroupData.getUserType());
                        contactActionIntent.putExtra("display_image", SharedInfo.URL_PROFILE_PIC(memberGroupData.getUserId()));

                        act.startActivityForResult(contactActionIntent, Activity.RESULT_FIRST_USER + 7);
                        // Fades the new screen in and uses no exit animation for this one.
                        act.overridePendingTransition(R.anim.fade_in, 0);

                    }

                }
            });

            return convertView;
        }

        public void setBackgroundSelected(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the three row widgets so a recycled row can be refilled without looking them up
     * again.
     */
    public static class MemberListHolder {
        public ImageView ivDisplayImg; // Display display_image
        public TextView tvDisplayName;
        public LinearLayout llRoot;

    }
}
