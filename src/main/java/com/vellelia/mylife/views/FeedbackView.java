/*
 * Shows a feedback form with a topic row, a comment box and a send button. initLayout sets the
 * content view and looks up those widgets. initValue sends clicks on the send button and the topic
 * row to the controller. The controller reads the form through getTopic and getComment and updates
 * the chosen topic with setTopic.
 */
package com.vellelia.mylife.views;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;

public class FeedbackView extends ASCoreFragmentView {
	private TextView tvTopic;
	private EditText mEdtComment;
	private ASButton mBtSend;
	private RelativeLayout mRlTopic;

	public FeedbackView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.feedback);
		mBtSend = (ASButton) fragAct.findViewById(R.id.bt_send_feedback);
		mEdtComment = (EditText) fragAct.findViewById(R.id.edt_comment);
		mRlTopic = (RelativeLayout) fragAct.findViewById(R.id.rl_topic);
		tvTopic = (TextView) fragAct.findViewById(R.id.tv_question);

	}

	@Override
	protected void initValue() {

		mBtSend.setOnClickListener(controller);
		mRlTopic.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {

	}

	public void setTopic(String topic) {
		tvTopic.setText(topic);
	}

	public String getTopic() {
		// The topic is read back from the label, so it holds whatever setTopic last set, or the
		// layout's default text.
		return tvTopic.getText().toString();
	}

	public String getComment() {
		return mEdtComment.getText().toString();
	}

}
