// Stand-in for the OpenMath library (nl.tue.win.riaca.openmath), which cannot be had;
// written from the calls in this project.
package nl.tue.win.riaca.openmath.lang;

/**
 * An OpenMath object. Subclasses compare by value, so an object read back from its XML form
 * equals the one that was written.
 */
public abstract class OMObject {
}
