package de.telnetec;

import app.construction.AppletEnvironment;
import app.construction.CindyFiles;
import app.construction.ControlFunction;
import app.construction.Document;
import app.construction.FrameHost;
import app.construction.LabelComponent;
import app.construction.Registry;
import app.construction.Settings;
import app.construction.Toolbar;
import app.construction.ViewPort;
import app.construction.Widgets;
import de.telnetec.ports.ExerciseConsole;
import de.telnetec.ports.ModeControl;

import java.applet.Applet;
import java.applet.AppletStub;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;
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

    public void init() {
        Settings.init();
        if (Registry.getInstance() == null) {
            Widgets.createRegistry();
        }

        String name = getParameter("name");
        if (name == null) {
            name = "construction";
        }
        document = Document.getInstance(name);
        document.setApplet(this);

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
        Toolbar tools = port.createPortTools(document, name);
        // The document's tools are the entries of the port's toolbar: the menu editor (the
        // inspector's menu tab, MenuEditorDialog) offers them and keeps the chosen ones.
        ControlFunction[] entries = port.getToolbarItems(document);
        if (entries != null) {
            document.inputAlgorithms = entries;
            document.setOutputs(entries);
        }

        setLayout(new BorderLayout());
        new ModeControl().install(this, document, this);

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
        document.messageLine.addObserver(new Observer() {
            public void update(Observable channel, Object message) {
                status.setValue(message);
                status.repaint();
            }
        });
        window.addComponent(status);
        window.pack();
        window.setVisible(true);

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
        // A construction with an exercise gets the console for its messages below the modes.
        if (document.construction.view != null) {
            console = new ExerciseConsole();
            add(console, BorderLayout.SOUTH);
            document.construction.registerWorker(console);
        }
    }

    /** Builds the applet anew, as the document asks after a change of its settings. */
    public void restart() {
        if (window != null) {
            window.dispose();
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
        String[] defaults = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
                "axes=false"};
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
                return null;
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
}
