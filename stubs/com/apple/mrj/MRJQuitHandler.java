// Stand-in for Apple's MRJ toolkit (com.apple.mrj), which cannot be had; written from the calls
// in this project. It is used only on a Mac.
package com.apple.mrj;

/** Handles the Quit item of the application menu. */
public interface MRJQuitHandler {

    void handleQuit();
}
