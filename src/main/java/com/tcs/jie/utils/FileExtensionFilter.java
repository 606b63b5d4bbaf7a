/*
 * Swing file-chooser filter that accepts directories and files whose last extension equals one of
 * one or two given extensions. It accepts everything when the extension is "all", which the
 * no-argument constructor sets. getDescription picks a fixed label for a few known extensions.
 */
package com.tcs.jie.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {

	private String extension;
	private String alternateExtension;

	public FileExtensionFilter(String extension) {
		this.extension = null;
		alternateExtension = null;
		this.extension = extension;
	}

	public FileExtensionFilter(String extension,
			String alternateExtension) {
		this.extension = null;
		this.alternateExtension = null;
		this.extension = extension;
		this.alternateExtension = alternateExtension;
	}

	public FileExtensionFilter() {
		this.extension = null;
		alternateExtension = null;
		extension = "all";
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		if (extension.equals("all"))
			return true;
		if (file.isFile()) {
			String s = file.getName();
			int i = s.lastIndexOf('.');
			// A dot must exist and be neither the first nor the last character: "key.pfx" gives
			// "pfx", while ".pfx" and "key." match nothing.
			if (i > 0 && i < s.length() - 1) {
				// The file's extension is lowercased, so "KEY.PFX" yields "pfx"; the stored
				// extensions are compared as given.
				String s1 = s.substring(i + 1).toLowerCase();
				if (s1.equals(extension))
					return true;
				if (s1.equals(extension) || s1.equals(alternateExtension))
					return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		if (extension.equals("dll"))
			return "Dynamic Link Library(*.dll)";
		if (extension.equals("db"))
			return "DB file(*.db)";
		if (extension.equals("so"))
			return "Shared Object(*.so)";
		// The pfx label needs alternateExtension to equal "p12"; any other pair falls through to
		// the all-files text.
		if (extension.equals("pfx") && alternateExtension.equals("p12"))
			return "Personal information Exchange(*.pfx or *.p12)";
		else
			return "All Files (*.*)";
	}
}
