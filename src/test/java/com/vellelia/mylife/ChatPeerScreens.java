package com.vellelia.mylife;

import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.helper.ChatHub;

import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

/** The chat tests' screens: Ann's, with Bob on the other side of the chat; after the test the chat is closed first. */
public class ChatPeerScreens extends OpenScreens {

	/** Bob, connected before the test. */
	public ChatPeer bob;

	public ChatPeerScreens() {
		super("ann@mail.example", "secret", "Ann");
	}

	@Override
	protected void before() throws Exception {
		super.before();
		StubServer.addAccount("bob@mail.example", "secret", "Bob");
		bob = ChatPeer.connect("bob@mail.example");
		// Every media source gets an empty MediaInfo, so players the chat screens prepare don't
		// fail under Robolectric for lack of one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Override
	protected void after() {
		// Ann's chat socket is closed first, then Bob's connection, then the base screens: the
		// reverse of the order before() sets them up.
		ChatHub.getInstance().disconnect();
		bob.close();
		super.after();
	}

	/** Signs Ann in and opens the chat tab. */
	public MainActivity openChatTab() {
		return keep(ChatScreens.openChatTab("ann@mail.example", "secret")).get();
	}
}
