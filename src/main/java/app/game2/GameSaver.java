/*
 * Saves and restores an AtaxxGameScene to a file in the app's cache directory, one file per play
 * mode, using Java object streams; the scene's own serialize and deserialize decide what is
 * written. The file path is built lazily from the Director's activity and kept after the first
 * success. save, load, hasSavedData and deleteSavedData each return false instead of throwing when
 * no path can be built or an I/O step fails.
 */
package app.game2;

import android.content.Context;

import app.scene3.AtaxxGameScene;
import app.engine.Director;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameSaver {
	private final int mode;
	private final String singlePlayFile = "saved_data_single_play";
	private final String twoPlayFile = "saved_data_two_play";
	private final String arcadePlayFile = "saved_data_arcade_play";
	private String savePath = null;

	/**
	 * Returns null while the activity or its cache directory is unavailable; because null is not
	 * stored, a later call tries again.
	 */
	private String resolveSavePath() {
		if (this.savePath == null) {
			final Context activity = Director.sharedDirector().getActivity();
			if (activity == null) {
				return null;
			}

			final File file = activity.getCacheDir();
			final String cacheDirPath;
			if (file == null) {
				return null;
			} else {
				cacheDirPath = file.getPath();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(cacheDirPath);
			// Adds a separator only when it is missing, so a path that already ends in one does
			// not get a doubled separator.
			if (!cacheDirPath.endsWith(File.separator)) {
				sb.append(File.separator);
			}
			final String fileName;
			if (this.mode == 1) {
				fileName = singlePlayFile;
			} else if (this.mode == 2) {
				fileName = twoPlayFile;
			} else {
				fileName = arcadePlayFile;
			}
			sb.append(fileName);
			this.savePath = sb.toString();
		}

		return this.savePath;
	}

	public GameSaver(int mode) {
		super();
		this.mode = mode;
	}

	public boolean deleteSavedData() {
		final String fileName = resolveSavePath();
		if (null != fileName) {
			final File file = new File(fileName);
			if (file.exists()) {
				return file.delete();
			}
		}
		return false;
	}

	public boolean hasSavedData() {
		final String fileName = resolveSavePath();
		if (null != fileName) {
			final File file = new File(fileName);
			// An empty file counts as no saved game.
			if (file.exists() && file.length() > 0L) {
				return true;
			}
		}
		return false;
	}

	public boolean load(AtaxxGameScene dataSource) {
		if (null != dataSource) {
			final String fileName = resolveSavePath();
			if (fileName != null) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(fileName);
					ois = new ObjectInputStream(fis);
					dataSource.deserialize(ois);
					// The finally block still runs after this return, so the streams are closed on
					// success as well as on failure.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (ois != null) {
							ois.close();
						}
						if (fis != null) {
							fis.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}

		return false;
	}

	public boolean save(AtaxxGameScene dataSource) {
		if (null != dataSource) {
			final String fileName = resolveSavePath();
			if (fileName != null) {
				FileOutputStream fos = null;
				ObjectOutputStream oos = null;
				try {
					fos = new FileOutputStream(fileName);
					oos = new ObjectOutputStream(fos);
					dataSource.serialize(oos);
					// Flushing here lets a failed write report failure instead of success.
					oos.flush();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (oos != null) {
							oos.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}

		return false;
	}
}
