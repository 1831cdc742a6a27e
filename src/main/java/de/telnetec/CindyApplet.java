package de.telnetec;

import app.construction.AppletContainer;
import app.construction.AppletEnvironment;
import app.construction.CindyFiles;
import app.construction.ControlFunction;
import app.construction.Document;
import app.construction.Exercise;
import app.construction.FrameHost;
import app.construction.Localizer;
import app.construction.Refreshable;
import app.construction.LabelComponent;
import app.construction.Registry;
import app.construction.Settings;
import app.construction.TextOutputListener;
import app.construction.Toolbar;
import app.construction.ViewPort;
import app.construction.Widgets;
import de.telnetec.ports.ExerciseConsole;
import de.telnetec.ports.ModeControl;

import java.applet.Applet;
import java.applet.AppletStub;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.Observable;
import java.util.Observer;
import javax.swing.SwingUtilities;

/**
 * The start of the program: an applet that sets up the settings, the document, its port, the
 * modes and the window, in that order, from its parameters. main hosts it in a frame on the
 * desktop and answers its parameters from name=value arguments.
 */
public class CindyApplet extends Applet {

    /** The port used where the parameter viewport names none. */
    public static final String DEFAULT_VIEWPORT = "de.telnetec.ports.EuclideanPort";

    public Document document;
    public ViewPort port;
    public FrameHost window;
    /** The console of the construction's exercise, where it has one. */
    public ExerciseConsole console;
    /** The observer that shows the message line's text in the window's status label. */
    private Observer statusObserver;

    public void init() {
        Settings.init();
        // a page's pref0, pref1, ... (key=value) are the applet's settings
        if (getParameter("pref0") != null) {
            Settings.readAppletProperties(this);
        }
        // the language chosen at an earlier start, as far as the message bundles go
        String language = Settings.getProperty("cinderella.locale");
        if (language != null && !language.equals(Localizer.getLocale().toString())) {
            Localizer.setLocale(Localizer.parseLocale(language));
        }
        if (Registry.getInstance() == null) {
            Widgets.createRegistry();
        }

        String name = getParameter("name");
        if (name == null) {
            name = "construction";
        }
        document = Document.getInstance(name);
        document.setApplet(this);
        if (document.getScript() == null) {
            // the scripts' printed text and errors go to the standard output, once per document
            document.getAssignments().addTextOutputListener(new TextOutputListener() {
                public void append(String message) {
                    System.out.print(message);
                }

                public void setText(String message) {
                    System.out.print(Widgets.NEWLINE + message);
                }
            });
        }

        String viewport = getParameter("viewport");
        if (viewport == null || viewport.equals("")) {
            viewport = DEFAULT_VIEWPORT;
        }
        port = (ViewPort) Document.instantiate(viewport, "");
        if (port == null) {
            port = (ViewPort) Document.instantiate(DEFAULT_VIEWPORT, "");
        }
        port.load(new AppletEnvironment(this));
        document.addPort(port);
        port.setView(document.palette, document.drawMode, document.construction.geometry,
                document.geometryBackend);
        document.inputHandler = port.createInputListener(document);
        setLayout(new BorderLayout());
        ModeControl modes = new ModeControl();
        modes.install(this, document, this);

        // The document's tools are the entries of the port's toolbar: the menu editor (the
        // inspector's menu tab, MenuEditorDialog) offers them and keeps the chosen ones. The
        // modes parameter's modes take the place of the port's own; their buttons stand in the
        // main window's toolbar, not beside it.
        ControlFunction[] entries = port.getToolbarItems(document);
        if (modes.functions.length > 0) {
            entries = modes.functions;
            remove(modes);
        }
        if (entries != null) {
            document.inputAlgorithms = entries;
            document.setOutputs(entries);
        }
        Toolbar tools = port.createPortTools(document, name);

        window = (FrameHost) Widgets.createDocument(name);
        // Closing the window the user sees closes the frame that hosts the applet (main's, which
        // asks to save first).
        ((Window) window).addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                Window host = SwingUtilities.getWindowAncestor(CindyApplet.this);
                if (host != null) {
                    host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        window.addComponent(port);
        if (tools != null) {
            window.addComponent((Component) tools);
        }
        // Below them the window shows the message channel's text: the modes' hints and the
        // document's messages.
        final LabelComponent status = (LabelComponent) Widgets.createLabel(" ");
        status.setBackground(SystemColor.control);
        status.setValue(document.messageLine.message);
        statusObserver = new Observer() {
            public void update(Observable channel, Object message) {
                status.setValue(message);
                status.repaint();
            }
        };
        document.messageLine.addObserver(statusObserver);
        window.addComponent(status);
        window.pack();
        window.setVisible(true);
        // cleared once it has its size, as opening a file clears it: the origin by the size
        port.clearAll();
        // When the document's tool list changes (a graph algorithm's tools, the toolbar editor's
        // choice), the port's toolbar is built again from it, in its place.
        final FrameHost frame = window;
        final String title = name;
        Widgets.addListener(new Refreshable() {
            private ControlFunction[] shown = document.outputAlgorithms;

            public void refresh() {
                if (window == frame && document.outputAlgorithms != shown) {
                    shown = document.outputAlgorithms;
                    frame.replaceToolbar(port.createPortTools(document, title));
                }
            }
        });

        String file = getParameter("file");
        if (file != null) {
            CindyFiles.loadDocument(document, new File(file));
        }

        // The construction is shared through a server on this machine where a port is set.
        int sharePort = Settings.getInt("cinderella.share.port", 0);
        if (sharePort > 0) {
            try {
                document.share(Settings.getProperty("cinderella.share.host", "localhost"), sharePort);
            } catch (IOException e) {
                document.setStatus(e.toString());
            }
        }
        // A construction with an exercise gets the console for its messages below the modes,
        // with the buttons that show its hints and its solution there.
        if (document.construction.view != null) {
            console = new ExerciseConsole();
            add(console, BorderLayout.SOUTH);
            document.construction.registerWorker(console);
            final Exercise exercise = document.construction.view;
            Panel buttons = new Panel(new GridLayout(0, 1));
            Button hint = new Button(Localizer.translate("exercise.hint"));
            hint.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exercise.showHint();
                }
            });
            Button solution = new Button(Localizer.translate("exercise.solution"));
            solution.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exercise.showSolution();
                }
            });
            buttons.add(hint);
            buttons.add(solution);
            add(buttons, BorderLayout.EAST);
        }
    }

    /** Builds the applet anew, as the document asks after a change of its settings. */
    public void restart() {
        if (window != null) {
            window.dispose();
        }
        if (statusObserver != null) {
            document.messageLine.deleteObserver(statusObserver);
            statusObserver = null;
        }
        removeAll();
        init();
    }

    /**
     * Runs the applet in a frame. Arguments name=value are its parameters; another argument names
     * a construction file to open.
     */
    public static void main(String[] args) {
        final Hashtable params = new Hashtable();
        // The port's parameters that an applet's page always gives, with their plain values.
        String[] defaults = AppletContainer.DEFAULTS;
        for (int i = 0; i < defaults.length; i++) {
            int eq = defaults[i].indexOf('=');
            params.put(defaults[i].substring(0, eq), defaults[i].substring(eq + 1));
        }
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            } else {
                params.put("file", args[i]);
            }
        }
        final CindyApplet applet = new CindyApplet();
        final AppletContext context = new DesktopContext(applet);
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return getCodeBase();
            }

            public URL getCodeBase() {
                try {
                    return new File(".").toURI().toURL();
                } catch (java.net.MalformedURLException e) {
                    return null;
                }
            }

            public String getParameter(String name) {
                return (String) params.get(name);
            }

            public AppletContext getAppletContext() {
                return context;
            }

            public void appletResize(int width, int height) {
            }
        });
        Frame frame = new Frame("construction");
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // a changed construction is offered for saving first; Cancel keeps it open
                if (CindyFiles.confirmSave("", applet.document) == 1) {
                    System.exit(0);
                }
            }
        });
        frame.add(applet, BorderLayout.CENTER);
        applet.init();
        applet.start();
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * The browser's part for the applet that main hosts: a page it asks for goes to the desktop's
     * browser where there is one; where there is none, the applet says so (showStatus). Other
     * applets and streams of a page are not there.
     */
    static class DesktopContext implements AppletContext {
        private final CindyApplet applet;

        DesktopContext(CindyApplet applet) {
            this.applet = applet;
        }

        public void showDocument(URL url) {
            showDocument(url, "_self");
        }

        public void showDocument(URL url, String target) {
            try {
                if (Desktop.isDesktopSupported()
                        && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(url.toURI());
                    return;
                }
            } catch (Exception e) {
                // no browser could take the page: said below
            }
            showStatus(CindyFiles.replaceAll(Localizer.translate("nobrowser"), "$URL",
                    url.toExternalForm()));
        }

        /** The message goes to the exercise console, where there is one, and the status line. */
        public void showStatus(String status) {
            if (applet.console != null) {
                applet.console.append(Widgets.NEWLINE + status);
            }
            applet.document.setStatus(status);
        }

        public AudioClip getAudioClip(URL url) {
            return Applet.newAudioClip(url);
        }

        public Image getImage(URL url) {
            return Toolkit.getDefaultToolkit().getImage(url);
        }

        public Applet getApplet(String name) {
            return null;
        }

        public Enumeration getApplets() {
            return new Vector().elements();
        }

        public void setStream(String key, InputStream stream) {
        }

        public InputStream getStream(String key) {
            return null;
        }

        public Iterator getStreamKeys() {
            return new Vector().iterator();
        }
    }
}
