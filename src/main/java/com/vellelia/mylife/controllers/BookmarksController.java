package com.vellelia.mylife.controllers;

import android.view.View;

import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.BookmarksView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

/**
 * Bookmark list screen. The view lists the bookmarks; this hands it the PDF files already
 * downloaded, so a bookmarked PDF that is on the device opens without downloading it again.
 */
public class BookmarksController extends ASCoreController {
	BookmarksView mView;

	public BookmarksController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new BookmarksView(this);
	}

	@Override
	protected void initValue() {
		// The same folder the chat and the bookmark list save PDFs into.
		File folder = new File(SharedInfo.GET_DOWNLOAD_PDF_FILE_PATH(act), "pdf");
		List<File> listPdf = new ArrayList<File>();
		File[] files = folder.listFiles();
		// listFiles gives null when the folder is missing or unreadable; the list then stays
		// empty.
		if (files != null) {
			for (File file : files) {
				// Subfolders are skipped.
				if (file.isFile()) {
					listPdf.add(file);
				}
			}
		}
		// Always set, even when empty, so the view gets a list rather than null.
		mView.setListPdfFile(listPdf);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void cleanUp() {
		mView.cleanUp();
	}

}
