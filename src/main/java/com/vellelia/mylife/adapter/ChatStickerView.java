package com.vellelia.mylife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelia.mylife.helper.ImageHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

/**
 * Builds a sticker chat message: the sticker image alone, with no bubble. Own stickers carry
 * their file as "sticker:<path>" (with a trailing space); stickers from the server carry a URL.
 */
public class ChatStickerView {
	private static final String PREFIX_LOCAL = "sticker:";
	private Context mContext;

	public ChatStickerView(Context context) {
		mContext = context;
	}

	public void setSticker(LinearLayout layout, String mediaUrl, int width) {
		// The parent layout may be reused from a bubble, so its background is cleared.
		layout.setBackgroundResource(0);
		// The sticker is a square one third of the given width, e.g. 900 gives 300x300.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, width / 3);

		ImageView imageViewSticker = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.chat_imageview, null);
		imageViewSticker.setLayoutParams(params);
		imageViewSticker.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Trimmed first, so the trailing space of a local sticker does not become part of the file
		// path.
		String url = mediaUrl.trim();
		if (url.startsWith(PREFIX_LOCAL)) {
			// The rest after the prefix is the path. For example, "sticker:/a/b.png " gives
			// "/a/b.png".
			ImageHelper.loadImage(mContext, new File(url.substring(PREFIX_LOCAL.length())), imageViewSticker);
		} else if (url.length() > 0) {
			ImageHelper.loadImage(mContext, url, R.drawable.empty, imageViewSticker);
		} else {
			// A sticker that came without its image has nothing to show.
			imageViewSticker.setImageResource(R.drawable.empty);
		}
		// Rows are reused, so any earlier content is removed first.
		layout.removeAllViews();
		layout.addView(imageViewSticker);
	}
}
