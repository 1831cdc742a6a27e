package app.construction;

/**
 * A colour control as Widgets.createColorButton hands it out: a labelled, named Target. It
 * declares no members of its own.
 */
public interface ColorSource extends Target {
}
