/*
 * Shows the text passed in the launching intent's "bookmark_text" extra in an emoticon-aware text
 * view on the bookmark edit layout. initValue relies on the view found in initLayout, so it must
 * run after it.
 */
package com.vellelia.mylife.views;

import com.vellelia.mylife.widgets.EmoticonTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class BookmarksEditView extends ASCoreView {

	private EmoticonTextView mEmoticonTextView;

	public BookmarksEditView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.layout_bookmark_edit);
		mEmoticonTextView = (EmoticonTextView) act.findViewById(R.id.bookmark_edit_text);
	}

	@Override
	protected void initValue() {
		String text = act.getIntent().getStringExtra("bookmark_text");
		mEmoticonTextView.setEmoText(text);

	}

	@Override
	public void cleanUp() {

	}

}
