/*
 * Keeps readable files in most-recently-used order, newest last, dropping the oldest once the
 * count exceeds maxSize. saveAll numbers the still-readable ones from 0 into Preferences.
 */
package app.ui;

import java.io.File;
import java.util.Vector;

public class RecentFiles {

  private Vector files;

  private int maxSize;

  public RecentFiles(int maxSize) {
    files = new Vector();
    this.maxSize = maxSize;
  }

  public void add(String pathname) {
    File f = new File(pathname);

    addFile(f);
  }

  public void addFile(File f) {
    File f2 = new File(f.getAbsolutePath());

    if (f2.canRead()) {
      // Removing first moves a file added again to the end instead of listing it twice.
      files.removeElement(f2);
      files.addElement(f2);
    }

    if (files.size() > maxSize) {
      files.removeElementAt(0);
    }
  }

  public void saveAll() {
    int filecount = 0;

    for (int i = 0; i < files.size(); i++) {
      File f = (File) files.elementAt(i);
      if (f.canRead()) {
        Preferences.addRecentFile(filecount++, f);
      }
    }
  }

  public Vector getFiles() {
    return (Vector) files.clone();
  }
}
