package app.construction;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.util.Vector;

/**
 * Static factory for controls. Some creators build fixed classes; others delegate to the backend
 * chosen once when the class loads.
 */
public class Widgets {

    private static ObjectFactory backend;
    public static String lineSeparator = System.getProperty("line.separator");

    private static Vector listeners;


    static {
        // Later assignments override earlier ones: DefaultSelectable by default, DefaultElement on
        // macOS X, and ComponentFactory when java13Apple also holds.
        backend = new DefaultSelectable();

        if (SystemInfo.macOsX) {
            backend = new DefaultElement();

            if (SystemInfo.java13Apple) {
                backend = new ComponentFactory();
            }
        }

        listeners = new Vector();

    }

    public static LabelledControl findEntry(final String s, final String s2) {
        return backend.findEntry(s, s2);
    }

    public static LabelledControl findEntryByName(final String s) {
        return backend.findEntryByName(s);
    }

    public static ConicViewable createHandle(final ObservableValue observableValue, final int n) {
        return new ValueHandle(observableValue, n);
    }

    public static ConicViewable createObjectHandle(final GeometryState geometryState, final Object o) {
        return new ValueHandle(geometryState, o);
    }

    public static ConicViewable createNamedHandle(final GeometryState geometryState, final Object o, final String s, final String s2) {
        return new ValueHandle(geometryState, o, s, s2);
    }

    public static Target createLayer(final ColorTable colorTable, final int n, final ObservableValue observableValue) {
        return new ColorButton(colorTable, n, observableValue);
    }

    public static ShapeBase createShape(final ObservableFlag observableFlag) {
        return new ShapeImpl(observableFlag);
    }

    public static FrameHost createTexture(final String s) {
        return backend.findFont(s);
    }

    public static StyledTarget createCollection(final ObservableValue observableValue) {
        return new ImageSlider(observableValue);
    }

    public static ConicParams createBuilder(final ObservableNumber observableNumber) {
        return new ConicParamsImpl(observableNumber);
    }

    public static Enableable createLabel(final String s) {
        return new LabelComponent(s);
    }

    public static Toolbar createText(final String s) {
        return new Toolbar2(s);
    }

    public static TextInput createStyle(final int n) {
        return backend.createStyle(n);
    }

    public static TextInput createNamedStyle(final String s, final int n) {
        return backend.createNamedStyle(s, n);
    }

    public static TextInput createStyleFor(final ObservableNumber observableNumber, final int n) {
        return backend.createStyleFor(observableNumber, n);
    }

    public static TextInput createStyleOf(final ObservableValue observableValue, final int n) {
        return backend.createStyleOf(observableValue, n);
    }

    public static DisplayMarker createRgbColor(final String s, final int n, final int n2, final int n3) {
        return new WrappedTextArea(s, n, n2, n3);
    }

    public static ViewComponent createAnnotation(final String s) {
        return backend.createAnnotation(s);
    }

    public static SelectableList defaultService() {
        return backend.defaultService();
    }

    /**
     * Refreshes run on the event dispatch thread, inline when already on it and queued otherwise.
     * size() is read on every pass, so listeners added during a refresh are called too. Every
     * element must be Refreshable.
     */
    public static void fireListeners() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getListeners().size(); ++i) {
                    ((Refreshable) getListeners().elementAt(i)).refresh();
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

    /**
     * There is no duplicate check, so a listener added twice is refreshed twice; nothing here
     * removes one.
     */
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

    public static LayoutContainer getRenderer() {
        return backend.getStatus();
    }

    public static BoundedComponent createDialog(final Frame frame, final String s) {
        return backend.createDialog(frame, s);
    }

    public static ShapeBase createImageShape(final String s, final Image image) {
        return new ShapeImpl(s, image);
    }

    /**
     * Returns the live Vector, so changes made by callers affect fireListeners.
     */
    public static Vector getListeners() {
        return Widgets.listeners;
    }
}
