/*
 * Forwards inspector callbacks to a panel: a refresh always updates the values, a changed
 * attribute only when its tab is the one shown.
 */
package app.construction;

public class InspectorPanelListener implements InspectorListener {
    private final InspectorPanel panel;

    public InspectorPanelListener(InspectorPanel panel) {
        this.panel = panel;
    }

    public void onRefresh() {
        panel.updateValues();
    }

    public void onAttributeChanged(Attribute2 attribute) {
        // The model's value field is read directly; it holds the id of the shown tab.
        int activeTab = panel.tabModel.value;
        if (attribute.getTab() == activeTab)
            panel.updateValues();
    }
}
