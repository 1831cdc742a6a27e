/*
 * A dialog that shows the attributes of inspected objects, grouped into tabs. inspect and
 * uninspect walk an AttributeInfo tree, adding or removing each attribute in the ElementIndex of
 * its tab; a change on the shown tab sets needsRefresh, and the walk then ends with rebuild.
 * rebuild lays out one row per attribute of the current tab, in a style chosen by Settings flags,
 * and then fills the editors through updateValues. Components, labels, text fields and editors are
 * cached per attribute in static maps shared by all panels, built on first use and emptied by
 * LocaleChangeHandler.
 */
package app.construction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class InspectorPanel implements AttributeObserver {
    private static final Logger log = Logger.getLogger("de.telnetec.inspector.AbstractInspector");

    /**
     * Static caches keyed by attribute and shared by every InspectorPanel; LocaleChangeHandler
     * clears all four together.
     */
    private static HashMap componentsByAttr = new HashMap();
    private static HashMap textFieldComponents = new HashMap();
    private static HashMap editors = new HashMap();
    private static HashMap labelComponents = new HashMap();

    /**
     * One factory reused for every attribute; loadComponents must read its results straight after
     * accept.
     */
    private EditorFactory attributeFilter = new EditorFactory();
    /**
     * tabs[i] holds the attributes of the tab whose id is tabIds[i]; tabIndexOf converts an id to
     * that position.
     */
    private int[] tabIds;
    public ElementIndex[] tabs;
    private BoundedComponent frame;
    private LayoutContainer content;
    /** The row of tab buttons; it wraps where the frame is narrowed to the screen. */
    private Container tabButtons;
    /**
     * Holds the id, not the index, of the shown tab; once buildFrame has run, setting it rebuilds
     * through the observer added there.
     */
    public ObservableValue tabModel = new ObservableValue("InspectorGroup", 0);

    public InspectorListener listener = new InspectorPanelListener(this);
    private LocaleChangeHandler localeListener = new LocaleChangeHandler(this, null);
    /**
     * Set when an attribute of the shown tab is added or removed; rebuild clears it.
     */
    private boolean needsRefresh = false;

    public static Enableable nothingShownLabel = Widgets.createLabel(Localizer.translate("inspector.nothingshown"));

    /**
     * tabIds needs at least one entry, because its first id is the tab shown first.
     */
    public InspectorPanel(int[] tabIds) {
        this.tabIds = tabIds;

        tabs = new ElementIndex[tabIds.length];

        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new ElementIndex();
            // Each tab's index reports additions and removals back to this panel as an
            // AttributeObserver.
            tabs[i].addListener(this);
        }

        // Set before buildFrame, so the observer that rebuilds is not attached yet and nothing is
        // laid out here.
        tabModel.setValue(tabIds[0]);
        buildFrame();
    }

    private void buildFrame() {
        this.frame = Widgets.createDialog(ImageCache.getFrame(), "Inspector");
        this.frame.setLayoutManager(new BorderLayout());

        LayoutContainer buttons = Widgets.createContainer();
        // FlowLayout alignment 1 is CENTER, and the zero gaps put the tab buttons edge to edge.
        buttons.setLayout(new FlowLayout(1, 0, 0));
        tabButtons = (Container) buttons;

        for (int i = 0; i < this.tabs.length; i++) {
            // Each button is a choice bound to tabModel with its tab id, so picking one sets the
            // model and so rebuilds.
            buttons.addCell("c", Widgets.createChoice(tabModel, this.tabIds[i]));
        }

        this.frame.addConstrained("North", buttons);
        this.content = Widgets.createContainer();
        this.frame.addConstrained("Center", this.content);
        frame.setResizable(false);

        // Any change of tabModel rebuilds the content for the newly chosen tab.
        tabModel.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                rebuild();
            }
        });

        addFrameListener(new WindowAdapter() {
            // Activating the window reloads the current values into the editors, and closing it
            // goes through close.
            public void windowActivated(WindowEvent e) {
                updateValues();
            }

            public void windowClosing(WindowEvent windowEvent) {
                close();
            }
        });
    }

    public void addFrameListener(WindowListener listener) {
        frame.addWindowListener(listener);
    }

    public void rebuild() {

        log.debug("rebuilding current tab");
        if (SystemInfo.java13Apple)
            Profiler.start(this.frame.getWindow());

        // The whole tab is laid out again from scratch each time.
        this.content.removeAll();

        // lastHeader keeps the order of the last header added, so a header appears only when an
        // attribute's order is higher; orders 0, 0, 1 give headers before the first and third
        // rows.
        int lastHeader = -1;

        boolean shown = false;

        int requested = tabModel.getValue();
        // The model's value must be one of tabIds: otherwise tabIndexOf gives -1 and tabs[-1]
        // throws.
        int tabNo = this.tabIndexOf(requested);
        this.frame.setTitle(Localizer.translate("inspector." + AttributeNames.getGroupName(requested)));

        for (Iterator atts = this.tabs[tabNo].elementIterator(); atts.hasNext();) {
            shown = true;
            Attribute2 attribute = (Attribute2) atts.next();

            log.debug("handling attr " + attribute);

            if (attribute.getOrder() > lastHeader)
                lastHeader = addHeader(attribute, requested);

            if (hasFlag(attribute, "separate"))
                this.content.addCell("Cn", new HorizontalRule(150));

            // The flags are tested in this order and the first one set decides the row. Without
            // flags, the factory's compact test and then its match on the translated label choose
            // between compact, wide and labelled rows.
            if (hasFlag(attribute, "textfield"))
            {
                addTextFieldRow(attribute);
            }
            else if (hasFlag(attribute, "tightnospace"))
            {
                addTightRow(attribute);
            }
            else if (hasFlag(attribute, "tightlabel"))
            {
                addTightLabelRow(attribute);
            }
            else if (hasFlag(attribute, "nolabel"))
            {
                addNoLabelRow(attribute);
            }
            else if (attributeFilter.isCompact(attribute))
            {
                addCompactRow(attribute);
            }
            else if (attributeFilter.matches(attribute, labelKey(attribute)))
            {
                addWideRow(attribute);
            }
            else
            {
                addLabelledRow(attribute);
            }
        }
        // An empty tab shows the shared "nothing shown" label instead.
        if (!shown)
            this.content.addCell("Cn", nothingShownLabel);

        this.content.addCell("Cn", new HorizontalRule(150));
        updateValues();
        // The preferred size is reset so that fitScreen measures the buttons' natural width before
        // any earlier narrowing.
        tabButtons.setPreferredSize(null);
        fitScreen();
        this.frame.pack();
        if (SystemInfo.java13Apple)
            Profiler.stop(this.frame.getWindow());
        // A rebuild leaves no refresh pending until the next change on the shown tab.
        needsRefresh = false;
    }

    /**
     * A frame wider than the screen is narrowed to it before it is packed: the tab buttons' flow
     * wraps into as many rows as that width needs (one pack, so the window is resized once).
     */
    private void fitScreen() {
        Window window = frame.getWindow();
        if (!window.isDisplayable())
            window.addNotify(); // the frame's borders are known from here on
        // Example: screen 1000, packed frame 1200, button row 900. The borders take 300, so the
        // row gets width 700.
        int screen = SystemInfo.screenSize.width;
        Dimension packed = window.getPreferredSize();
        if (packed.width <= screen)
            return;
        // the frame's borders as packed: its width beside the row's
        int width = screen - (packed.width - tabButtons.getPreferredSize().width);
        Insets rowInsets = tabButtons.getInsets();
        int rowWidth = width - rowInsets.left - rowInsets.right;
        int rows = 1, x = 0, height = 0;
        Component[] buttons = tabButtons.getComponents();
        for (int i = 0; i < buttons.length; i++) {
            Dimension d = buttons[i].getPreferredSize();
            // A button starts a new row when it would pass rowWidth, unless it is first in its
            // row, so a button wider than the row still gets a row of its own. With rowWidth 200
            // and 80-wide buttons, the third starts row 2.
            if (x > 0 && x + d.width > rowWidth) {
                rows++;
                x = 0;
            }
            x += d.width;
            // Every row is given the height of the tallest button, so 2 rows of 25 make 50 plus
            // the insets.
            height = Math.max(height, d.height);
        }
        tabButtons.setPreferredSize(new Dimension(width,
                rows * height + rowInsets.top + rowInsets.bottom));
    }

    public static boolean hasFlag(Attribute2 attribute, String flag) {
        // Reads the boolean setting "inspector.<attribute name>.<flag>".
        return Settings.getBoolean("inspector." + AttributeNames.getName(attribute.getId()) + "." + flag);
    }

    private void addLabelledRow(Attribute2 attribute) {
        // The constraint strings are passed to addCell as given; each row style differs only in
        // its strings and in which cells it adds.
        this.content.addCell("C*n", getEditor(attribute));
        this.content.addCell("*cn", getComponent(attribute));
    }

    private void addNoLabelRow(Attribute2 attribute) {
        this.content.addCell("*cn", getComponent(attribute));
    }

    private void addCompactRow(Attribute2 attribute)
    {
        this.content.addCell("C+", getEditor(attribute));
        this.content.addCell("*cn", getComponent(attribute));
    }

    private void addWideRow(Attribute2 attribute)
    {
        this.content.addCell("c*n", getComponent(attribute));
    }

    private void addTextFieldRow(Attribute2 attribute)
    {
        this.content.addCell("C+", getEditor(attribute));
        this.content.addCell("*cn", getLabelComponent(attribute));
        this.content.addCell("*cn", getComponent(attribute));
    }

    private void addTightLabelRow(Attribute2 attribute) {
        this.content.addCell("C", getEditor(attribute));
        this.content.addCell("*cn", getComponent(attribute));
    }

    private void addTightRow(Attribute2 attribute) {
        this.content.addCell("c", getEditor(attribute));
        this.content.addCell("c*n", getComponent(attribute));
    }

    private int addHeader(Attribute2 attribute, int tab) {
        // The header text is looked up from the tab's group name and the subgroup for this order.
        // An empty translation adds nothing, but the order is still returned, so lastHeader
        // advances anyway.
        int header = attribute.getOrder();

        String headerText = Localizer.translate("inspector." + AttributeNames.getGroupName(tab) + "." + AttributeNames.getSubgroupName(tab, header));

        if (!headerText.equals("")) {
            HorizontalRule rule = new HorizontalRule(150);
            this.content.addCell("Cn", rule);
            Enableable label = Widgets.createLabel(headerText);
            label.setHighlighted(true);
            this.content.addCell("c*n", label);
        }
        return header;
    }

    private int tabIndexOf(int number) {
        // Linear search of tabIds; an id that is not present gives -1.
        for (int i = 0; i < this.tabIds.length; i++)
            if (this.tabIds[i] == number) {
                return i;
            }
        return -1;
    }

    private PaintTarget getEditor(Attribute2 attribute)
    {
        // Label widgets are cached per attribute, so every panel shares the same one until the
        // locale changes.
        PaintTarget component = (PaintTarget) labelComponents.get(attribute);
        if (component == null)
        {
            component = Widgets.createLabel(labelKey(attribute));
            labelComponents.put(attribute, component);
        }
        return component;
    }

    private String labelKey(Attribute2 attribute)
    {
        return Localizer.translate("inspector." + AttributeNames.getName(attribute));
    }

    public void onAttributeAdded(Attribute2 attribute) {
        tabIndexOf(attribute.getTab());
        // Only attributes on the shown tab mark the panel for rebuild; those on other tabs appear
        // when their tab is chosen.
        if (attribute.getTab() == tabModel.getValue()) {
            needsRefresh = true;
        }
        if (log.isDebugEnabled())
            log.debug("New Attribute in Tab " + attribute.getTab() + "; showing " + tabModel.getValue());
    }

    private PaintTarget getComponent(Attribute2 attribute) {
        // The first request for any of an attribute's three widgets builds all three through
        // loadComponents.
        if (componentsByAttr.get(attribute) == null) {
            loadComponents(attribute);
        }
        return (PaintTarget) componentsByAttr.get(attribute);
    }

    /**
     * attributeFilter is reused for every attribute. Its component, text field and editor must be
     * read right after accept, before the next attribute is built.
     */
    private void loadComponents(Attribute2 attribute) {
        // The attribute's tab must be one of tabIds, otherwise tabs[-1] throws.
        ElementIndex s = this.tabs[tabIndexOf(attribute.getTab())];

        attribute.accept(attributeFilter, labelKey(attribute));

        // bindEditor runs on the new editor before it is cached, so every cached editor has been
        // bound once to its tab.
        bindEditor(attributeFilter.editor(), s, attribute);

        componentsByAttr.put(attribute, attributeFilter.component());
        textFieldComponents.put(attribute, attributeFilter.textField());
        editors.put(attribute, attributeFilter.editor());
    }

    private PaintTarget getLabelComponent(Attribute2 attribute)
    {
        if (textFieldComponents.get(attribute) == null) {
            loadComponents(attribute);
        }
        return (PaintTarget) textFieldComponents.get(attribute);
    }

    private Displayable getValueEditor(Attribute2 attribute) {
        if (editors.get(attribute) == null) {
            loadComponents(attribute);
        }
        return (Displayable) editors.get(attribute);
    }

    public abstract void bindEditor(Displayable editor, ElementIndex tab, Attribute2 attribute);

    public void onAttributeRemoved(Attribute2 attribute) {
        if (attribute.getTab() == tabModel.getValue()) {
            needsRefresh = true;
        }
        if (log.isDebugEnabled())
            log.debug("Lost Attribute " + attribute.getTab() + "; curtab " + tabModel.getValue());
    }

    public void inspect(AttributeInfo s) {
        if (log.isDebugEnabled())
            log.debug("inspect " + s);
        // A null argument is ignored.
        if (s == null)
            return;
        s.removeChild(this.listener);
        Vector atts = s.getAttributes();
        for (int i = 0; i < atts.size(); i++) {
            Attribute2 attribute = (Attribute2) atts.elementAt(i);
            // Attributes for tabs this panel does not show are skipped.
            int tabNumber = tabIndexOf(attribute.getTab());
            if (tabNumber != -1) {
                this.tabs[tabNumber].add(attribute, s);
            }
        }
        AttributeInfo[] children = s.getChildren();

        if (log.isDebugEnabled())
            log.debug("inspect children of " + s);

        // Each recursive call ends with the same check, and rebuild clears the flag. A refresh
        // pending here is therefore done by the first nested call to finish, and later calls
        // rebuild only for changes flagged after that.
        for (int i = 0; i < children.length; i++) {
            inspect(children[i]);
        }
        if (needsRefresh) {
            rebuild();
        }
    }

    public void uninspect(AttributeInfo s) {
        if (s == null)
            return;
        s.addChild(this.listener);
        Vector atts = s.getAttributes();
        for (int i = 0; i < atts.size(); i++) {
            Attribute2 attribute = (Attribute2) atts.elementAt(i);
            int tabNumber = tabIndexOf(attribute.getTab());
            if (tabNumber != -1) {
                // The same per-tab walk as inspect, removing each attribute for this info.
                this.tabs[tabNumber].remove2(attribute, s);
            }
        }
        AttributeInfo[] children = s.getChildren();

        for (int i = 0; i < children.length; i++) {
            uninspect(children[i]);
        }
        if (needsRefresh) {
            rebuild();
        }
    }

    public void close() {
        Localizer.removeListener(localeListener);
        // Hiding keeps the frame and its caches, so open can show it again; removing the listener
        // stops rebuilds on locale changes while hidden.
        frame.setVisible(false);
    }

    /** Shows the frame again after close, or for the first time. */
    public void open() {
        // while shown, a change of the language rebuilds it in the new one (close stops that)
        Localizer.addListener(localeListener);
        frame.setVisible(true);
    }

    public void updateValues() {
        // Pushes each current value from the shown tab's index into its editor; every editor must
        // be an Observable2 for the cast.
        ElementIndex s = this.tabs[tabIndexOf(tabModel.getValue())];
        Iterator it = s.elementIterator();
        while (it.hasNext()) {
            Attribute2 attribute = (Attribute2) it.next();
            Displayable editor = getValueEditor(attribute);
            Object newValue = s.getValue(attribute);
            ((Observable2) editor).setValue(newValue);
            if (log.isDebugEnabled())
                log.debug("setting GUI of att " + attribute + " to " + newValue + " in " + editor);
        }
        frame.repaint();
    }

    /**
     * The getters return the live static caches, so clearing one empties it for every panel.
     */
    public static HashMap getMainComponents() {
        return componentsByAttr;
    }

    public static HashMap getTextFieldComponents()
    {
        return textFieldComponents;
    }

    public static HashMap getLabelComponents()
    {
        return labelComponents;
    }

    public static HashMap getEditors()
    {
        return editors;
    }
}
