package app.construction;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.LabelText;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jmdns.JmDNS;

public class Document
        implements ElementListener2, AttributeInfo, ViewListener {
    private static final Logger LOG = Logger.getLogger("de.telnetec.ports.Dispatcher");

    public ViewController view;

    // the drawing of the scripts, played back by the ports
    public SnapshotBuffer geometryBackend = new SnapshotBuffer();
    public AnimationCollection animator;

    private String scriptName;
    private String scriptArgs;
    private String scriptCompiler;

    private HashMap pluginsByName;
    private ArrayList plugins;


    @Override
    public void handleEvent(UpdateEvent selectedAll) {

        // Only a SelectionSet source replaces the current selection; any other source is ignored.
        if(selectedAll.getSource() != null &&
                selectedAll.getSource() instanceof SelectionSet){
            selection = (SelectionSet)selectedAll.getSource();
        }
    }

    private Vec origin = new Vec();

    private ViewPort currentPort;
    public double scale;

    public ToolBox animations;

    public PointBuilder pointBuilder;

    public Kernel construction;

    // ports displaying this document
    public ViewRegistry ports;

    public Toolbar toolbar;


    public Grid grid;
    public UndoManager history;

    public ColorScheme palette;
    public static ColorScheme sharedPalette;

    public StyleSettings defaults;

    public CommandParser parser;

    public AttributeReader cursorHandler = new AttributeReader(this);

    private Vector modifiers =
            new Vector();

    public String name;

    private JmDNS dnsService = null;

    public static ColorTable primaryStyle, secondaryStyle;

    private ControlFunction[] algorithms;

    private GraphAlgorithmTool tool;
    private LinkedList<ToolListener> toolListeners = new LinkedList<ToolListener>();

    public SelectionSet selection;

    public int updateCount = 0;
    public boolean loaded = false;

    public Channel messageLine;
    public DocumentChannel defaultModeHolder = new DocumentChannel("mode", true, this);
    public Channel secondMode = new Channel("mode2", true);
    public Channel thirdMode = new Channel("mode3", true);
    public static boolean verbose = false;

    public boolean ready = false;

    private Channel mode;

    public boolean locked = false;

    // cleared while a script operation changes the construction, so that it does not run again
    // from within itself
    public boolean enabled = true;

    // set while a file of version 1.0 is read
    public static boolean legacyVersion = false;

    public MouseKeyListener inputHandler = null;

    public DrawMode drawMode = new DrawMode();

    public static Hashtable<String, Document> instances = new Hashtable<String, Document>(3, 0.75f);

    public static JobScheduler notifier = new JobScheduler();

    public ControlFunction[] stopAlgorithms = null;

    public ControlFunction[] scriptAlgorithms = null;

    public ControlFunction[] frameAlgorithms = null;

    public ControlFunction[] outputAlgorithms = null;

    public ControlFunction[] inputAlgorithms;

    // helper for new scripts
    private StringBuffer scriptBuilder;

    private Vector menuItems;

    private AttributeInfo[] renderers;

    /**
     * Only real parts are used, truncated to int, so 255.9 becomes 255. Each must lie in 0 to 255
     * for Color to accept it.
     */
    public void setBlackColor(Complex v1, Complex v2, Complex v3) {
        palette.setBlackColor(new Color((int) v1.re, (int) v2.re, (int) v3.re));
    }

    public void setHighlightColor(Complex v1, Complex v2, Complex v3) {
        palette.setSelectionColor(new Color((int) v1.re, (int) v2.re, (int) v3.re));
    }





    public void addChild(InspectorListener c) {

        listenerList.addListener(c);
    }

    public static LabelListNode menuMode2, menuMode1, menuLanguages;

    public Document(String name) {

        construction = new Kernel();

        construction.addModeListener(new InspectorListener() {
            public void onRefresh() {
                Document.notifier.fire(Document.this);
            }

            public void onAttributeChanged(Attribute2 lh) {
                Document.notifier.fire(Document.this);
            }
        });

        construction.setDocument(this);
        selection = new SelectionSet(construction);
        geometryBackend.setListener(this);

        instances.put(name, this);
        history = new UndoManager(this);


        palette = new ColorScheme();

        palette.addObserver(new Observer() {
            public void update(Observable o, Object arg) {
                Document.notifier.fire(Document.this);
            }
        });
        primaryStyle = new ColorTable(ColorScheme.PALETTE, palette);
        secondaryStyle = new ColorTable(ColorScheme.PALETTE, palette);
        sharedPalette = palette;

        if (plugins != null) {
            plugins.clear();
        }
        // Plugins are built lazily by getCompiler on the first lookup.
        plugins = null;
        if (pluginsByName != null) {
            pluginsByName.clear();
        }
        pluginsByName = null;

        addModifier(new EventNotifier(){

            public void refreshLabels(Kernel document) {
                Document.notifier.fire(Document.this);
            }
        });


        defaults = new StyleSettings(this);

        pointBuilder = new PointBuilder(this);
        ports = new ViewRegistry();
        refresher = ports;
        viewer = ports;

        ensureToolbar();
        parser = new CommandParser(this);
        messageLine = new Channel("message");
        // One Move mode algorithm is the starting function of all three mode channels.
        AbstractMode dummy = parser.parseMode("modes.Move()", null);
        defaultModeHolder.setFunction(dummy);
        secondMode.setFunction(dummy);
        thirdMode.setFunction(dummy);

        // animations must exist before initViews, which attaches the animator and view to it.
        // renderers is built afterwards so view and animator are already set.
        animations = new ToolBox(this);
        initViews();

        this.name = name;

        renderers = new AttributeInfo[]{
                view, animations, animator,
        };
        menuItems = new Vector();
        algorithms = parser.parse(Settings.getProperty("dispatcher.altmodes"));
        String[] names = new String[algorithms.length];
        for (int i = 0; i < algorithms.length; i++) {
            names[i] = Localizer.nameKey(algorithms[i].getClassName());
        }
        // Choice id 54 is read and written through thirdMode, and 55 through secondMode (see read
        // and save), not through the channel whose number matches the field name.
        menuMode1 = new LabelListNode(5, 2, 0, 54, names);
        menuMode2 = new LabelListNode(5, 2, 0, 55, names);
        // the modes chosen for the right and the middle button at an earlier start
        restoreMode(54, thirdMode);
        restoreMode(55, secondMode);
        // The locale choice (id 162) is offered only when cinderella.languages is set and is not
        // exactly "en". Each comma-separated token becomes a "locale." key, so "de,fr" gives
        // "locale.de" and "locale.fr".
        String loStr = Settings.getProperty("cinderella.languages");
        if (!"en".equals(loStr) && loStr != null) {
            Vector<String> los = new Vector<String>();
            for (StringTokenizer st = new StringTokenizer(loStr, ","); st.hasMoreTokens(); ) {
                los.add("locale.".concat(st.nextToken()));
            }
            String losa[] = new String[los.size()];
            los.toArray(losa);
            menuLanguages = new LabelListNode(11, 2, 0, 162, losa);
            menuItems.add(menuLanguages);
        }
        Vector<String> los = MenuNames.list();
        String losa[] = new String[los.size()];
        los.toArray(losa);
        // This reassigns menuLanguages, so the static field ends up holding the id 163 choice. The
        // id 162 choice stays reachable only through menuItems.
        menuLanguages = new LabelListNode(11, 2, 0, 163, losa);
        menuItems.add(menuLanguages);
        menuItems.add(menuMode1);
        menuItems.add(menuMode2);
        MenuAction ma = new MenuAction(11, 2, 0, 1000);
        menuItems.add(ma);
    }

    /** The settings key that keeps the mode chosen for a mouse button (choice 54 or 55). */
    private static String modeKey(int id) {
        return "dispatcher.".concat(AttributeNames.getName(id));
    }

    /** Gives the channel the mode of dispatcher.altmodes that the settings keep for the choice. */
    private void restoreMode(int id, Channel channel) {
        String kept = Settings.getProperty(modeKey(id));
        for (int i = 0; kept != null && i < algorithms.length; i++) {
            if (algorithms[i].getClassName().equals(kept)) {
                channel.setFunction(algorithms[i]);
                return;
            }
        }
    }

    /** Keeps the mode chosen for a mouse button for the next start. */
    private static void keepMode(int id, ControlFunction mode) {
        Settings.setString(modeKey(id), mode.getClassName());
        Registry.getSettings().commit();
    }

    /**
     * The default engine is always installed. The trusted and external engines are added only when
     * not sandboxed. A later engine with the same name replaces an earlier one in the map.
     */
    private void initPlugins() {
        if (pluginsByName == null) {
            pluginsByName = new HashMap(5);
            plugins = new ArrayList(5);
        } else {
            for (int i = 0; i < plugins.size(); i++) {
                FormulaCompilerBase plugin = (FormulaCompilerBase) plugins.get(i);
                plugin.reset();
            }
        }

        plugins.add(new CindyScriptCompiler());

        boolean sandboxed = Settings.isSandboxed();
        if (!sandboxed) {
            plugins.add(new JythonCompiler());
            plugins.add(new CdyScriptEngine());
        }

        for (int i = 0; i < plugins.size(); i++) {
            FormulaCompilerBase plugin = (FormulaCompilerBase) plugins.get(i);
            plugin.initialize(this);
            final String s = plugin.getCompilerClassName();

            pluginsByName.put(s, plugin);

        }
    }

    public AttributeInfo[] getChildren() {


        return renderers;
    }


    public void setAttribute(ElementItem li, ElementItem li2) {
        throw new UnsupportedOperationException();
    }

    private ListenerList listenerList = new ListenerList();

    public void removeChild(InspectorListener c) {

        listenerList.removeListener(c);

    }

    public Object read(Attribute2 lh, AttributeReader scriptInterface) throws UnsupportedAttributeException {


        switch (lh.getId()) {
            case 163:
                return Localizer.getName(Settings.getProperty("cinderella.menuname"));
            case 162:
                return Localizer.translate("locale.".concat(Localizer.getLocale().toString()));
            case 54:
                // Assumes the channel's function is a ModeAlgorithm; anything else fails the cast.
                return Localizer.getName(((AbstractMode) thirdMode.getMode()).getClassName());
            case 55:
                return Localizer.getName(((AbstractMode) secondMode.getMode()).getClassName());
            case 1000:
                return new AlgorithmSelector(this, inputAlgorithms, outputAlgorithms);
        }

        // Ids not handled above are rejected.
        throw new UnsupportedAttributeException(this, lh, null);
    }

    public Vector getAttributes() {
        return menuItems;
    }

    public void save(Attribute2 lh, Value nv) throws IllegalValueException, UnsupportedAttributeException {

        switch (lh.getId()) {

            // Modes are matched by translated display name. The first match wins, and if nothing
            // matches the mode stays as it was.
            case 55:

                String nameA2 = nv.asString();
                for (int i = 0; i < algorithms.length; i++) {
                    ControlFunction a2 = algorithms[i];
                    String nameA = (Localizer.getName(a2.getClassName()));
                    if (nameA.equals(nameA2)) {
                        secondMode.setFunction(a2);
                        keepMode(55, a2);
                        Registry.getInstance().notifyDocument(this);
                        break;
                    }
                }
                break;
            case 54:
                String nameA = nv.asString();
                for (int i = 0; i < algorithms.length; i++) {
                    ControlFunction algorithm = algorithms[i];
                    String a3 = (Localizer.getName(algorithm.getClassName()));
                    if (a3.equals(nameA)) {
                        thirdMode.setFunction(algorithm);
                        keepMode(54, algorithm);
                        Registry.getInstance().notifyDocument(this);
                        break;
                    }
                }
                break;
            case 162:
                // Matches the translated locale label against each entry of cinderella.languages.
                // The first match switches the locale, stores it in settings and refreshes the
                // title and widgets.
                String loStr = Settings.getProperty("cinderella.languages");
                for (StringTokenizer st = new StringTokenizer(loStr, ","); st.hasMoreTokens(); ) {
                    String lo = st.nextToken();
                    if (Localizer.translate("locale.".concat(lo)).equals(nv.asString())) {
                        Locale loc = Localizer.parseLocale(lo);
                        Localizer.setLocale(loc);
                        Settings.setString("cinderella.locale", loc.toString());
                        Registry.getSettings().commit();
                        Settings.setString("ensureLocale", Localizer.translate("aboutMessage"));
                        Registry.getInstance().notifyTitle(Settings.getProperty("cinderella.menuname"));
                        Widgets.fireListeners();
                        break;
                    }
                }
                break;
            case 163:
                Vector<String> names = MenuNames.list();
                for (int i = 0; i < names.size(); i++) {
                    String name = names.elementAt(i);
                    String nam = Localizer.translate(name);
                    String as = nv.asString();
                    System.out.println("asString = " + as);
                    System.out.println("modeName = " + nam);
                    if (nam.equals(as)) {
                        // Strips the last five characters of the key; a 12-character key keeps its
                        // first 7. There is no break, so if several entries match, the last one is
                        // stored.
                        String bla = name.substring(0, name.length() - 5);
                        System.out.println("bla = " + bla);
                        Settings.setString("cinderella.menuname", bla);
                        Registry.getSettings().commit();
                        Widgets.fireListeners();
                    }
                }
                break;

            // The value is parsed as algorithm source and replaces the output algorithms.
            case 1000:
                String s = nv.asString();
                outputAlgorithms = parser.parse(s);
                Widgets.fireListeners();
                break;


            default:
                throw new UnsupportedAttributeException(this, lh, nv);
        }
    }

    /**
     * Only Animatable elements are bound and animated; all others are ignored.
     */
    public void addAnimation(ElementItem li) {

        if (li.element instanceof AnimationPanel) {
            li.element.bindTo(this);
            animations.addItem((AnimationPanel) li.element);
        }


    }

    /**
     * A point animated along a path (kernel.addAnimation("A","c") in a file): an Animator moves
     * the point round the conic or along the segment while the animation plays.
     */
    public void addAnimation(ElementItem point, ElementItem path) {
        Animator a = new Animator(this);
        a.bind(point.element, path.element, null, a.speedParam.getValue());
        animations.addItem(new ToolBox.Player());
        pathAnimations.addElement(new PGElement[] {point.element, path.element});
    }

    /** Each point animated along its path, with the path: the animator writes them to a file. */
    public Vector pathAnimations = new Vector();

    private void initViews() {
        view = new ViewController(this);
        view.bindTo(this);
        view.setup();
        // An existing animator is reused, so reset keeps it.
        if (animator == null) {
            animator = new AnimationCollection(this);
        }
        animator.attachTo(this);
        view.attachTo(this);
        animations.attach(animator);
        animations.addItem((AnimationPanel) view);
        animations.setView(view);
        observers = animations;
        animators = animator;
        variables = animator;
        extras = animator;
        renderer = controller = info = view;
    }

    private void resetViews() {
        view.setDocument(this);
        animator.finish();
        animations.clearSelection();

    }

    /**
     * Order matters: the old views are finished before initViews replaces them, and ports are
     * reattached only after the model, history and views are rebuilt.
     */
    public void reset() {
        if (toolbar != null) {
            toolbar.update();
            toolbar.repaint();
        }

        animator.state.setValue(1);

        notifier.reset2();

        Registry ct = Registry.getInstance();
        if (ct != null) {
            ct.remove(this);
        }
        construction.reset();
        history.clear();
        pathAnimations.removeAllElements();

        ports.refreshHighlight();
        resetViews();
        initViews();

        ports.reloadState(this);
        notifier.fire(this);

    }

    public Document() {
        this(uniqueName());
    }

    /**
     * Uses the current time in milliseconds as a decimal string, looping until no registered
     * document has that name.
     */
    private static String uniqueName() {
        String name;
        do {
            name = "" + System.currentTimeMillis();
        }
        while (instances.get(name) != null);
        return name;
    }

    public void setApplet(CindyApplet applet) {
        this.applet = applet;
    }


    public synchronized void restart() {
        applet.restart();
    }

    private CindyApplet applet = null;

    /**
     * Elements flagged neverShown are never put into ports here.
     */
    public void ensureInPorts(PGElement r) {

        if (r.neverShown == false) {

            ports.refreshElement(r, this);
            r.inPorts = true;
        }
    }

    /**
     * Defaults are applied first, then the update flag is cleared and z-order reset, before the
     * element is registered and shown.
     */
    public PGElement addElement(PGElement r) {

        r.applyStyle(defaults);
        r.appearance.needsUpdate = false;
        r.appearance.plane = 0;
        construction.addElementChecked(r, this);
        ports.add(r);
        // and its button in each port, where it has one (a transformation), as ensureInPorts does
        ports.refreshElement(r, this);
        // its labels are the document's, as findElement gives them
        r.setLayerType((ElementListener2) this);
        return r;
    }

    /**
     * Pending animation frames are flushed before ports refresh, so the refresh shows the final
     * frame.
     */
    public void refresh() {
        flushChanges();

        ports.revalidateViews();
    }

    public void removeFromPorts(PGElement r) {
        ports.deselectElement(r);
    }

    public void addPort(ViewPort f) {
        ports.addView(f);

    }

    /**
     * Every entry of modifiers must be an ExportHandler, or the cast fails.
     */
    private void fireElementChanged(PGElement r, String oldName) {
        for (int i = 0; i < modifiers.size(); i++) {
            ExportHandler m = (ExportHandler) modifiers.elementAt(i);
            m.setLabelText(construction, r, oldName);
            m.refreshLabels(construction);
        }

    }

    private void fireElementAdded(PGElement r) {
        for (int i = 0; i < modifiers.size(); i++) {
            ExportHandler m = (ExportHandler) modifiers.elementAt(i);
            m.removeLabel(construction, r);
            m.refreshLabels(construction);
        }

    }

    public void fireUpdate() {
        for (int i = 0; i < modifiers.size(); i++) {
            ExportHandler m = (ExportHandler) modifiers.elementAt(i);

            m.refreshLabels(construction);
        }
    }

    public void addModifier(ExportHandler ExportHandler) {
        modifiers.add(ExportHandler);

    }

    public void removeModifier(ExportHandler ExportHandler) {
        modifiers.remove(ExportHandler);

    }

    /**
     * document.insert may return a different element than the one passed in. origin keeps the
     * argument so the two can be compared below.
     */
    public PGElement findElement(PGElement r) {

        PGElement origin = r;

        LOG.debug("adding");
        LOG.debug(r);

        r = construction.resolveIntersection(r, this);

        if (origin.isInMacro() == false) {
            LOG.debug("is not in Macro");


            // A non-macro element that came back macro-owned takes the caller's style and is
            // unhidden. Both steps are recorded so they can be undone.
            if (r.isInMacro()) {
                r.setStyle(origin.appearance);
                r.setHidden(false);

                history.recordMove(r, null, r.appearance);
                history.recordChange(r, true, false);
            }

            if (r.appearance != null) {
                // Layer index 0 counts as unset and is replaced by the default layer. The copy
                // taken first is the undo state.
                if (r.appearance.plane == 0) {
                    Attribute oldStyle = new Attribute(r.appearance);
                    r.appearance.plane = defaults.plane.value;
                    history.recordMove(r, oldStyle, r.appearance);
                }
            }


            // This runs after the layer check, so a style created here keeps the layer that
            // createStyle gives it.
            if (r.appearance == null) {
                r.appearance = defaults.styleFor(r);
                r.appearance.lineSize = defaults.lineSize.value;
                if (r.arrowType != null) // a segment's or a vector's heads: the style's size and place
                    defaults.applyArrows(r.arrowType);

            }

            if (r.inPorts == false) {
                LOG.debug(r + "was not in ports");
                ensureInPorts(r);
                history.selection.add(r);

                if (construction.macroEditing && construction.macro != null) {
                    construction.macro.addToDisplay(r);
                }
            }
        }

        r.construction.setParent(construction.getContext());
        r.setLayerType((ElementListener2) this);

        // Added-listeners fire only when insert kept the same object.
        if (r == origin) {
            fireElementAdded(r);
        }

        if (view != null)
            view.requestRender();
        return r;
    }

    public boolean addLabel(PGElement r) {
        if (r instanceof Point2) {
            Text text = new LabelText();

            LabelPG q = (LabelPG) text.createElements()[0];
            q.setDocument(this);
            q.setLabelFor(r);


            // The label text refers to the element by its name, wrapped in quotes.
            text.setText("@$\"".concat(r.name).concat("\""));


            DragTool2.attachElement(
                    text.getAppearance(),
                    (Point2) r, 10);

            text.updateOutputs();


            findElement(q);

            return true;


        }
        return false;
    }

    /**
     * Does nothing unless auto-labeling is on. Unlike addLabel, it adds the label through
     * copyElement and then gives it a fresh default style.
     */
    private boolean addLabelIfNeeded(PGElement r) {

        if (!defaults.labeled.getValue())
            return false;

        if (r instanceof Point2) {
            LabelText text = new LabelText();

            LabelPG q = (LabelPG) text.createElements()[0];
            q.setDocument(this);
            q.setLabelFor(r);


            text.setText("@$\"".concat(r.name).concat("\""));

            DragTool2.attachElement(text.getAppearance(), (Point2) r, 10);

            text.updateOutputs();

            copyElement(q);
            q.appearance = defaults.styleFor(q);
            return true;


        }
        return false;
    }

    public PGElement copyElement(PGElement r) {


        r = construction.addElementChecked(r, this);
        r.attach(this);
        r.setLayerType((ElementListener2) this);


        return r;
    }

    public boolean removeElement(PGElement r) {
        String oldName = r.name;
        if (r.getExtension() != null && !(construction.macro != null && construction.macro.owns(r)
                && !construction.macroEditing)) {
            view.removeExtension(r.getExtension());
        }

        // A macro-owned element can only be deleted while editing the macro. Even then it is only
        // dropped from selection and ports: it stays in the model and keeps its name.
        if (construction.macro != null && construction.macro.owns(r)) {
            if (!construction.macroEditing)
                return false;
            history.selection.remove(r);
            removeFromPorts(r);
            fireElementChanged(r, oldName);
            return true;
        }
        r.setActive(false);
        history.selection.remove(r);

        construction.removeElement2(r, this);
        removeFromPorts(r);

        // The name is cleared after removal. Listeners still receive the old name.
        r.name = null;

        fireElementChanged(r, oldName);
        return true;
    }

    public void clearPorts() {

        construction.reset();

        ports.relayoutViews();


    }

    public void deselectAll() {

        construction.flushSelection();

    }


    public void repaintPorts() {
        for (int c = 0; c < ports.getViewCount(); c++) {
            paintPort(ports.getView(c));
            ports.getView(c).repaint();
        }
    }

    public void paintPort(ViewPort port) {
        for (int i = 0; i < construction.elements.size(); i++) {
            PGElement r = (PGElement) construction.elements.elementAt(i);

            // An element is added to the port if it is already flagged inPorts, or if it is
            // outside a macro and isLabelVisible is false. Either way it is flagged inPorts
            // afterwards.
            boolean needsUpdate = !r.isInMacro()  &&
                    !isLabelVisible(r);
            if (r.inPorts || needsUpdate) {
                port.addElement(r);
                port.addDockButton(r, this);
                r.inPorts = true;
            }
        }

        if (port instanceof TextPort) {
            ((TextPort) port).refresh();
        }
    }

    /**
     * Returns true only while a macro is being edited, for an element that is not the macro's
     * graphic and is not a label of an element already in ports. Outside macro editing it is
     * always false.
     */
    private boolean isLabelVisible(PGElement r) {
        if (construction.macroEditing && construction.macro != null) {
            if (construction.macro.getGraphicFor(r))
                return false;
            if (r instanceof LabelPG) {
                PGElement labelOf = ((LabelPG) r).getLabelFor();
                System.out.println("labelOf = " + labelOf);
                if (labelOf != null) {
                    System.out.println("labelOf.isInPorts = " + labelOf.inPorts);

                    if (labelOf.inPorts)
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    public void closePort(ViewPort port) {
        LOG.debug("Closing port " + port);
        history.attachPort(port);
        ports.removeView(port);
    }

    public boolean isModified() {
        return construction.dirty || (toolbar != null && toolbar.isActive());
    }


    public ScriptTreeModel assignments;

    // the protocol that shares this document's new elements over a socket, or null
    private ScriptProtocol scriptProtocol = null;

    public ScriptProtocol getScriptProtocol() {
        return scriptProtocol;
    }

    /**
     * Shares the document through the server at host and port: the elements the user adds go out
     * through the script protocol (see UndoManager.commit), and a SocketHandler applies to the
     * construction what comes in.
     */
    public void share(String host, int port) throws java.io.IOException {
        SocketConnection connection = new SocketConnection(new java.net.Socket(host, port));
        scriptProtocol = new ScriptProtocol(connection);
        SocketHandler handler = new SocketHandler("CindySocketHandler", connection, construction);
        handler.setDaemon(true);
        handler.start();
    }


    public void writeAssignments(PrintWriter out) {
        if (assignments != null)
            assignments.save(out);
    }


    public void setBackgroundColor(Complex v1, Complex v2, Complex v3) {
        palette.setBackground(new Color((int) v1.re, (int) v2.re, (int) v3.re));
    }


    /**
     * Writes the colors first, then the tool if there is one, then each port in list order.
     */
    public void save(PrintWriter writer) {
        CindyWriter out = new CindyWriter(writer);

        out.writeAttribute("kernel.setBackgroundColor", palette.getBackground());
        out.writeAttribute("kernel.setBlackColor", palette.getBlackColor());
        out.writeAttribute("kernel.setHighlightColor", palette.getSelectionColor());

        if (getTool() != null) {
            out.writeAttribute("object", getTool().getClass().getName());
            getTool().acceptVisitor(out);
            out.endElement();
        }


        for (int i = 0; i < ports.getViewCount(); i++) {
            ViewPort port = ports.getView(i);
            out.writeAttribute("port", port.getPortName());

            port.save(out);
            out.endElement();
        }
        // the hardware on the ports, each item as a block of its own (Item.write)
        for (int i = 0; overlayRoot != null && i < overlayRoot.children.size(); i++) {
            if (overlayRoot.children.elementAt(i) instanceof Item)
                ((Item) overlayRoot.children.elementAt(i)).write(writer);
        }


    }

    /**
     * basedir is joined to name with no separator, so it must end with one, such as "pkg.".
     * Returns null if the class is missing or cannot be instantiated through a public no-argument
     * constructor.
     */
    public static Object instantiate(String name, String basedir) {
        LOG.debug(name);
        Object instance = null;
        try {
            Class k = Class.forName(basedir.concat(name));
            try {
                instance = k.newInstance();
            } catch (InstantiationException ie) {

                ie.printStackTrace();
            } catch (IllegalAccessException iae) {

                iae.printStackTrace();
            }

        } catch (ClassNotFoundException cnf) {
            LOG.error("Did not find instance for " + name, cnf);
        }
        return instance;


    }

    public void setStatus(String message) {
        if (messageLine != null)
            messageLine.setMessage(message);
    }

    /**
     * The port move needs the old index, so the style is updated only afterwards.
     */
    public void setPlane(PGElement r, int layerIndex) {
        int oldLayerIndex = r.appearance.getPlane();
        ports.moveElement(r, oldLayerIndex, layerIndex);
        r.appearance.setPlane(layerIndex);
    }

    public void setDragPoint(MovablePoint k) {
        construction.addConstruction(k);
    }

    public Channel getCurrentMode() {
        return mode;
    }

    /**
     * Deletes every element in the document and warns if any refused deletion, such as macro-owned
     * elements outside macro editing.
     */
    public void runFrames() {
        if (deleteElements(construction.elements)) {
            ErrorHandler.showMessage(
                    Localizer.translate("deleteImportantTitle"),
                    Localizer.translate("deleteImportantMsg"),

                    true);
        }
    }

    /**
     * Dependent elements are expected to join the marked set through collectMarked. Iterating
     * backwards lets b.remove drop refused entries without skipping any. Inserting names at index
     * 0 keeps them in b's order: for b = [A, B, C] with B refused, names become [A, C] and b
     * becomes [A, C].
     */
    public boolean deleteElements(AbstractList OPB) {
        boolean haveWarning = false;
        construction.elements.clearSelection();

        for (int i = OPB.size() - 1; i > -1; i--) {
            ((PGElement) OPB.get(i)).setMarked(true);
        }
        construction.collectMarked();


        ElementSet b = construction.elements.getEditable();


        Vector elementNames = new Vector();
        for (int i = b.size() - 1; i > -1; i--) {
            PGElement r = b.getAt(i);
            String name = r.name;
            LOG.debug("deleting");
            LOG.debug(r);
            if (!removeElement(r)) {
                haveWarning = true;
                b.remove(r);
            } else {
                elementNames.insertElementAt(name, 0);
            }

        }
        // An undo step is pushed only if at least one element was really deleted.
        if (!b.isEmpty()) {
            DeleteCommand command = new DeleteCommand(this, b.copy(), elementNames);
            history.pushUndo(command);
        }

        ports.updateViews();

        notifier.fire(this);

        return haveWarning;
    }

    public PGElement construct(Algorithm c, PGElement[] sele, boolean keepInput) {
        return construct(c, sele, (0), keepInput);
    }

    /**
     * The construction steps run in a fixed order: context, input, output creation, update,
     * compute, commit. number must be a valid index into the output array.
     */
    public PGElement construct(Algorithm c, PGElement[] sele, int number, boolean keepInput) {

        c.setParent(construction.getContext());


        c.setInputs(sele);
        c.createElements();

        c.recompute();
        c.updateOutputs();
        c.finish();


        return commitOutput(c, number, keepInput, null);
    }

    /**
     * As construct, but the first output is added as it is (addElement), not looked up among the
     * equal or incident elements already there: an add-on's own display element, such as an arrow
     * along an edge, stays an element of its own.
     */
    public PGElement addElement(Algorithm c, PGElement[] sele, boolean keepInput) {
        c.setParent(construction.getContext());
        c.setInputs(sele);
        c.createElements();
        c.recompute();
        c.updateOutputs();
        c.finish();
        c.getOutput()[0].setHidden(!keepInput);
        return addElement(c.getOutput()[0]);
    }

    public PGElement[] insertAlgorithm(Algorithm c, PGElement[] sele, boolean keepInput) {

        c.setParent(construction.getContext());

        c.setInputs(sele);
        c.createElements();

        c.recompute();
        c.updateOutputs();
        c.finish();

        for (int i = 0; i < c.getOutput().length; i++) {
            commitOutput(c, i, keepInput, null);
        }

        return c.getOutput();
    }

    public PGElement runAlgorithmSelected(Algorithm c, PGElement[] sele, boolean keepInput) {

        return runAlgorithmSelectedAt(c, sele, 0, keepInput);
    }

    /**
     * Every output is flagged neverShown after the chosen one is inserted, so later ensureInPorts
     * calls skip them all.
     */
    public PGElement runAlgorithmSelectedAt(Algorithm c, PGElement[] sele, int number, boolean keepInput) {

        c.setParent(construction.getContext());

        c.setInputs(sele);
        c.createElements();

        c.recompute();
        c.updateOutputs();
        c.finish();
        PGElement z = commitOutput(c, number, keepInput, null);
        for (int i = 0; i < c.getOutput().length; i++) {
            c.getOutput()[i].neverShown = true;
        }

        return z;
    }

    public PGElement outputAt(PGElement el, int number, final boolean keepInput) {
        return commitOutput(el.construction, number, keepInput, null);


    }


    /**
     * When keepInput is false, the output is hidden after insertion and its decoration is set to
     * state 0 after. mark is null from every caller shown here.
     */
    private PGElement commitOutput(Algorithm c, int number, boolean keepInput, StrokeSequence mark) {
        PGElement out = c.getOutput()[number];

        if (mark != null)
            out.setTrace(mark.getPoints(), null);

        PGElement inserted = findElement(out);

        // hidden once findElement has given it its style (before, it has none to hold the mark)
        if (!keepInput)
            out.setHidden(true);

        if (!keepInput && out.getDecoration() != null)
            out.getDecoration().setState(0);

        return inserted;
    }

    public void ensureToolbar() {
        if (toolbar == null) {
            toolbar = new Toolbar(this);
            toolbar.palette = this.palette;
        }
    }

    public void endBlock(Object cont) {

        if (cont instanceof ViewPort) {

            Registry ct = Registry.getInstance();
            if (ct != null) {
                ct.registerView((ViewPort) cont, this);
            }

        }

        if (cont instanceof GraphAlgorithmTool) {


            // This acts on the current tool field, not on cont, so setTool must already have run.
            tool.prepare();
            tool.activate();

            String code = tool.getCode();


            setOutputs(parser.parse(code));


        }

    }

    public void beginBlock(Object cont) {
        if (cont instanceof GraphAlgorithmTool) {

            setTool((GraphAlgorithmTool) cont);

            tool.activate();
        }

    }

    public static boolean hasNoInstances() {
        return instances.size() == 0;
    }

    public void unregister() {
        instances.remove(name);
    }

    public void setAcc(Complex ni) {
        animator.setAcceleration((int) ni.re);
    }

    public void setFrames(Complex ni) {
        animator.setFrameCount((int) ni.re);
    }

    public void setSpeed(Complex ni) {
        animator.setSpeed(ni.re);
    }

    public void createAssignments() {

        LOG.debug("CREATE ASSIGNMENTS");
        assignments = new ScriptTreeModel();

        assignments.initNodes();
        assignments.setKernel(this);
        addModifier(new EventNotifier() {

            @Override
            public void refreshLabels(Kernel document) {

            }
        });
    }



    /**
     * Creates the assignments lazily on first use.
     */
    public ScriptTreeModel getAssignments() {


        if (getScript() == null) {
            createAssignments();
        }

        return getScript();
    }

    public boolean running = true;

    public void setScript(ElementItem li) {
        // '§' stands for a line break, so a multi-line script can arrive as one value. The script
        // runs occasion 1 at once.
        String script = li.label.replace('§', '\n');
        LOG.info("LOADING SCRIPT VIA setScript");


        getAssignments().addScript(script, null, "Draw", "de.telnetec.geometry.formula.CindyScriptCompiler");
        assignments.runOccasion(1);

    }

    public void newScript(ElementItem f, ElementItem x) {
        scriptBuilder = new StringBuffer();
        scriptCompiler = "de.telnetec.geometry.formula.CindyScriptCompiler";
        scriptName = f.label;
        // Empty arguments are stored as null.
        if ("".equals(x.label))
            x.label = null;
        scriptArgs = x.label;
    }

    public void newScript() {
        newScript(new ElementItem("Draw"), new ElementItem(""));
    }

    public void setCompiler(ElementItem f) {
        scriptCompiler = f.label;
    }

    /**
     * Requires newScript first. endScript clears the builder, so appending after endScript fails
     * until newScript is called again.
     */
    public void appendScript(ElementItem f) {
        scriptBuilder.append(f.label);
        scriptBuilder.append("\n");
    }

    public void endScript() {
        String script = scriptBuilder.substring(0, Math.max(0, scriptBuilder.length() - 1));
        getAssignments().addScript(script, scriptArgs, scriptName, scriptCompiler);
        assignments.runOccasion(1);
        scriptBuilder = null;
    }

    /**
     * Locks instances so the check and the constructor's own registration in the table happen
     * together. Later calls with the same name return the same document.
     */
    public static Document getInstance(String name) {
        synchronized (instances) {
            Document ln = instances.get(name);
            if (ln == null) {
                ln = new Document(name);
            }
            return ln;
        }
    }

    private FrameClock updates = new FrameClock();
    public PGElement activeElement = null;
    public Vec focus = new Vec();
    public String comment = "";
    public String popupTitle = "";

    public String getName3() {
        return popupTitle;
    }

    public void selectElement(PGElement activeElement) {
        this.activeElement = activeElement;
        lastMover = activeElement;
    }

    /**
     * focus holds a normalized copy of the mark; origin keeps it unnormalized for the distance
     * methods.
     */
    public void repaintWith(Vec mark, ViewPort currentPort) {
        focus.assign(mark).normalize();
        origin.assign(mark);
        this.currentPort = currentPort;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean animating = false;
    public boolean initialized = false;

    /**
     * The frame clock is started only once per animation cycle. flushChanges resets initialized.
     */
    public void ensureLoaded() {
        if (!initialized)
            updates.start();
        initialized = true;
    }

    // the occasion last run by setState
    private int state;

    /**
     * The last mouse occasion as text: "Mouse down" (6), "Mouse drag" (7), "Mouse up" (9); any
     * other occasion gives an empty text.
     */
    public String getState() {
        switch (state) {
            case 6:
                return "Mouse down";
            case 7:
                return "Mouse drag";
            case 9:
                return "Mouse up";
        }
        return "";
    }

    public void setState(int rate) {
        state = rate;
        ensureLoaded();

        updates.run(this);
        getAssignments().runOccasion(rate);
        animating = true;
    }

    /**
     * Runs occasion 2 once after an animation, then clears both flags so the next runFrames
     * restarts the frame clock.
     */
    private void flushChanges() {
        if (animating) {
            ensureLoaded();
            getAssignments().runOccasion(2);
            ports.finishViews();
            ports.repaintViews();
            animating = false;
            initialized = false;
        }
    }

    public void setOutputs(String in, String scriptable, String stop, String run, String out) {
        if(in != null)
            inputAlgorithms = parser.parse(in);

        if (scriptable != null)
            scriptAlgorithms = parser.parse(scriptable);

        if (stop != null)
            stopAlgorithms = parser.parse(stop);

        if (run != null)
            frameAlgorithms = parser.parse(run);

        // The current script body is appended to the output source before parsing. A null argument
        // leaves that algorithm list unchanged.
        if (out != null) {
            out = out.concat(getBodyName());
            outputAlgorithms = parser.parse(out);
        }

    }

    private String getBodyName() {
        if (getScript() != null)
            return getScript().toScriptString();


        return "";
    }

    public void setOutputs(ControlFunction[] as) {
        this.outputAlgorithms = as;
        // the toolbar is built again from the new list
        Widgets.fireListeners();
    }

    /**
     * Only the first port's dock is used, and nothing happens when there are no ports.
     * Elements that cannot dock (the points and lines the add modes preview) stay as they are.
     */
    public void dockToDefault(PGElement elem) {
        if(ports.getViewCount() == 0 || !(elem instanceof de.telnetec.geometry.AbstractDockablePG))
            return;
        ports.getView(0).dockToDefault(elem);
    }

    public void hasNoPorts() {

        // Collecting first means the second loop calls copyElement without iterating
        // document.elements at the same time.
        ArrayList<PGElement> needsLabel = new ArrayList<PGElement>();
        for (PGElement element : (Iterable<PGElement>) construction.elements) {
            Attribute s = element.appearance;
            if (s != null && s.needsUpdate) {
                needsLabel.add(element);
            }
        }
        for (PGElement element : needsLabel) {
            if(isLabelVisible(element))
                continue;

            if (addLabelIfNeeded(element)){
                Attribute s = element.appearance;
                if(s!=null) s.needsUpdate = false;
            }
        }
    }

    public void onRelease(PGElement r) {
        deleteRecursive(r, null, null);
    }

    /**
     * Deletes the texts that depend on r, but not r itself. Each one is also recorded in OPB and
     * elementNames when they are non-null.
     */
    public void deleteRecursive(PGElement r, ElementSet OPB, Vector elementNames) {
        final ArrayList<PGElement> allDependent = collectDependents(construction.getTextObjects(), r);

        for (PGElement dep : allDependent) {
            if (OPB != null)
                OPB.add(dep);
            if (elementNames != null)
                elementNames.add(dep.name);
            removeElement(dep);
        }
    }

    /**
     * An element counts as hit if its style is flagged for update or any text depends on it.
     */
    public boolean isHit(PGElement r) {
        if (r.appearance != null && r.appearance.needsUpdate)
            return true;

        return !collectDependents(construction.getTextObjects(), r).isEmpty();
    }

    /**
     * Every entry of elements must be a TextObject. Only the first output of each dependent text
     * is collected.
     */
    private ArrayList<PGElement> collectDependents(Vector elements, PGElement r) {
        ArrayList<PGElement> allDependent = new ArrayList<PGElement>();

        for (int i = 0; i < elements.size(); i++) {
            TextObject oi = (TextObject) elements.elementAt(i);

            if (oi.dependsOn(r)) {
                allDependent.add(oi.getOutput()[0]);
            }
        }
        return allDependent;
    }

    /**
     * With no dependent texts a new label is created. Otherwise any dependent label not yet in
     * ports is shown.
     */
    public void onHover(PGElement r) {
        final ArrayList<PGElement> allDependent = collectDependents(construction.getTextObjects(), r);
        if (allDependent.size() == 0) {

            addLabel(r);
        }
        for (int i = 0; i < allDependent.size(); i++) {
            LabelPG q = (LabelPG) allDependent.get(i);
            if(!q.inPorts) {
                ensureInPorts(q);
            }
        }
    }

    public PGElement insertAndUpdate(PGElement r) {
        r = findElement(r);
        onHover(r);
        return r;
    }

    /**
     * tool must be non-null and an ExportHandler. Removing the previous tool first detaches it and
     * keeps a tool from appearing twice in modifiers when it is set again.
     */
    public void setTool(GraphAlgorithmTool tool) {
        if(this.tool != null){
            removeModifier(this.tool);
            this.tool.detach();
        }
        this.tool = tool;
        addModifier((ExportHandler) tool);

        construction.dirty = true;
        tool.setDocument(this);

        tool.prepare();
        notifyToolChanged();
    }

    public GraphAlgorithmTool getTool() {

        return tool;
    }

    private void notifyToolChanged() {
        for (ToolListener p : toolListeners) {
            p.toolChanged(tool);
        }
    }

    public void clearElements() {

        construction.selectOnlyArray(new PGElement[0]);



    }

    public void addOverlay(Overlay2 q) {

        ports.addListener(q);
    }

    public void removeOverlay(Overlay2 q) {
        ports.removeListener(q);

    }



    public void updateAll() {


        construction.updateAllElements();
    }

    public void closePortNow(ViewPort port) {
        construction.dragAll(port);
    }

    public ScriptTreeModel getScript() {
        return assignments;
    }

    public FormulaCompilerBase getCompiler(String name) {
        if (pluginsByName == null) {
            initPlugins();
        }
        return (FormulaCompilerBase) pluginsByName.get(name);
    }

    /**
     * Screen pixels from mark to the origin set by setFocus, which must have run first. With the
     * origin at (100, 50) and the mark at (80, 70), this gives 20 and verticalDistance gives 20.
     * Casting truncates toward zero.
     */
    public int horizontalDistance(Vec mark) {
        DoublePoint delta = new DoublePoint();
        DoublePoint originP = new DoublePoint();
        currentPort.persistence.applyDrag(mark, delta);
        currentPort.persistence.applyDrag(origin, originP);
        return (int) (originP.x - delta.x);
    }

    public int verticalDistance(Vec mark) {
        DoublePoint delta = new DoublePoint();
        DoublePoint originP = new DoublePoint();


        currentPort.persistence.applyDrag(mark, delta);
        currentPort.persistence.applyDrag(origin, originP);
        return (int) (-originP.y + delta.y);
    }

    /** The horizontal pixel coordinate of the point in the current port (see getMouseXHom). */
    public int getMouseX(Vec where) {
        DoublePoint p = new DoublePoint();
        currentPort.persistence.applyDrag(where, p);
        return (int) p.x;
    }

    /** The vertical pixel coordinate of the point in the current port. */
    public int getMouseY(Vec where) {
        DoublePoint p = new DoublePoint();
        currentPort.persistence.applyDrag(where, p);
        return (int) p.y;
    }

    /**
     * dehomogenize changes origin in place.
     */
    public double getMouseXHom() {
        origin.dehomogenize();
        return origin.xr;
    }

    public double getMouseYHom() {
        origin.dehomogenize();
        return origin.yr;
    }

    /** The port last dragged in, or else the first port (the graph tools ask before a drag). */
    public ViewPort getView() {
        return currentPort != null || ports.getViewCount() == 0 ? currentPort : ports.getView(0);
    }

    public boolean hasNoInstances2() {
        return construction.getMacros().isEmpty();
    }

    // ---- members the other parts of the program reach the document by ----

    // Other names callers use for the parts above; initViews keeps them in step: the simulation
    // (view) as it takes new positions after a drag (renderer), is reset before the scripts start
    // (controller) and writes its behaviours into a file (info); the animation job (animator) and
    // the animation manager (animations) that an animation registers with when it is attached; the
    // animation job whose state and speed the play buttons and the speed slider show (variables).
    public ViewController renderer, controller, info;
    public AnimationCollection animators, variables;
    // the animation settings a .cdy file takes besides the construction (extras, the animator);
    // the ports as the animator has them redrawn after each frame (refresher)
    public AnimationCollection extras;
    public ViewRegistry refresher;
    public ToolBox observers;

    // The mode state that the modes' buttons and menu items show and set (frame is the same).
    public ModeChangeGuard modeGuard = new ModeChangeGuard("mode", true, this);
    public ModeChangeGuard frame = modeGuard;

    // set to leave fills out when elements take their appearance (see PGElement.setAppearance)
    public static boolean fillDisabled = false;

    // the formula meter the running simulation hands its values at each step, or null
    public PhysMeterPanel meterPanel;

    // the root the hardware overlays are painted on and registered with; made by initialize
    public OverlayRoot overlayRoot;

    /**
     * Makes the root of the hardware overlays.
     */
    public void initialize() {
        overlayRoot = new OverlayRoot();
    }

    // told when an animation run has ended, or null
    public SceneListener sceneListener;

    // simulated time of the animations; each animation step advances it
    public double time = 0;

    // speed of the animated motion; the animation manager zeroes it when it starts, pauses or stops
    public double velocity = 0;

    // counts the starts of the animation
    public int revision = 0;

    // the last key typed, the element last moved and the last mouse position, as the input
    // listener and the move mode record them; the scripts read them (lastkey, mover, mouse)
    public String lastKey = "";
    public PGElement lastMover;
    public MousePosition lastMouse = new MousePosition();

    // result a simulation hands to the scripts, or null
    public Element simulationResult;

    // drag state of the move and point drag handlers
    public DragState dragState = new DragState();

    // 2 while a slider element of the spherical view was just added, 0 once it changes
    public ObservableValue cursorState = new ObservableValue("CursorState", 0);

    // drives the Tick scripts
    public TickTimer timer = new TickTimer(TICK_MILLIS);
    private static final int TICK_MILLIS = 20;

    // the names of the files used last
    public RecentFiles recentFiles = Settings.getRecentFiles(RECENT_FILES);
    private static final int RECENT_FILES = 10;

    // how far reading a file got (see CindyFiles and SodaLoader)
    public LoadState loadState = new LoadState();

    public void setLoadState(int state) {
        loadState.setValue(state);
    }

    // adds names of its own to the Python interpreters of the scripts, or null
    private ScriptExtension scriptExtension;

    public ScriptExtension getScriptExtension() {
        return scriptExtension;
    }

    public void setScriptExtension(ScriptExtension extension) {
        scriptExtension = extension;
    }

    /**
     * The current graph algorithm tool (see setTool), whose graph the graph actions work on.
     */
    public GraphAlgorithmTool getElementStyle() {
        return tool;
    }

    /**
     * The current graph algorithm tool, as the adjacency matrix reaches it.
     */
    public GraphAlgorithmTool getConstruction() {
        return tool;
    }

    /**
     * Inserts the element like findElement and returns the element that stands in the
     * construction for it.
     */
    public PGElement queueTasks(PGElement r) {
        return findElement(r);
    }

    /**
     * After r was removed: the texts that depend on it go too.
     */
    public void refresh(PGElement r) {
        deleteRecursive(r, null, null);
    }

    /**
     * The inspectors of the document show the current state again, and the ports repaint.
     */
    public void notifySelection() {
        listenerList.fireUpdate();
        notifier.fire(this);
    }

    // ---- further members under the names the modes, menus and controls use ----

    // the views of the document as the animation controls show their guides (see ToolBox)
    public ViewRegistry viewer;

    // the document as the undo steps reach the element under the pointer (pointer) and the
    // element popups delete through it (canvas)
    public Document pointer = this, canvas = this;

    /**
     * The handler slots of the modes: slot 0 holds what the current mode left open in the
     * document; a mode empties it when it starts (AbstractMode.clearHandler).
     */
    public Vector handler = new Vector(java.util.Arrays.asList(new Object[] { null }));

    // the mode channel the custom controls of a view hand their first function to (CustomControl)
    public DocumentChannel controlPanel = defaultModeHolder;

    // where the move mode records the moves of the mouse (see MoveDragHandler); null records none
    public LogWriter moveLog;

    public LogWriter getLog() {
        return moveLog;
    }

    /** The element the pointer is on: the same as selectElement. */
    public void setTarget(PGElement element) {
        selectElement(element);
    }

    /**
     * Bundles what was added and changed so far into an undo step (history.commit), so that a
     * deletion that follows is a step of its own.
     */
    public void allocateBuffer() {
        history.commit();
    }

    /**
     * Deletes the element: with its dependents as one undo step (deleteElements), or else the
     * element alone (removeElement). Returns false if it refused to go.
     */
    public boolean removeElement(PGElement r, boolean withDependents) {
        if (!withDependents) {
            return removeElement(r);
        }
        Vector list = new Vector();
        list.addElement(r);
        return !deleteElements(list);
    }

    /**
     * The tool bar of the document itself (ensureToolbar): a row of tools painted with the
     * document's palette, with a status widget that the modes set (the move mode sets state 2).
     * Tools added to the bar change the document, so isModified counts them until the bar is
     * updated again.
     */
    public static class Toolbar extends Toolbar2 {

        public ColorScheme palette;

        public Widget statusBar = new Widget();

        private boolean changed = false;

        public Toolbar(Document document) {
            super("document.toolbar");
            palette = document.palette;
        }

        public void add(PaintTarget item) {
            super.add(item);
            changed = true;
        }

        /** True while tools were added since the bar was last updated. */
        public boolean isActive() {
            return changed;
        }

        /**
         * The bar starts afresh, as for a new document: its tools go, and it takes the palette's
         * background.
         */
        public void update() {
            removeAll();
            changed = false;
            if (palette != null) {
                setBackground(palette.getBackground());
            }
            refresh();
        }

        /** Lays the bar out again and repaints it. */
        public void refresh() {
            validate();
            repaint();
        }
    }
}
