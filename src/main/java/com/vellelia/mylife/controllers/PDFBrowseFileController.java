package com.vellelia.mylife.controllers;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.PDFBrowseFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

/**
 * PDF file screen. With the "mode_edit" extra (the More tab's Files) it lists the PDFs the app
 * has downloaded, to open or delete; without it (the chat's PDF button) it lists every PDF on the
 * device's storage, to pick one for sending.
 */
public class PDFBrowseFileController extends ASCoreController {
	PDFBrowseFileView mView;

	public PDFBrowseFileController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new PDFBrowseFileView(this);
	}

	@Override
	protected void initValue() {
		// Without the extra this is false, so the screen browses the whole device storage for a
		// PDF to send.
		boolean modeEdit = act.getIntent().getBooleanExtra("mode_edit", false);
		mView.setModeEdit(modeEdit);

		File root;
		if (modeEdit) {
			// Downloaded PDFs sit in a "pdf" folder under the download path. If that folder does
			// not exist yet, the list comes back empty.
			root = new File(SharedInfo.GET_DOWNLOAD_PDF_FILE_PATH(act), "pdf");
		} else {
			root = Environment.getExternalStorageDirectory();
		}
		new FindPDFTask().execute(root);
	}

	/**
	 * Walks the folder tree off the UI thread and hands the view every ".pdf" file found.
	 */
	private class FindPDFTask extends AsyncTask<File, Void, List<File>> {

		@Override
		protected List<File> doInBackground(File... roots) {
			List<File> pdfList = new ArrayList<File>();
			// Only the first root is walked; initValue always passes exactly one.
			findPDF(roots[0], pdfList);
			return pdfList;
		}

		@Override
		protected void onPostExecute(List<File> pdfList) {
			// onPostExecute runs on the UI thread, so the view can be touched here and not in
			// doInBackground.
			mView.setPDFImagePath(pdfList);
		}
	}

	/**
	 * Depth first and recursive, so the order follows listFiles, which is not sorted.
	 */
	private void findPDF(File folder, List<File> pdfList) {
		File[] files = folder.listFiles();
		// listFiles gives null for an unreadable folder or a path that is not a folder; that
		// branch is skipped, not fatal.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The extension test ignores case, so "Report.PDF" is listed too.
			if (file.isDirectory()) {
				findPDF(file, pdfList);
			} else if (file.getName().toLowerCase().endsWith(".pdf")) {
				pdfList.add(file);
			}
		}
	}

	/**
	 * The delete confirmation belongs to the view.
	 */
	public void onConfirmDialogResult(int requestCode, int resultCode) {
		mView.onConfirmDialogResult(requestCode, resultCode);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void cleanUp() {
		mView.cleanUp();
	}

}
