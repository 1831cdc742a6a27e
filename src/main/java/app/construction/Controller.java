package app.construction;

/**
 * Drives a tool tree shown as a round menu (ModeController). It declares no members of its own.
 */
public interface Controller {
}
