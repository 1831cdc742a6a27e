package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.AppletContainer;
import app.construction.CindyFiles;
import app.construction.ViewPort;
import app.construction.Widgets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * The toolbar entry that writes the construction as a web page (.html): the construction goes
 * to a .cdy of the same name beside the page, and the page holds the applet that shows it in a
 * port of this port's kind and size.
 */
public class SaveAsPage extends ActionItem {

    public void execute(ViewPort port, boolean batch) {
        File file = CindyFiles.chooseSaveFile(host, ".html");
        if (file == null || port == null) {
            return;
        }
        String name = file.getName();
        File construction = new File(file.getParentFile(),
                name.substring(0, name.lastIndexOf('.')) + ".cdy");
        if (CindyFiles.writeDocument(host, construction) != 1) {
            return;
        }
        AppletContainer page = new AppletContainer(null);
        page.setAttribute("code", "de.telnetec.CindyApplet");
        page.setAttribute("width", String.valueOf(port.getWidth()));
        page.setAttribute("height", String.valueOf(port.getHeight()));
        page.setParam("viewport", port.getClass().getName());
        page.setParam("polar", String.valueOf(port.isPolar()));
        page.setParam("file", construction.getName());
        try {
            PrintWriter out = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
            out.print("<html><body>" + Widgets.NEWLINE + page.toHtml() + "</body></html>"
                    + Widgets.NEWLINE);
            out.close();
        } catch (IOException e) {
            CindyFiles.reportIoError("save", e, file);
        }
    }
}
