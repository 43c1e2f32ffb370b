// Stand-in for the host application's server file system.
package com.obvezo.stubs;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A local folder that the server file choosers browse as the file system's only root.
 */
public class StubServerFileSystemView extends FileSystemView {
	private final File root;

	public StubServerFileSystemView(File root) {
		this.root = root.getAbsoluteFile();
	}

	public File[] getRoots() {
		return new File[] { root };
	}

	public boolean isRoot(File file) {
		return root.equals(file.getAbsoluteFile());
	}

	public File getHomeDirectory() {
		return root;
	}

	public File getDefaultDirectory() {
		return root;
	}

	/** Returns the parent folder, or null at the root (the chooser cannot leave the server folder). */
	public File getParentDirectory(File directory) {
		return directory == null || isRoot(directory) ? null : super.getParentDirectory(directory);
	}

	public File createNewFolder(File containingDirectory) throws IOException {
		File folder = new File(containingDirectory, "NewFolder");
		for (int i = 2; folder.exists(); i++) {
			folder = new File(containingDirectory, "NewFolder" + i);
		}
		if (!folder.mkdir()) {
			throw new IOException("Cannot create " + folder);
		}
		return folder;
	}
}
