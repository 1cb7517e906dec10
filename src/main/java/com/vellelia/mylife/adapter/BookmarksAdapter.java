/*
 * Binds a list of bookmarked chat items to list rows, choosing one of three row layouts from each
 * item's type string: text, photo, or video/pdf. Every row shows the sender's name, a reformatted
 * date and a profile picture, plus an edit button that opens an options dialog; the adapter
 * handles that dialog's choice itself through onClick, acting on the row remembered in mPosition.
 * Long text is cut to a "See More" preview after a short delay, once its layout exists. PDFs are
 * looked up in a file list supplied from outside, and otherwise fetched by a background task that
 * records the file's name and size and then opens it.
 */
package com.vellelia.mylife.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellelia.mylife.activities.BookmarksEditActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.datamodels.BookmarksData;
import com.vellelia.mylife.helper.BookmarksHelper;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.FileDownloader;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASRelativeLayout;
import com.vellelia.mylife.widgets.ASTextView;
import com.vellelia.mylife.widgets.EmoticonTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookmarksAdapter extends BaseAdapter implements DialogInterface.OnClickListener {

    /**
     * The last nine characters, " See More", are coloured by setUpSeeMore; the three dots stay
     * plain.
     */
    private final String mSeeMore = "... See More";
    /**
     * Row picked by the most recent edit-button tap; the dialog's onClick deletes this index.
     */
    private int mPosition = 0;

    private Context mContext;
    private BookmarksHelper mBookmarksHelper;

    /**
     * Set only when checkPdfFile finds a match, and read straight after that call, so it always
     * refers to the file just matched.
     */
    private int mIndexFilePdf = -1;

    private ArrayList<BookmarksData> mArrayListBookmark;

    /**
     * Supplied through setListPdf and possibly null; checkPdfFile tolerates null, but a successful
     * download appends to it.
     */
    private List<File> mListPdf;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index within the R.array.edit_bookmark items, so index 0 must stay the
        // delete entry and index 1 the cancel entry.
        switch (which) {
            case 0:
                // The stored record is deleted before the in-memory item, then the list is
                // refreshed so the row disappears.
                mBookmarksHelper.delete(mArrayListBookmark.get(mPosition).getBookmarkId());
                mArrayListBookmark.remove(mPosition);
                BookmarksAdapter.this.notifyDataSetChanged();
                break;
            case 1:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Which fields get filled depends on the row type: the profile views, edit button and root are
     * set for every known type, mTextViewText only for text rows, mImageViewPhoto only for photo
     * rows, and the three file views only for video and pdf rows.
     */
    public class BookmarksHolder {

        public ImageView mImageViewDisplay;
        public ASTextView mTextViewName;
        public ASTextView mTextViewDate;
        public ImageButton mImageButtonEdit;

        public ASRelativeLayout mLayoutRoot;

        public EmoticonTextView mTextViewText;

        public ASTextView mTextViewFileName;
        public ASTextView mTextViewFileSize;

        public ImageView mImageViewPhoto;
        public ImageView mImageViewFileType;

    }

    public BookmarksAdapter(Context context, ArrayList<BookmarksData> data) {
        mContext = context;
        mArrayListBookmark = data;
        mBookmarksHelper = new BookmarksHelper(mContext);
    }

    @Override
    public int getCount() {
        return mArrayListBookmark.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps the type string to a layout index: "text" gives 0, "photo" gives 1, "video" or "pdf"
     * gives 2, and any other string gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (mArrayListBookmark.get(position).getType().equals("text")) {
            type = 0;
        } else if (mArrayListBookmark.get(position).getType().equals("photo")) {
            type = 1;
        } else if (mArrayListBookmark.get(position).getType().equals("video") |
                mArrayListBookmark.get(position).getType().equals("pdf")) {
            type = 2;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder and a freshly inflated view are made on every call; convertView is
        // overwritten rather than reused.
        BookmarksHolder holder = new BookmarksHolder();

        int type = -1;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (getItemViewType(position)) {
            case 0:
                convertView = inflater.inflate(R.layout.item_bookmarks_text, parent, false);

                holder.mTextViewText = (EmoticonTextView) convertView.findViewById(R.id.bookmark_text);
                holder.mLayoutRoot = (ASRelativeLayout) convertView.findViewById(R.id.item_bookmark_text_root);

                holder.mImageViewDisplay = (ImageView) convertView.findViewById(R.id.bookmarks_profile_display);
                holder.mTextViewName = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_name);
                holder.mTextViewDate = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_date);

                holder.mImageButtonEdit = (ImageButton) convertView.findViewById(R.id.bookmarks_profile_edit);


                // The holder is tagged under the layout id, so each of the three layouts uses its
                // own tag key.
                convertView.setTag(R.layout.item_bookmarks_text, holder);
                break;
            case 1:

                convertView = inflater.inflate(R.layout.item_bookmarks_photo, parent, false);

                holder.mLayoutRoot = (ASRelativeLayout) convertView.findViewById(R.id.item_bookmark_photo_root);
                holder.mImageViewPhoto = (ImageView) convertView.findViewById(R.id.bookmarks_photo);

                holder.mImageViewDisplay = (ImageView) convertView.findViewById(R.id.bookmarks_profile_display);
                holder.mTextViewName = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_name);
                holder.mTextViewDate = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_date);

                holder.mImageButtonEdit = (ImageButton) convertView.findViewById(R.id.bookmarks_profile_edit);


                convertView.setTag(R.layout.item_bookmarks_photo, holder);
                break;
            case 2:

                convertView = inflater.inflate(R.layout.item_bookmarks_file, parent, false);
                holder.mLayoutRoot = (ASRelativeLayout) convertView.findViewById(R.id.item_bookmark_file_root);

                holder.mImageViewFileType = (ImageView) convertView.findViewById(R.id.bookmarks_image_file);
                holder.mTextViewFileName = (ASTextView) convertView.findViewById(R.id.bookmarks_file_name);
                holder.mTextViewFileSize = (ASTextView) convertView.findViewById(R.id.bookmarks_file_size);

                holder.mImageViewDisplay = (ImageView) convertView.findViewById(R.id.bookmarks_profile_display);
                holder.mTextViewName = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_name);
                holder.mTextViewDate = (ASTextView) convertView.findViewById(R.id.bookmarks_profile_date);

                holder.mImageButtonEdit = (ImageButton) convertView.findViewById(R.id.bookmarks_profile_edit);


                convertView.setTag(R.layout.item_bookmarks_file, holder);
                break;

        }

        holder.mTextViewName.setText(mArrayListBookmark.get(position).getSenderDisplayName());
        holder.mTextViewDate.setText(convertDateTimeToTimeMessages(mArrayListBookmark.get(position).getChatTime()));

        // Converts 40dp to pixels for the current screen density; at a density of 2.0 this gives
        // 80px as the maximum avatar width.
        int sizeImage = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
        holder.mImageViewDisplay.setMaxWidth(sizeImage);
        String imgDisplayUrl = SharedInfo.URL_PROFILE_PIC(mArrayListBookmark.get(position).getSenderId());

        ImageHelper.loadImage(mContext, imgDisplayUrl, R.drawable.empty, holder.mImageViewDisplay);

        // The listener captures this row's position and stores it, so the dialog's delete applies
        // to the row whose button was tapped.
        holder.mImageButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogEdit();
                mPosition = position;
            }
        });


        // Repeats the type mapping of getItemViewType so the content switch below matches the
        // layout inflated above.
        if (mArrayListBookmark.get(position).getType().equals("text")) {
            type = 0;
        } else if (mArrayListBookmark.get(position).getType().equals("photo")) {
            type = 1;
        } else if (mArrayListBookmark.get(position).getType().equals("video") |
                mArrayListBookmark.get(position).getType().equals("pdf")) {
            type = 2;
        }


        switch (type) {
            case 0:
                setBookmarkText(holder.mTextViewText, mArrayListBookmark.get(position).getMessage());
                holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BookmarksEditActivity.class);
                        intent.putExtra("bookmark_text", mArrayListBookmark.get(position).getMessage());
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                setBookmarkPhoto(holder.mImageViewPhoto, mArrayListBookmark.get(position).getMessage());
                holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent saveMedia = new Intent(mContext, SaveMediaActivity.class);
                        saveMedia.putExtra("picture", "picture");
                        saveMedia.putExtra("url", mArrayListBookmark.get(position).getMessage());
                        mContext.startActivity(saveMedia);
                    }
                });
                break;
            case 2:
                setBookmarkFile(holder.mImageViewFileType, holder.mTextViewFileName, holder.mTextViewFileSize, mArrayListBookmark.get(position));
                holder.mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mArrayListBookmark.get(position).getType().equals("video")) {
                            Intent saveMedia = new Intent(mContext, SaveMediaActivity.class);
                            saveMedia.putExtra("video", "video");
                            saveMedia.putExtra("url", mArrayListBookmark.get(position).getMessage());
                            mContext.startActivity(saveMedia);
                        } else if (mArrayListBookmark.get(position).getType().equals("pdf")) {
                            // If the file is already in mListPdf, checkPdfFile has set
                            // mIndexFilePdf to its index; otherwise the download task gets the URL
                            // and this row's position as strings.
                            boolean isHaveFile = checkPdfFile(mArrayListBookmark.get(position).getFileName());
                            if (isHaveFile) {
                                intentOpenFilePdf(mListPdf.get(mIndexFilePdf));
                            } else {
                                new DownloadFile().execute(mArrayListBookmark.get(position).getMessage(), Integer.toString(position));
                            }
                        }
                    }
                });
                break;

        }

        return convertView;
    }

    /**
     * Nothing happens when either argument is null. Links respond to taps only when a
     * LinkMovementMethod is installed, so one is set if none is present and the view allows
     * clickable links.
     */
    private void setBookmarkText(EmoticonTextView textView, final String message) {
        if (message != null && textView != null) {
            textView.setEmoText(message);
            MovementMethod m = textView.getMovementMethod();
            if ((m == null || !(m instanceof LinkMovementMethod))) {
                if (textView.getLinksClickable()) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            handlerSeeMore(textView, message);

        }
    }

    private void setBookmarkPhoto(ImageView imageView, String mediaUrl) {
        ImageHelper.loadImage(mContext, mediaUrl, R.drawable.empty, imageView);
    }

    private void setBookmarkFile(ImageView imageView, ASTextView textViewFileName, ASTextView textViewFileSize, BookmarksData bookmarksData) {

        if (textViewFileName != null && textViewFileSize != null) {
            textViewFileName.setText(bookmarksData.getFileName());
            textViewFileSize.setText(convertFileSize(bookmarksData.getFileSize()));
            if (bookmarksData.getType().equals("video")) {
                imageView.setImageResource(R.drawable.ic_video);
            } else if (bookmarksData.getType().equals("pdf")) {
                imageView.setImageResource(R.drawable.ic_file);
            }
        }

    }

    // Waits for the text layout before checking whether the text needs truncating
    private void handlerSeeMore(final EmoticonTextView textView, final String text) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int numLine = 3;

                try {
                    if (textView.getLayout().getLineCount() >= numLine) {
                        setTextSeeMore(textView, text);
                    } else {
                        textView.setEmoText(text);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, 100L);
    }

    /**
     * Keeps the first two laid-out lines and inspects the third, at index 2. A third line longer
     * than 20 characters is cut to its first 20 and followed by "... See More"; for example, a
     * third line of the 26 letters a to z keeps "abcdefghijklmnopqrst". A third line that is
     * shorter but contains a line break is cut at that break, or dropped entirely when it is just
     * "\n". Otherwise the full text is shown. In every case a tap on the text opens the edit
     * screen with the untruncated message.
     */
    private void setTextSeeMore(final EmoticonTextView textView, final String text) {
        int lineNumber = 2;
        // Offsets come from the view's layout and are applied to the raw message string, so both
        // must contain the same characters for the cut to land on line boundaries.
        String subString = text.substring(textView.getLayout().getLineStart(lineNumber), textView.getLayout().getLineEnd(lineNumber));
        String firstStr = text.substring(0, textView.getLayout().getLineStart(lineNumber));
        if (subString.length() > 20) {
            String temp = "";
            temp = firstStr + subString.substring(0, 20) + mSeeMore;
            textView.setEmoText(setUpSeeMore(temp));
        } else if (subString.contains("\n")) {
            String temp = "";
            if (subString.equals("\n")) {
                temp = firstStr + mSeeMore;
            } else {
                int indexLineBreak = subString.indexOf("\n");
                temp = firstStr + subString.substring(0, indexLineBreak) + mSeeMore;
            }

            textView.setEmoText(setUpSeeMore(temp));
        } else {
            textView.setEmoText(text);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookmarksEditActivity.class);
                intent.putExtra("bookmark_text", text);
                mContext.startActivity(intent);
            }
        });
    }

    private SpannableStringBuilder setUpSeeMore(String text) {
        SpannableStringBuilder spanSeeMore = new SpannableStringBuilder(text);
        // The span starts nine characters before the end of the string (12 minus 3), covering
        // exactly " See More" when the string ends with mSeeMore.
        spanSeeMore.setSpan(new ForegroundColorSpan(Color.BLUE), text.length() - (mSeeMore.length() - 3), text.length(), 33);
        return spanSeeMore;
    }

    /**
     * Reparses a "yyyy-MM-dd HH:mm:ss" timestamp into an English month-day-year form. If parsing
     * fails, the input string is returned unchanged.
     */
    private String convertDateTimeToTimeMessages(String time) {
        String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
        String NEW_FORMAT = "MMM dd, yyyy";

        String output = time;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            Date d = sdf.parse(time);
            sdf.applyPattern(NEW_FORMAT);
            output = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * The input is a byte count as a string and must parse as a float. Sizes under 1 MiB are shown
     * in whole KB and larger ones in MB with two decimals: "524288" becomes 0.5 MiB, then 512 and
     * "Size: 512KB", while "3145728" becomes "Size: 3.00MB". Zero gives the unknown-size text.
     */
    private String convertFileSize(String document) {
        float fileSize = Float.parseFloat(document) / 1048576;
        String byteSize;
        if (fileSize != 0) {
            if (fileSize < 1) {
                fileSize = Float.parseFloat(document) / 1024;
                byteSize = "Size: " + String.format("%.0f", fileSize) + "KB";
            } else {
                byteSize = "Size: " + String.format("%.2f", fileSize) + "MB";
            }
        } else {
            byteSize = "Size: Unknown File Size";
        }
        return byteSize;
    }


    /**
     * Passes this adapter as the item listener, so the choice arrives in onClick(DialogInterface,
     * int).
     */
    private void showDialogEdit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_select_option))
                .setItems(mContext.getResources().getStringArray(R.array.edit_bookmark), this)
                .create()
                .show();
    }

    public void setListPdf(List<File> listFilePdf) {
        mListPdf = listFilePdf;
    }

    /**
     * Compares bare file names only; the first match wins and its index is stored in
     * mIndexFilePdf.
     */
    private boolean checkPdfFile(String fileName) {
        if (mListPdf != null) {
            for (int i = 0; i < mListPdf.size(); i++) {
                if (mListPdf.get(i).getName().equals(fileName)) {
                    mIndexFilePdf = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps the view intent in a chooser so the user can pick a viewer, and uses NO_HISTORY so the
     * viewer is not kept on the back stack; if no app can handle the intent, a toast is shown
     * instead.
     */
    private void intentOpenFilePdf(File file) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), "application/pdf");
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Intent intent = Intent.createChooser(target, "Open File");
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "Please install PDF reader.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parameters are the file URL and the row position as a decimal string. The Boolean result
     * reports whether FileDownloader succeeded.
     */
    private class DownloadFile extends AsyncTask<String, Long, Boolean> {

        private ProgressDialog progressDialog;

        private FileDownloader fileDownloader;

        private String fileUrl;
        private int indexFile;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts: the dialog is indeterminate and
            // cancelable, and it is handed to the downloader.
            progressDialog = ProgressDialog.show(mContext, "Downloading", "please wait", true, true);
            progressDialog.show();

            fileDownloader = new FileDownloader();
            fileDownloader.setProgressDialog(progressDialog);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            fileUrl = strings[0];
            indexFile = Integer.parseInt(strings[1]);
            String extStorageDirectory = SharedInfo.GET_DOWNLOAD_PDF_FILE_PATH(mContext);
            File folder = new File(extStorageDirectory, "pdf");

            // mkdir creates only this last folder, so the base download path must already exist.
            if (!folder.exists()) {
                folder.mkdir();
            }
            return fileDownloader.downloadFile(fileUrl, folder);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success, the file's name and byte length are saved to the stored bookmark and
            // mirrored into the in-memory item, so the row shows the new size and later taps find
            // the file through checkPdfFile.
            if (result) {
                File file = fileDownloader.getFile();

                mBookmarksHelper.updateBookmarkPdf(mArrayListBookmark.get(indexFile).getBookmarkId(),
                        file.getName(),
                        Long.toString(file.length())
                );

                mArrayListBookmark.get(indexFile).setFileName(file.getName());
                mArrayListBookmark.get(indexFile).setFileSize(Long.toString(file.length()));

                notifyDataSetChanged();

                intentOpenFilePdf(fileDownloader.getFile());

                // Requires setListPdf to have been given a list that accepts additions.
                mListPdf.add(fileDownloader.getFile());
            } else {
                // Fall back to viewing the PDF online
                Intent intentSocial = new Intent(mContext, SocialActivity.class);
                intentSocial.putExtra("title", "PDF");
                String loadingUrl = "http://docs.google.com/gview?embedded=true&url=" + fileUrl;
                intentSocial.putExtra("url", loadingUrl);
                mContext.startActivity(intentSocial);
            }
            progressDialog.dismiss();
        }
    }
}
