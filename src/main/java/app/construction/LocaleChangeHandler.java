/*
 * On a locale change, empties the inspector's four shared caches, recreates the "nothing shown"
 * label in the new language and rebuilds the panel. The next rebuild therefore builds every label
 * and component afresh with new translations.
 */
package app.construction;

import java.util.Locale;

public class LocaleChangeHandler implements LocaleListener {
    private final InspectorPanel panel;

    private LocaleChangeHandler(InspectorPanel panel)
    {
        this.panel = panel;
    }

    public void onLocaleChanged(Locale locale) {
        InspectorPanel.getLabelComponents().clear();
        InspectorPanel.getMainComponents().clear();
        InspectorPanel.getTextFieldComponents().clear();
        InspectorPanel.getEditors().clear();
        InspectorPanel.nothingShownLabel = Widgets.createLabel(Localizer.translate("inspector.nothingshown"));
        this.panel.rebuild();
    }

    public LocaleChangeHandler(InspectorPanel panel, InspectorPanelListener unused)
    {
        // Only the panel is stored; the second argument is not kept.
        this(panel);
    }
}
