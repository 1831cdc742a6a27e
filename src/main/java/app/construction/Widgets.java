/*
 * Static factory for UI controls. Most methods construct a concrete control directly, while the
 * rest delegate to one backend factory chosen in the static initializer from SystemInfo flags. It
 * also keeps a shared list of Refreshable listeners, which fireListeners refreshes on the AWT
 * event thread.
 */
package app.construction;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.util.Vector;

public class Widgets {

    /**
     * Assigned only in the static initializer; every delegating factory method below shares it.
     */
    private static ObjectFactory backend;
    /**
     * Platform line separator read when the class loads; it is public and not final, so any caller
     * can reassign it.
     */
    public static String NEWLINE = System.getProperty("line.separator");

    /**
     * Raw Vector filled by addListener; nothing here removes entries, so a listener added twice is
     * refreshed twice.
     */
    private static Vector listeners;


    static {
        // The default backend is replaced on Mac OS X and replaced again on the Java 1.3 Apple
        // runtime, so the last matching check wins.
        backend = new DefaultSelectable();

        if (SystemInfo.macOsX) {
            backend = new DefaultElement();

            if (SystemInfo.java13Apple) {
                backend = new ComponentFactory();
            }
        }

        listeners = new Vector();

    }

    public static LabelledControl createButton(final String s, final String s2) {
        return backend.createLabelled(s, s2);
    }

    public static LabelledControl createButton(final String s) {
        return backend.createLabelled(s);
    }

    /**
     * Choice buttons are constructed directly and do not depend on the chosen backend.
     */
    public static ConicViewable createChoice(final ObservableValue observableValue, final int n) {
        return new ChoiceButton(observableValue, n);
    }

    public static ConicViewable create(final GeometryState geometryState, final Object o) {
        return new ChoiceButton(geometryState, o);
    }

    public static ConicViewable createButton(final GeometryState geometryState, final Object o, final String s, final String s2) {
        return new ChoiceButton(geometryState, o, s, s2);
    }

    public static Target createColorButton(final ColorTable colorTable, final int n, final ObservableValue observableValue) {
        return new ColorButton(colorTable, n, observableValue);
    }

    public static ToggleItem create(final ObservableFlag observableFlag) {
        return new ShapeImpl(observableFlag);
    }

    public static FrameHost createFrame(final String s) {
        return backend.findFont(s);
    }

    public static StyledTarget bind(final ObservableValue observableValue) {
        return new ImageSlider(observableValue);
    }

    public static ConicParams createBuilder(final ObservableNumber observableNumber) {
        return new ConicParamsImpl(observableNumber);
    }

    public static Drawable createLabel(final String s) {
        return new LabelComponent(s);
    }

    public static Toolbar createMenu(final String s) {
        return new Toolbar2(s);
    }

    public static TextInput createStyle(final int n) {
        return backend.createInput(n);
    }

    public static TextInput createTextField(final String s, final int n) {
        return backend.createInput(s, n);
    }

    public static TextInput createStyleFor(final ObservableNumber observableNumber, final int n) {
        return backend.createInput(observableNumber, n);
    }

    public static TextInput createStyleOf(final ObservableValue observableValue, final int n) {
        return backend.createInput(observableValue, n);
    }

    public static DisplayMarker createTextArea(final String s, final int n, final int n2, final int n3) {
        return new WrappedTextArea(s, n, n2, n3);
    }

    public static ViewComponent createAnnotation(final String s) {
        return backend.createComponent(s);
    }

    public static SelectableList defaultService() {
        return backend.createSelectableList();
    }

    public static void fireListeners() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The size is read again on each pass, so listeners added during a refresh are
                // refreshed in the same run; each element is cast to Refreshable.
                for (int i = 0; i < getListeners().size(); ++i) {
                    ((Refreshable) getListeners().elementAt(i)).refresh();
                }
            }
        };
        // On the event dispatch thread the refresh runs before fireListeners returns; from any
        // other thread it is queued to run later.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

    public static void addListener(final Refreshable refreshable) {
        listeners.addElement(refreshable);
    }

    public static PortContainer createDocument(final String s) {
        return new PortFrame(s);
    }

    public static RegistryImpl createRegistry() {
        return new RegistryImpl();
    }

    public static GridBase createGrid(final String s, final int n, final int n2) {
        return new GridImpl(s, n, n2);
    }

    public static LayoutContainer createContainer() {
        return backend.getStatus();
    }

    /**
     * A new AWT ComponentPanel with EasyLayout, whatever the backend; for grids that are laid out
     * by hand.
     */
    public static ComponentPanel createPanel() {
        return new ComponentPanel();
    }

    public static BoundedComponent createDialog(final Frame frame, final String s) {
        return backend.createDialog(frame, s);
    }

    public static ToggleItem createItem(final String s, final Image image) {
        return new ShapeImpl(s, image);
    }

    public static Vector getListeners() {
        // Returns the live Vector itself, so changes made through it affect what fireListeners
        // refreshes.
        return Widgets.listeners;
    }

    /**
     * The toolbar entry for a value of the document (CommandParser); it is made the way the parser
     * makes its functions.
     */
    public static ControlFunction fromObservable(final Observable2 value) {
        // The flag is saved, set to true while the control is built, and restored in finally even
        // if the constructor throws, so nested calls keep the outer value.
        boolean loading = CommandParser.loadingInstance;
        CommandParser.loadingInstance = true;
        try {
            return new ObservableControl(value);
        } finally {
            CommandParser.loadingInstance = loading;
        }
    }
}
