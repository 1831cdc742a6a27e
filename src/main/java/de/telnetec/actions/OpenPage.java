package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.AppletContainer;
import app.construction.CindyFiles;
import app.construction.FrameHost;
import app.construction.Registry;
import app.construction.SimpleHtmlParser;
import app.construction.ViewPort;
import app.construction.Widgets;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

/**
 * The toolbar entry that opens a web page's construction (.html): the first applet of this
 * program on the page gives its port, sized and set as the page says, in a window of its own,
 * and the construction the page names is opened in the document.
 */
public class OpenPage extends ActionItem {

    public void execute(ViewPort canvas, boolean batch) {
        File file = CindyFiles.chooseLoadFile(".html");
        if (file == null) {
            return;
        }
        Vector parts = new Vector();
        try {
            Reader in = new InputStreamReader(new FileInputStream(file), "UTF8");
            try {
                new SimpleHtmlParser(in, file.toURI().toURL()).parse(parts);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            CindyFiles.reportIoError("load", e, file);
            return;
        }
        // the parts are text and applets by turns, text first
        for (int i = 1; i < parts.size(); i += 2) {
            AppletContainer page = (AppletContainer) parts.elementAt(i);
            if (!page.isCinderellaApplet()) {
                continue;
            }
            ViewPort port = page.createApplet(Registry.getInstance());
            host.addPort(port);
            port.setView(host.palette, host.drawMode, host.construction.geometry,
                    host.geometryBackend);
            port.createInputListener(host);
            FrameHost window = (FrameHost) Widgets.createDocument(file.getName());
            window.addComponent(port);
            window.pack();
            window.setVisible(true);
            // once shown, the frame knows its borders, and the port gets the page's size inside
            window.pack();
            // opened once the port has the page's size: clearing the port puts the origin by it
            String construction = page.getValue("file");
            if (construction != null) {
                try {
                    URL url = new URL(page.getBase(), construction);
                    CindyFiles.loadDocument(host, new File(url.toURI()));
                } catch (Exception e) {
                    CindyFiles.reportIoError("load", e, file);
                }
            }
            return;
        }
    }
}
