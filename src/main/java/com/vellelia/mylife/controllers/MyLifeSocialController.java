/*
 * Hosts the social feed screen: the compose button opens the compose activity for a result, and
 * when any result comes back the feed's web view is refreshed.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.activities.MyLifeSocialComposeActivity;
import com.vellelia.mylife.views.MyLifeSocialView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class MyLifeSocialController extends ASCoreController {

    MyLifeSocialView mView;

    public MyLifeSocialController(ASCoreFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new MyLifeSocialView(this);

    }

    @Override
    protected void initValue() {

    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_compose: {

                Intent intentCompose = new Intent(fragAct, MyLifeSocialComposeActivity.class);
                // The compose activity is started for a result so that closing it runs
                // onActivityResult.
                fragAct.startActivityForResult(intentCompose, 3006);
                break;
            }

        }
    }

    public boolean onBackPressed() {
        return mView.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes on every result, whatever the request or result code.
        mView.getWebview().refresh();
    }

}
