/*
 * Thin controller for bookmark editing. It can be built from either a regular or a fragment
 * activity, creates its BookmarksEditView in initView and passes cleanUp on to that view. Clicks
 * and initial values are left empty.
 */
package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.views.BookmarksEditView;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;

public class BookmarksEditController extends ASCoreController {
    BookmarksEditView mBookmarksEditView;

    public BookmarksEditController(ASCoreActivity act) {
        super(act);
    }

    public BookmarksEditController(ASCoreFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mBookmarksEditView = new BookmarksEditView(this);
    }

    @Override
    protected void initValue() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void cleanUp() {
        // Relies on initView having created the view; if cleanUp ran before that, the field would
        // still be null.
        mBookmarksEditView.cleanUp();
    }

}
