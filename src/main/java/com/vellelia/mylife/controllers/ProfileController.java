/*
 * Handles the profile screen's buttons and back key. The view is built in initView, and taps are
 * matched by view id. Back presses are answered by the view.
 */
package com.vellelia.mylife.controllers;

import android.content.Intent;
import android.view.View;

import com.vellelia.mylife.activities.SettingsActivity;
import com.vellelia.mylife.views.ProfileView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

/**
 * Controller for the profile screen; the edit button opens settings, back closes the screen.
 */
public class ProfileController extends ASCoreController {
    // =============================================================================
    // CONSTANTS
    // =============================================================================
    public static final int RC_SETTINGS = 10;
    // =============================================================================
    // FIELDS
    // =============================================================================
    ProfileView mView;
    // =============================================================================
    // Constructor
    // =============================================================================

    public ProfileController(ASCoreFragmentActivity act) {
        super(act);
    }

    // =============================================================================
    // FUNCTIONS
    // =============================================================================
    @Override
    protected void initView() {
        mView = new ProfileView(this);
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

        case R.id.bt_edit:
            Intent intentSettings = new Intent(fragAct, SettingsActivity.class);
            // Started for a result under RC_SETTINGS (10), so the returning result can be matched
            // to this request in fragAct.
            fragAct.startActivityForResult(intentSettings,
                    ProfileController.RC_SETTINGS);

            break;

        case R.id.bt_back:
            // Goes through the activity's own back handling rather than finishing directly.
            // Whatever that handling does also applies to this button.
            fragAct.onBackPressed();
            break;

        }

    }


    /**
     * Returns the view's answer unchanged. mView is only set after initView, so this must not run
     * earlier.
     */
    public boolean onBackPressed() {

        return mView.onBackPressed();
    }

}
