package com.vellelia.mylife.camera.utils;

import com.vellelia.mylife.camera.datamodels.Frame;
import com.vellelia.mylife.camera.datamodels.Sticker;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where the camera's stickers and frames live, and the lists the photo editor shows. The paths are
 * set by CheckSystemActivity; initStickers fills the lists from them.
 */
public class CameraUtils {

	/**
	 * Null until set; a null path gives no stickers or frames.
	 */
	public static String PATH_STICKERS;
	public static String PATH_FRAMES;
	public static String PATH_FRAMES_43;
	public static String PATH_FRAMES_11;

	/** Number of stickers in each set, in set order. */
	public static List<Integer> sStickerSets = new ArrayList<Integer>();
	/**
	 * The stickers of every set in order. Each set is padded with empty-path entries up to whole
	 * pages of 9, so set n starts on a page boundary.
	 */
	public static List<Sticker> stickerItems = new ArrayList<Sticker>();
	/** The frames; index 0 stands for "no frame" and has no image. */
	public static List<Frame> frameItems = new ArrayList<Frame>();

	/**
	 * Sticker sets are the folders under PATH_STICKERS, their PNGs the stickers. Frames are the
	 * square (1x1) PNGs of the bundled frames folder, then of each downloaded frame set; a frame's
	 * thumbnail is the file of the same name in its "thumb" folder, or the frame itself.
	 */
	public static void initStickers() {
		// Clearing first makes a second call a full reload, not an append.
		sStickerSets.clear();
		stickerItems.clear();
		frameItems.clear();

		for (File set : listSorted(PATH_STICKERS, DIRECTORIES)) {
			File[] stickers = listSorted(set.getPath(), PNGS);
			// An empty set adds no count and no padding, so sStickerSets stays in step with the
			// pages.
			if (stickers.length == 0) {
				continue;
			}
			sStickerSets.add(stickers.length);
			for (File sticker : stickers) {
				stickerItems.add(new Sticker(sticker.getPath()));
			}
			// E.g. a set of 11 after one full page: 9 + 11 = 20 entries, padded to 27.
			while (stickerItems.size() % 9 != 0) {
				stickerItems.add(new Sticker(""));
			}
		}

		// "none" names no file, so the picker shows an empty slot that can still be tapped.
		frameItems.add(new Frame("", "none"));
		// Bundled square frames come first, right after "none".
		addFrames(PATH_FRAMES_11);
		for (File set : listSorted(PATH_FRAMES, DIRECTORIES)) {
			String setPath = set.getPath();
			// Plain string comparison, so PATH_FRAMES_11 and PATH_FRAMES_43 must match getPath()
			// exactly, with no trailing slash.
			if (!setPath.equals(PATH_FRAMES_11) && !setPath.equals(PATH_FRAMES_43)) {
				addFrames(setPath + "/Frame_1x1");
			}
		}
	}

	private static void addFrames(String folderPath) {
		for (File frame : listSorted(folderPath, PNGS)) {
			// A thumbnail is matched to its frame by file name only.
			File thumb = new File(folderPath + "/thumb", frame.getName());
			frameItems.add(new Frame(frame.getPath(), thumb.exists() ? thumb.getPath() : frame.getPath()));
		}
	}

	/**
	 * An empty array when the folder is missing.
	 */
	private static File[] listSorted(String folderPath, FileFilter filter) {
		if (folderPath == null) {
			return new File[0];
		}
		File[] files = new File(folderPath).listFiles(filter);
		if (files == null) {
			return new File[0];
		}
		// Sorted by path, so "10" comes before "2"; this order fixes sets, stickers and frames.
		Arrays.sort(files);
		return files;
	}

	/** Set folders; hidden and "__MACOSX" folders are left out. */
	private static final FileFilter DIRECTORIES = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isDirectory() && !file.getName().startsWith(".") && !file.getName().startsWith("__");
		}
	};

	/** PNG files; hidden ones and "_"-prefixed ones such as a set's "_tab.png" icon are left out. */
	private static final FileFilter PNGS = new FileFilter() {
		@Override
		public boolean accept(File file) {
			String name = file.getName();
			return file.isFile() && name.toLowerCase().endsWith(".png") && !name.startsWith(".") && !name.startsWith("_");
		}
	};
}
