/*
 * Builds the main screen: a tab bar of five buttons above a pager that cannot be swiped, so the
 * page changes only through selectTab. The TAB_ constants serve both as pager positions and as the
 * cases in selectTab and MainFragmentAdapter, so all three must agree on order. Button clicks go
 * to the controller, and selectTab marks one button selected and moves the pager to the matching
 * page.
 */
package com.vellelia.mylife.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.vellelia.mylife.fragments.CameraFragment;
import com.vellelia.mylife.fragments.ChatFragment;
import com.vellelia.mylife.fragments.EnjoyFragment;
import com.vellelia.mylife.fragments.FriendsFragment;
import com.vellelia.mylife.fragments.MoreFragment;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASLinearLayout;
import com.vellelia.mylife.widgets.NonSwipeableViewPager;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class MainView extends ASCoreFragmentView {

    /**
     * Page indexes from 0 to 4, in the order MainFragmentAdapter builds them; this matches its
     * getCount of 5.
     */
    public static final int TAB_FRIENDS = 0;
    public static final int TAB_CHAT = 1;
    public static final int TAB_CAMERA = 2;
    public static final int TAB_ENJOY = 3;
    public static final int TAB_MORE = 4;
    private ASButton btTabFriends, btTabChat, btTabCamera, btTabEnjoy, btTabMore;
    private NonSwipeableViewPager viewPager;
    /**
     * Last index passed to selectTab, as reported by getTabSelected.
     */
    int tabSelected = 0;
    ASLinearLayout llTabBar;

    public MainView(ASCoreController controller) {
        super(controller);
    }

    protected void initLayout() {
        fragAct.setContentView(R.layout.main);

        btTabFriends = (ASButton) fragAct.findViewById(R.id.tabbar_friends);
        btTabChat = (ASButton) fragAct.findViewById(R.id.tabbar_chat);
        btTabCamera = (ASButton) fragAct.findViewById(R.id.tabbar_camera);
        btTabEnjoy = (ASButton) fragAct.findViewById(R.id.tabbar_enjoy);
        btTabMore = (ASButton) fragAct.findViewById(R.id.tabbar_more);

        viewPager = (NonSwipeableViewPager) fragAct.findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainFragmentAdapter(fragAct.getSupportFragmentManager()));
        // With a limit of 1, only the current page and its direct neighbours stay loaded;
        // selectTab raises the limit later.
        viewPager.setOffscreenPageLimit(1);

        llTabBar = (ASLinearLayout) fragAct.findViewById(R.id.tabbar);

    }

    /**
     * The controller handles all five tab clicks, so it must be usable as a View.OnClickListener.
     * This relies on the buttons found in initLayout.
     */
    protected void initValue() {

        btTabFriends.setOnClickListener(controller);
        btTabChat.setOnClickListener(controller);
        btTabCamera.setOnClickListener(controller);
        btTabEnjoy.setOnClickListener(controller);
        btTabMore.setOnClickListener(controller);

    }

    public void cleanUp() {

    }

    /**
     * Clears every button's selected state, then selects only the one for index and moves the
     * pager without animation. An index outside 0 to 4 still sets tabSelected, but leaves every
     * button unselected and the page unchanged.
     */
    public void selectTab(int index) {

        tabSelected = index;

        btTabFriends.setSelected(false);
        btTabChat.setSelected(false);
        btTabCamera.setSelected(false);

        btTabEnjoy.setSelected(false);
        btTabMore.setSelected(false);

        switch (index) {

            case TAB_FRIENDS:
                viewPager.setCurrentItem(TAB_FRIENDS, false);
                btTabFriends.setSelected(true);
                break;

            case TAB_CHAT:
                viewPager.setCurrentItem(TAB_CHAT, false);
                btTabChat.setSelected(true);
                // A limit of 5 covers all four other pages, so once it is set every tab's fragment
                // stays loaded; nothing here lowers it again.
                viewPager.setOffscreenPageLimit(5);

                break;

            case TAB_CAMERA:
                viewPager.setCurrentItem(TAB_CAMERA, false);
                btTabCamera.setSelected(true);
                // The camera tab raises the limit only when SharedInfo.SPW_STORE is false.
                if (!SharedInfo.SPW_STORE) {
                    viewPager.setOffscreenPageLimit(5);

                }
                break;

            case TAB_ENJOY:
                viewPager.setCurrentItem(TAB_ENJOY, false);
                btTabEnjoy.setSelected(true);
                viewPager.setOffscreenPageLimit(5);
                break;

            case TAB_MORE:
                viewPager.setCurrentItem(TAB_MORE, false);
                btTabMore.setSelected(true);
                viewPager.setOffscreenPageLimit(5);
                break;

        }

    }

    public int getTabSelected() {
        return tabSelected;
    }

    class MainFragmentAdapter extends FragmentStatePagerAdapter {

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment for a page through each fragment class's getInstance; positions
         * outside 0 to 4 throw.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment frag;

            switch (position) {

                case TAB_FRIENDS:
                    frag = FriendsFragment.getInstance();
                    break;

                case TAB_CHAT:
                    frag = ChatFragment.getInstance();
                    break;

                case TAB_CAMERA:
                    frag = CameraFragment.getInstance();
                    break;

                case TAB_ENJOY:
                    frag = EnjoyFragment.getInstance();
                    break;

                case TAB_MORE:
                    frag = MoreFragment.getInstance();
                    break;

                default:
                    throw new IndexOutOfBoundsException("No Fragment position: " + position);
            }

            return frag;
        }

        @Override
        public int getCount() {
            return 5;
        }


    }


    /**
     * Exposes the pager's current limit, which goes from 1 to 5 after the first selectTab call
     * that raises it.
     */
    public int getOffscreenPageLimit() {

        return viewPager.getOffscreenPageLimit();

    }

}
