/*
 * Saves and restores a GameScene to one file in the app's cache directory, and the play mode picks
 * which file. Each public method gets the path through resolvePath and returns false when no
 * activity or cache directory is available. save and load only open object streams and hand them
 * to the scene's own serialize and deserialize, so the file format is whatever those methods
 * write. Failures are printed and reported as false rather than thrown.
 */
package reversi;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import scene.GameScene;
import app.engine.Director;

public class GameSaveStore {
	
	private final String singlePlayFileName = "reversi_saved_data_single_play";
	private final String twoPlayFileName = "reversi_saved_data_two_play";
	private final String arcadePlayFileName = "reversi_saved_data_arcade_play";
	
	private final int playMode;
	private String savePath = null;
	
	public GameSaveStore(int playMode) {
		this.playMode = playMode;
	}
	
	
	/**
	 * Mode 1 picks the single-play file, 2 the two-play file and any other value the arcade file.
	 * The path is cached only once it is non-null, so a call made before the activity exists
	 * returns null and a later call tries again.
	 */
	private String resolvePath() {
		
		if (this.savePath == null) {
			
			Context activity = Director.sharedDirector().getActivity();
			if (activity != null) {
				
				File cacheRoot = activity.getCacheDir();
				if (cacheRoot != null) {
					
					StringBuilder stringBuilder = new StringBuilder();
					String cachePath = cacheRoot.getPath();
					stringBuilder.append(cachePath);
					// A separator is added only when the cache path does not already end with one,
					// which avoids a doubled separator.
					if (!cachePath.endsWith(File.separator)) {
						stringBuilder.append(File.separator);
					}
					
					switch (this.playMode) {
					case 1:
						stringBuilder.append(this.singlePlayFileName);
						break;
					case 2:
						stringBuilder.append(this.twoPlayFileName);
						break;
					default:
						stringBuilder.append(this.arcadePlayFileName);
						break;
					}
					
					this.savePath = stringBuilder.toString();
				}
			}
		}
		
		return this.savePath;
	}
	
	public boolean deleteSavedData() {
		
		String path = this.resolvePath();
		if (path != null) {
			File file = new File(path);
			// A missing file also gives false, so false does not show whether a save ever existed.
			if (file.exists()) {
				return file.delete();
			}
		}
		
		return false;
	}
	
	public boolean hasSavedData() {
		
		String path = this.resolvePath();
		if (path != null) {
			File file = new File(path);
			// An existing but zero-length file counts as no saved data.
			if (file.exists() && 0 < file.length()) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean load(GameScene gameScene) {
		
		if (gameScene != null) {
			
			String path = this.resolvePath();
			if (path != null) {
			
				boolean result = false;
				
				FileInputStream fileInputStream = null;
				ObjectInputStream objectInputStream = null;
				try {
					fileInputStream = new FileInputStream(path);
					objectInputStream = new ObjectInputStream(fileInputStream);
					
					gameScene.deserialize(objectInputStream);
					// This is reached only if deserialize returns normally; any exception,
					// including a missing file, leaves the result false.
					result = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// ObjectInputStream.close also closes the file stream, so the second close
						// matters only when building the object stream failed.
						if (objectInputStream != null) {
							objectInputStream.close();
						}
						if (fileInputStream != null) {
							fileInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				return result;
			}
		}
		
		return false;
	}
	
	public boolean save(GameScene gameScene) {
		
		if (gameScene != null) {
			
			String path = this.resolvePath();
			if (path != null) {
			
				boolean result = false;
				
				FileOutputStream fileOutputStream = null;
				ObjectOutputStream objectOutputStream = null;
				try {
					// Opening the file truncates any earlier save before the scene is written.
					fileOutputStream = new FileOutputStream(path);
					objectOutputStream = new ObjectOutputStream(fileOutputStream);
					
					gameScene.serialize(objectOutputStream);
					// Flushing here lets a failed write report failure instead of success.
					objectOutputStream.flush();
					result = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (objectOutputStream != null) {
							objectOutputStream.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				return result;
			}
		}
		
		return false;
	}
}
