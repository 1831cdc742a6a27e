package app.construction;

/**
 * What a Widget is placed on; the widget keeps it as its parent. It declares no members of its
 * own.
 */
public interface WidgetHost {
}
