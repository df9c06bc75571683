/*
 * A Move mode under its own type, with no members of its own.
 */
package de.telnetec.modes;

public class Select extends Move {
}
