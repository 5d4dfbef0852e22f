/*
 * Stand-in for Elexis (ch.elexis.core.data.activator.CoreHub), the host program that Syvator extends.
 * Not Elexis: the local configuration is a properties file in the user's Elexis directory.
 */
package ch.elexis.core.data.activator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class CoreHub {

	public static final Settings localCfg = new Settings(new File(getWritableUserDir(), "localCfg.properties"));

	public static File getWritableUserDir(){
		File userDir = new File(System.getProperty("user.home"), "elexis");
		userDir.mkdirs();
		return userDir;
	}

	public static class Settings {

		private final File file;
		/**
		 * This stub never loads the file, so each run starts empty and flush overwrites earlier
		 * values; Elexis keeps local settings across runs.
		 */
		private final Properties values = new Properties();

		Settings(File file){
			this.file = file;
		}

		public void set(String key, String value){
			values.setProperty(key, value);
		}

		public void flush(){
			try (OutputStream out = new FileOutputStream(file)) {
				values.store(out, null);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
