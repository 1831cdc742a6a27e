package de.telnetec.modes;

import app.construction.AbstractMode;

/**
 *
 * Stub to allow modes to be empty.
 *
 */
public class NullMode extends AbstractMode{

}
