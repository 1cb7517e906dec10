/*
 * Shows text in which bracketed emoticon codes such as "(smile)" are drawn as inline images, and
 * web, email and map addresses become blue links. A static table maps each code, compiled as a
 * literal pattern, to a drawable. addEmoticons runs every pattern over a Spannable and places an
 * ImageSpan on each match, and both text setters run it before setText. The table is filled once
 * in the static initializer and shared by every instance and by the static helpers.
 */
package com.vellelia.mylife.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonTextView extends TextView{
	
	/**
	 * This single shared factory is used by getEmoticonText to turn any CharSequence into a
	 * Spannable.
	 */
	private static Spannable.Factory sSpannableFactory = Spannable.Factory.getInstance();
	/**
	 * Because this is a HashMap, patterns are tried in no fixed order. The closing bracket in each
	 * code keeps "(tear)" from matching inside "(tearsofjoy)".
	 */
	private static Map<Pattern, Integer> sEmoticons = new HashMap<Pattern, Integer>();

	private static void addPattern(Map<Pattern, Integer> map, String smile,
			int resource) {
		// Pattern.quote makes the brackets match as literal characters instead of forming a regex
		// group, so "(hm)" matches only those four characters.
		map.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	static {
		addPattern(sEmoticons, "(_tab)", R.drawable.emo_tab);
		addPattern(sEmoticons, "(angry)", R.drawable.emo_angry);
		addPattern(sEmoticons, "(anguished)", R.drawable.emo_anguished);
		addPattern(sEmoticons, "(astonished)", R.drawable.emo_astonished);
		addPattern(sEmoticons, "(baffled)", R.drawable.emo_baffled);
		addPattern(sEmoticons, "(bittersmile)", R.drawable.emo_bittersmile);
		addPattern(sEmoticons, "(blowkiss)", R.drawable.emo_blowkiss);
		addPattern(sEmoticons, "(blush)", R.drawable.emo_blush);
		addPattern(sEmoticons, "(catface)", R.drawable.emo_catface);
		addPattern(sEmoticons, "(coldsweat)", R.drawable.emo_coldsweat);
		addPattern(sEmoticons, "(crying)", R.drawable.emo_crying);
		addPattern(sEmoticons, "(disappointed)", R.drawable.emo_disappointed);
		addPattern(sEmoticons, "(dozing)", R.drawable.emo_dozing);
		addPattern(sEmoticons, "(exasperated)", R.drawable.emo_exasperated);
		addPattern(sEmoticons, "(funny)", R.drawable.emo_funny);
		addPattern(sEmoticons, "(glad)", R.drawable.emo_glad);
		addPattern(sEmoticons, "(grin)", R.drawable.emo_grin);
		addPattern(sEmoticons, "(happy)", R.drawable.emo_happy);
		addPattern(sEmoticons, "(hm)", R.drawable.emo_hm);
		addPattern(sEmoticons, "(kidding)", R.drawable.emo_kidding);
		addPattern(sEmoticons, "(kiss)", R.drawable.emo_kiss);
		addPattern(sEmoticons, "(laugh)", R.drawable.emo_laugh);
		addPattern(sEmoticons, "(mask)", R.drawable.emo_mask);
		addPattern(sEmoticons, "(pouting)", R.drawable.emo_pouting);
		addPattern(sEmoticons, "(relief)", R.drawable.emo_relief);
		addPattern(sEmoticons, "(scream)", R.drawable.emo_scream);
		addPattern(sEmoticons, "(smile)", R.drawable.emo_smile);
		addPattern(sEmoticons, "(smirk)", R.drawable.emo_smirk);
		addPattern(sEmoticons, "(tear)", R.drawable.emo_tear);
		addPattern(sEmoticons, "(tearsofjoy)", R.drawable.emo_tearsofjoy);
		addPattern(sEmoticons, "(tired)", R.drawable.emo_tired);
		addPattern(sEmoticons, "(unamused)", R.drawable.emo_unamused);
		addPattern(sEmoticons, "(unbearable)", R.drawable.emo_unbearable);
		addPattern(sEmoticons, "(wink)", R.drawable.emo_wink);
		addPattern(sEmoticons, "(yummy)", R.drawable.emo_yummy);
	}

	/**
	 * Returns true if at least one image span was placed.
	 */
	public static boolean addEmoticons(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : sEmoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {

				boolean set = true;
				// Image spans lying wholly inside the match are removed so the new image replaces
				// them. A span that reaches past either end keeps the match as plain text, so
				// images never overlap. For example, an existing span over 2..8 blocks a match at
				// 4..10.
				for (ImageSpan span : spannable.getSpans(matcher.start(),
						matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
						break;
					}

				if (set) {
					hasChanges = true;
					// With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted right at either edge is not
					// covered by the image.
					spannable.setSpan(
							new ImageSpan(context, entry.getValue()),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		return hasChanges;
	}

	/**
	 * Returns the text as a Spannable with emoticon images applied, using only a Context and no
	 * view.
	 */
	public static Spannable getEmoticonText(Context context, CharSequence text) {
		Spannable spannable = sSpannableFactory.newSpannable(text);
		addEmoticons(context, spannable);
		return spannable;
	}

	public EmoticonTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initHyperLinkTextView();
	}

	public EmoticonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initHyperLinkTextView();
	}

	public EmoticonTextView(Context context) {
		super(context);
		mContext = context;
		initHyperLinkTextView();
	}

	/**
	 * Every constructor sets this field, and setEmoText uses it to load the emoticon images.
	 */
	Context mContext;

	private void initHyperLinkTextView() {
		// With this auto-link mask, the TextView turns matching text into links each time setText
		// runs.
		setLinkTextColor(Color.BLUE);
		setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
	}

	/**
	 * Html.fromHtml treats raw newlines as plain whitespace, so they become <br> first. Any other
	 * markup in the text is read as HTML too.
	 */
	public void setEmoText(String text) {

		String txt = text.replace("\n", "<br>");

		// The result is wrapped in a SpannableString so addEmoticons can attach spans to it.
		Spannable span = new SpannableString(Html.fromHtml(txt));
		addEmoticons(mContext, span);

		setText(span);	// Set text to the html after removing newline
						// character.
	}

	/**
	 * The images are set directly on the caller's builder, so the caller's object itself is
	 * changed and then displayed.
	 */
	public void setEmoText(SpannableStringBuilder spannableStringBuilder) {
		addEmoticons(mContext, spannableStringBuilder);
		setText(spannableStringBuilder);
	}

	public void copyEmoText(EmoticonTextView view) {

	}

}
