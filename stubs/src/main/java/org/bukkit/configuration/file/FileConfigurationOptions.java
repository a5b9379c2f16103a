// Stand-in for the Bukkit API, not the real one: copyDefaults writes missing defaults on save; the header is written as # lines.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	boolean copyDefaults;
	String header;

	public FileConfigurationOptions copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public FileConfigurationOptions header(String header) {
		this.header = header;
		return this;
	}
}
