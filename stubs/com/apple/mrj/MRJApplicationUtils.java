// Stand-in for Apple's MRJ toolkit (com.apple.mrj), which cannot be had; written from the calls
// in this project. It is used only on a Mac; here it only keeps the registered handlers, and no
// system menu calls them.
package com.apple.mrj;

/** Registers the handlers for the Mac application menu and for opened documents. */
public class MRJApplicationUtils {

    private static MRJAboutHandler aboutHandler;
    private static MRJQuitHandler quitHandler;
    private static MRJOpenDocumentHandler openDocumentHandler;

    public static void registerAboutHandler(MRJAboutHandler handler) {
        aboutHandler = handler;
    }

    public static void registerQuitHandler(MRJQuitHandler handler) {
        quitHandler = handler;
    }

    public static void registerOpenDocumentHandler(MRJOpenDocumentHandler handler) {
        openDocumentHandler = handler;
    }
}
