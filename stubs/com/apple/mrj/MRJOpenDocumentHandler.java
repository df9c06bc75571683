// Stand-in for Apple's MRJ toolkit (com.apple.mrj), which cannot be had; written from the calls
// in this project. It is used only on a Mac.
package com.apple.mrj;

import java.io.File;

/** Handles a document the system asks the application to open. */
public interface MRJOpenDocumentHandler {

    void handleOpenFile(File file);
}
