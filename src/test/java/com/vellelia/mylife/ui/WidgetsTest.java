package com.vellelia.mylife.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class WidgetsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The AS widgets read their layout attributes by position: each lands where the code reads it. */
	@Test
	public void asWidgetsReadTheirAttributesInOrder() {
		// bt_chat_send is not a colour literal, yet the button must still end up with 0xFF1E88E5.
		ASButton button = new ASButton(ctx, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text_color_inactive, "bt_chat_send").build());
		ASTextView text = new ASTextView(ctx, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.text_color_code, "#FF0000").build());

		assertEquals(0xFF1E88E5, button.getCurrentTextColor());
		// Color.RED is 0xFFFF0000, the opaque colour that #FF0000 parses to.
		assertEquals(Color.RED, text.getCurrentTextColor());
	}
}
