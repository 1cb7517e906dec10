/*
 * Lists PDF files newest first and lets the user either pick one, which is handed back to the
 * calling screen, or manage them: open one in an outside viewer, or tick several and delete them
 * after a confirm dialog. setPDFImagePath sorts and stores the list, and the inner adapter draws
 * it. setModeEdit picks between picking and managing. setDeleteMode turns ticking on and off, and
 * onConfirmDialogResult removes the ticked files from the list and from disk. initLayout must run
 * before initValue, and initValue must run before the other public setters, because they use the
 * views and the adapter those calls create.
 */
package com.vellelia.mylife.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;
import net.zalralia.library.utils.ASLog;

public class PDFBrowseFileView extends ASCoreView implements ProjectDirectory {

	private PullToRefreshListView lvPDF;
	private PDFFileListAdapter pdfFileListAdapter;
	/**
	 * Null until setPDFImagePath runs; the adapter's getCount and getItem guard against that.
	 */
	private ArrayList<File> mPDFfileList;
	/**
	 * Files ticked for deletion; membership is tested by file name only, through
	 * checkEqualFileName.
	 */
	private ArrayList<File> pdfSelected;
	private ASTextView tvEdit;
	private ASTextView tvCancel;
	private ASTextView tvNavTitle;

	/**
	 * modeEdit chooses between returning a picked file (false) and managing files (true); modeDel
	 * only takes effect in the row click handler while modeEdit is true.
	 */
	private boolean modeEdit = false;
	private boolean modeDel = false;

	public PDFBrowseFileView(ASCoreController controller) {
		super(controller);

	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.pdf_browse_file);
		lvPDF = (PullToRefreshListView) act.findViewById(R.id.lv_pdf_list);
		tvEdit = (ASTextView) act.findViewById(R.id.tv_edit);
		tvNavTitle = (ASTextView) act.findViewById(R.id.tv_nav_title);
		tvCancel = (ASTextView) act.findViewById(R.id.tv_cancel);

	}

	@Override
	protected void initValue() {
		pdfFileListAdapter = new PDFFileListAdapter();
		lvPDF.setAdapter(pdfFileListAdapter);
		pdfSelected = new ArrayList<File>();

		tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDeleteMode(!modeDel);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDeleteMode(false);

			}
		});

	}

	/**
	 * The same tvEdit button serves two roles, so its click listener is swapped each time. In
	 * delete mode it becomes a dimmed, disabled "Delete" that opens the confirm dialog; otherwise
	 * it is an "Edit" toggle. Both branches clear the selection and redraw, so the tick boxes
	 * appear or disappear.
	 */
	public void setDeleteMode(boolean isDel) {

		if (isDel) {
			tvEdit.setText("Delete");
			tvEdit.setEnabled(false);
			// Alpha 100 of 255 greys the label while nothing is ticked.
			tvEdit.setTextColor(tvEdit.getTextColors().withAlpha(100));
			modeDel = true;
			tvEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Request code 16 is the one onConfirmDialogResult acts on.
					act.showConfirmDialog(act.getResources().getString(
							net.londatiga.android.R.string.app_name), act.getResources().getString(
							R.string.txt_confirm_msg_delete), act.getResources()
							.getString(R.string.button_yes), act.getString(R.string.button_no), null, 16,
							true);

				}
			});
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvEdit.setEnabled(true);
			tvEdit.setTextColor(tvEdit.getTextColors().withAlpha(255));
			tvEdit.setText("Edit");
			modeDel = false;
			tvCancel.setVisibility(View.GONE);
			tvEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setDeleteMode(!modeDel);

				}
			});
		}

		pdfSelected.clear();
		pdfFileListAdapter.notifyDataSetChanged();

	}
	    
	@Override
	public void cleanUp() {

	}

	public class PDFFileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mPDFfileList != null) ? mPDFfileList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return (mPDFfileList != null) ? mPDFfileList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// A recycled row keeps its ViewHolder in the tag, which avoids repeated findViewById
			// lookups.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pdf_list_item, null);

				holder = new ViewHolder();
				holder.tvPdfName = (TextView) convertView
						.findViewById(R.id.tv_pdf_name);
				holder.tvPdfModifyDate = (TextView) convertView
						.findViewById(R.id.tv_pdf_modify_date);
				holder.tvFileSize = (TextView) convertView
						.findViewById(R.id.tv_file_size);
				holder.rlParent = (RelativeLayout) convertView
						.findViewById(R.id.rl_parent);
				holder.ivPdfSelect = (ImageView) convertView
						.findViewById(R.id.iv_pdf_select);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvPdfName.setText(mPDFfileList.get(position).getName());
	        holder.tvPdfModifyDate.setText(formatDateByTimestamp(mPDFfileList
					.get(position).lastModified()));
	        
	        // Bytes are first shown in megabytes (divided by 1048576). Below 1 MB they are shown
	        // in kilobytes instead: 524288 bytes gives 0.5, then 524288 / 1024 = 512, shown as
	        // "Size: 512KB". 3145728 bytes gives "Size: 3.00MB".
	        float fileSize = mPDFfileList.get(position).length() / 1048576f;
	        	        
	        if (fileSize < 1) {
	        	fileSize = mPDFfileList.get(position).length() / 1024;
	        	holder.tvFileSize.setText("Size: " +  String.format("%.0f",fileSize) + "KB");

			} else {
				holder.tvFileSize.setText("Size: " +   String.format("%.2f",fileSize) + "MB");
			}
	            

			// The tick image is updated even while hidden, so it is correct as soon as delete mode
			// shows it.
			if (modeDel) {
				holder.ivPdfSelect.setVisibility(View.VISIBLE);
			} else {
				holder.ivPdfSelect.setVisibility(View.GONE);

			}

			if (checkEqualFileName(pdfSelected, mPDFfileList.get(position))) {
				holder.ivPdfSelect
						.setImageResource(R.drawable.selector_msg_selected);
			} else {
				holder.ivPdfSelect
						.setImageResource(R.drawable.selector_msg_unselect);
			}

			// The listener is rebuilt on every bind so that it captures this row's current
			// position.
			holder.rlParent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// There are three outcomes. In edit plus delete mode the row's tick is
					// toggled. In edit mode alone the file opens in a viewer. Outside edit mode
					// the file is returned to the caller.
					if (modeEdit) {
						if (modeDel) {
							if (checkEqualFileName(pdfSelected,
									mPDFfileList.get(position))) {

								removeFileListByName(pdfSelected,
										mPDFfileList.get(position).getName());

							} else {
								pdfSelected.add(mPDFfileList.get(position));
							}

							// The label follows the tick count: with two files ticked it reads
							// "Delete (2)"; with none the button is dimmed and disabled again.
							if (pdfSelected.size() == 0) {
								tvEdit.setText("Delete");

								tvEdit.setTextColor(tvEdit.getTextColors()
										.withAlpha(100));

								tvEdit.setEnabled(false);
							} else {
								tvEdit.setText("Delete ("
										+ pdfSelected.size() + ")");

								tvEdit.setTextColor(tvEdit.getTextColors()
										.withAlpha(255));

								tvEdit.setEnabled(true);
							}

							PDFFileListAdapter.this.notifyDataSetChanged();
						} else {
							File file = new File(mPDFfileList
									.get(position).getAbsolutePath());
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/pdf");
							// NO_HISTORY keeps the viewer off the back stack once the user leaves
							// it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							Intent intent2 = Intent.createChooser(intent, "Open File");
							try
							{
							      act.startActivity(intent2);
							} 
							catch(ActivityNotFoundException e)
							{
							      Toast.makeText(act, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();

							}
							
						}

					} else {
						mPDFfileList.get(position).getName();
						Intent intent = new Intent();
						// The caller reads the result from the extras "pdf_path", "pdf_name" and
						// "pdf_size" (length in bytes).
						intent.putExtra("pdf_path", mPDFfileList
								.get(position).getAbsolutePath());
						intent.putExtra("pdf_name", mPDFfileList.get(position)
								.getName());
						intent.putExtra("pdf_size", mPDFfileList
								.get(position).length());

						PDFBrowseFileView.this.act.setResult(Activity.RESULT_OK,
								intent);
						PDFBrowseFileView.this.act.finish();
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * Sorts a copy by lastModified in descending order and replaces the shown list. Times 100, 300
	 * and 200 come out as 300, 200, 100, and equal times keep their input order because object
	 * sorting is stable.
	 */
	public void setPDFImagePath(List<File> pdfList) {
		File[] pdfListArray = pdfList.toArray(new File[pdfList.size()]);
		Arrays.sort(pdfListArray, new java.util.Comparator<File>() {
			public int compare(File f1, File f2) {
				return f1.lastModified() > f2.lastModified() ? -1
						: f1.lastModified() < f2.lastModified() ? 1 : 0;
			}
		});
		mPDFfileList = new ArrayList<File>(Arrays.asList(pdfListArray));
		pdfFileListAdapter.notifyDataSetChanged();

	}

	/**
	 * Compares names only, trimmed and ignoring case, so "Report.pdf " matches "report.pdf" even
	 * when the two files sit in different folders.
	 */
	public boolean checkEqualFileName(ArrayList<File> allfiles, File file) {
		for (int i = 0; i < allfiles.size(); i++) {
			if (allfiles.get(i).getName().trim()
					.equalsIgnoreCase(file.getName().trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first match. Only the stored names are trimmed; fileName is used as given.
	 */
	public void removeFileListByName(ArrayList<File> files, String fileName) {
		for (int i = 0; i < files.size(); i++) {
			if (files.get(i).getName().trim().equalsIgnoreCase(fileName)) {
				files.remove(i);
				break;
			}
		}
	}

	private static class ViewHolder {
		TextView tvPdfName;
		TextView tvPdfModifyDate;
		TextView tvFileSize;
		public RelativeLayout rlParent;
		public ImageView ivPdfSelect;
	}

	private String formatDateByTimestamp(Long timestamp) {
		// Gives an abbreviated month, a two-digit day and a four-digit year, with English month
		// names whatever the device locale.
		final String OLD_FORMAT = "MMM dd, yyyy";
		java.util.Date date = new java.util.Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);

		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	/**
	 * Edit mode shows the Edit button and the "Files" title; pick mode hides the button but keeps
	 * its space (INVISIBLE), and shows "Choose a PDF File".
	 */
	public void setModeEdit(boolean modeEdit) {
		this.modeEdit = modeEdit;

		if (modeEdit) {
			tvEdit.setVisibility(View.VISIBLE);
			tvEdit.setText("Edit");
			tvNavTitle.setText("Files");
		} else {
			tvEdit.setVisibility(View.INVISIBLE);
			tvNavTitle.setText("Choose a PDF File");
		}

		pdfFileListAdapter.notifyDataSetChanged();
	}

	/**
	 * Only request 16 with result 101 deletes anything. Each ticked file is removed from the shown
	 * list and deleted on disk. The screen then stays in delete mode with an empty selection and a
	 * disabled "Delete" button.
	 */
	public void onConfirmDialogResult(int requestCode, int resultCode) {

		switch (requestCode) {
		case 16:
			switch (resultCode) {
			case 101:
				ASLog.d("koko", "delete files " + pdfSelected.size());

				for (int i = 0; i < pdfSelected.size(); i++) {

					String nameToDel = pdfSelected.get(i).getName();

					removePDFArrayByName(nameToDel);
					pdfSelected.get(i).delete();
				}

				pdfSelected.clear();
				pdfFileListAdapter.notifyDataSetChanged();
				
				tvEdit.setText("Delete");
				tvEdit.setEnabled(false);
				tvEdit.setTextColor(tvEdit.getTextColors()
						.withAlpha(100));
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Unlike checkEqualFileName, this matches the trimmed name exactly and is case-sensitive.
	 */
	private void removePDFArrayByName(String nameToDel) {
		
		ASLog.d("koko", "remove func");
		
		for (int i = 0; i < mPDFfileList.size(); i++) {
			if (mPDFfileList.get(i).getName().trim().equals(nameToDel)) {
				ASLog.d("koko", "remove");

				mPDFfileList.remove(i);
			}
		}

	}
}
