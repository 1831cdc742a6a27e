package de.telnetec.actions;

import app.construction.CaptureLoadAction;

/**
 * The toolbar's entry for replaying a recorded session (.cap): the toolbar names its actions in
 * this package, and the replay itself is CaptureLoadAction's, whose logger bears this name.
 */
public class LoadCaptureFromFile extends CaptureLoadAction {
}
