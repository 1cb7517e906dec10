/*
 * Downloads a zip over HTTP on a new thread and extracts its entries under a base directory,
 * reporting start, byte progress, finish and failures to an Android Handler with the codes
 * declared here. unzipUrl stores the handler and a listener, then the worker thread calls connect,
 * which passes the response stream to the listener; the listener runs ProcessZip or
 * ProcessZipSticker on that same thread. The sticker variant files entries under the folder set by
 * setNameFolder and tags its messages with that id.
 */
package com.vellelia.mylife.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Decompress {
	public static final int MSG_IOException_TIMEOUT = 303;
	public static final int MSG_FIN_EXTRACT_ZIP = 302;
	public static final int MSG_START_EXTRACT_ZIP = 301;
	public static final int MSG_FIN_EXTRACT_ZIP_STICKER = 888;
	public static final int MSG_INPROGRESS = 222;
	public static final int MSG_FileNotFoundException = 304;
	public static final int MSG_ClientProtocolException = 305;
	/**
	 * Names are appended to _location as plain strings, so it must end with a separator: base
	 * "/s/" and entry "a.png" give "/s/a.png", while base "/s" gives "/sa.png", which _entryFile
	 * rejects.
	 */
	private String _location;
	private String idSticker = "";
	/**
	 * One 10240-byte buffer per instance, reused for every read.
	 */
	private byte[] buf = new byte[10240];
	/**
	 * progress is only ever added to, so it counts bytes across all entries of the archive and
	 * across every extraction by this instance.
	 */
	private int progress = 0;
	/**
	 * Static, so each connect overwrites the one value all instances share; it holds the entity
	 * length, which the HTTP library reports as -1 when unknown, or 0 when there is no entity.
	 */
	public static long CONTENT_LENGTH = 0;

	private Handler mHan;
	private HttpEventListener httplistener;

	public Decompress(String location) {
		_location = location;

		// Creates the base directory itself, since an empty name appends nothing to _location.
		_dirChecker("");
	}

	public void unzipUrl(final String url, ProgressBar progressBar, Handler han)
			throws FileNotFoundException, IOException {
		mHan = han;
		httplistener = new HttpEventListener() {
			@Override
			public void dataReceived(InputStream im, int code) {
				try {
					ProcessZip(im);
				} catch (FileNotFoundException e) {
					mHan.sendEmptyMessage(MSG_FileNotFoundException);
					e.printStackTrace();
				} catch (IOException e) {
					mHan.sendEmptyMessage(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}

			@Override
			public void dataError(String msg, int code) {
				mHan.sendEmptyMessage(MSG_IOException_TIMEOUT);
			}
		};

		// The request and the whole extraction run on this thread; messages reach the caller on
		// the handler's own thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					connect(url);
				} catch (ClientProtocolException e) {
					mHan.sendEmptyMessage(MSG_ClientProtocolException);
					e.printStackTrace();
				} catch (IOException e) {
					mHan.sendEmptyMessage(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Must be called before unzipUrl; the id is read during extraction to choose the folder and to
	 * tag every sticker message.
	 */
	public void setNameFolder(String idSticker) {
		this.idSticker = idSticker;
	}

	public void unzipUrl(final String url, Handler han)
			throws FileNotFoundException, IOException {
		mHan = han;
		httplistener = new HttpEventListener() {
			@Override
			public void dataReceived(InputStream im, int code) {
				try {
					ProcessZipSticker(im);
				} catch (FileNotFoundException e) {
					sendStickerFail(MSG_FileNotFoundException);
					e.printStackTrace();
				} catch (IOException e) {
					sendStickerFail(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}

			@Override
			public void dataError(String msg, int code) {
				sendStickerFail(MSG_IOException_TIMEOUT);
			}
		};

		new Thread(new Runnable() {
			public void run() {
				try {
					connect(url);
				} catch (ClientProtocolException e) {
					sendStickerFail(MSG_ClientProtocolException);
					e.printStackTrace();
				} catch (IOException e) {
					sendStickerFail(MSG_IOException_TIMEOUT);
					e.printStackTrace();
				}
			}
		}).start();

	}

	/** Failure messages of a sticker download carry its id, as its progress and finish do. */
	private void sendStickerFail(int what) {
		Message msg = mHan.obtainMessage(what);
		Bundle d = new Bundle();
		d.putString("sticker_id", idSticker);
		msg.setData(d);
		mHan.sendMessage(msg);
	}

	/**
	 * Extracts on the caller's thread, sending messages only if an earlier unzipUrl stored a
	 * handler; errors are only printed.
	 */
	public void unzipFile(InputStream in) {
		try {
			ProcessZip(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void ProcessZipSticker(InputStream in)
			throws FileNotFoundException, IOException {
		if (mHan != null) {
			mHan.sendEmptyMessage(MSG_START_EXTRACT_ZIP);
		}
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;
		while ((ze = zin.getNextEntry()) != null) {
			if (ze.isDirectory()) {
				if (idSticker.length() > 0) {
					_entryFile(idSticker);
					_dirChecker(idSticker);
				} else {
					_entryFile(ze.getName());
					_dirChecker(ze.getName());
				}
			} else {
				// Ensures the sticker folder exists before writing, because this path does not
				// create parent directories itself.
				_dirChecker(idSticker);
				String stickerName = "";
				if (idSticker.length() > 0) {
					// Keeps only the last path part, so "set/a.png" is written as idSticker +
					// "/a.png".
					stickerName = idSticker + "/" + ze.getName().substring(ze.getName().lastIndexOf('/') + 1);
				} else {
					stickerName = ze.getName();
				}

				FileOutputStream fout = new FileOutputStream(
						_entryFile(stickerName));

				int c = zin.read(buf);
				while (c != -1) {
					fout.write(buf, 0, c);
					if (mHan != null) {
						Message msg = mHan.obtainMessage(MSG_INPROGRESS);
						Bundle d = new Bundle();
						// The running byte total of extracted data is sent after each buffer is
						// written, a count rather than a percentage.
						progress += c;
						d.putInt("progress", progress);
						d.putString("sticker_id", idSticker);
						msg.setData(d);
						mHan.sendMessage(msg);
					}
					c = zin.read(buf);
				}

				zin.closeEntry();
				fout.close();
			}
		}
		zin.close();
		if (mHan != null) {
			Message msg = mHan.obtainMessage(MSG_FIN_EXTRACT_ZIP_STICKER);
			Bundle d = new Bundle();
			d.putString("sticker_id", idSticker);
			msg.setData(d);
			mHan.sendMessage(msg);
		}
	}

	protected void ProcessZip(InputStream in) throws FileNotFoundException,
			IOException {
		if (mHan != null) {
			mHan.sendEmptyMessage(MSG_START_EXTRACT_ZIP);
		}
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;
		while ((ze = zin.getNextEntry()) != null) {
			if (ze.isDirectory()) {
				if (idSticker.length() > 0) {
					_entryFile(idSticker);
					_dirChecker(idSticker);
				} else {
					_entryFile(ze.getName());
					_dirChecker(ze.getName());
				}
			} else {
				_dirChecker(idSticker);
				String stickerName = "";
				if (idSticker.length() > 0) {
					stickerName = idSticker + "/" + ze.getName().substring(ze.getName().lastIndexOf('/') + 1);
				} else {
					stickerName = ze.getName();
				}

				File outFile = _entryFile(stickerName);
				// Unlike the sticker path, this creates any nested parent directories of the entry
				// before opening it.
				outFile.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(outFile);

				int c = zin.read(buf);
				while (c != -1) {
					fout.write(buf, 0, c);
					if (mHan != null) {
						Message msg = mHan.obtainMessage(MSG_INPROGRESS);
						Bundle d = new Bundle();
						progress += c;
						d.putInt("progress", progress);
						msg.setData(d);
						mHan.sendMessage(msg);
					}

					c = zin.read(buf);
				}

				zin.closeEntry();
				fout.close();
			}
		}
		zin.close();
		if (mHan != null) {
			mHan.sendEmptyMessage(MSG_FIN_EXTRACT_ZIP);
		}
	}

	/**
	 * Throws IOException when the canonical target is not strictly inside the canonical base, so
	 * an entry such as "../x" ends extraction and the caller's failure message is sent.
	 */
	private File _entryFile(String name) throws IOException {
		File base = new File(_location.length() > 0 ? _location : ".")
				.getCanonicalFile();
		File target = new File(_location + name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	private void _dirChecker(String dir) {
		File f = new File(_location + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	public void connect(String url) throws ClientProtocolException, IOException {

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpget);
		HttpEntity entity = response.getEntity();
		int code = response.getStatusLine().getStatusCode();
		CONTENT_LENGTH = entity != null ? entity.getContentLength() : 0;
		// Only a 200 response with a body is extracted; any other status, or a missing entity,
		// goes to dataError with the status code.
		if (entity != null && code == 200) {
			InputStream instream = entity.getContent();
			httplistener.dataReceived(instream, code);
		} else {
			httplistener.dataError("error", code);
		}

	}

	public interface HttpEventListener {
		void dataError(String msg, int code);

		void dataReceived(InputStream im, int code);
	}

}
