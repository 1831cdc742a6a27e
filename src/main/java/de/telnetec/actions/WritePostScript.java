package de.telnetec.actions;

import app.construction.ActionItem;
import app.construction.CindyFiles;
import app.construction.ElementView;
import app.construction.LocusGraphic;
import app.construction.PostScriptWriter;
import app.construction.ViewPort;
import de.telnetec.geometry.PGElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The toolbar entry that writes the loci of the port as a PostScript page (.ps) of the port's
 * size: a header, the line segments of each locus and showpage. Nothing else of the construction
 * is written.
 */
public class WritePostScript extends ActionItem {

    public void execute(ViewPort port, boolean batch) {
        File file = CindyFiles.chooseSaveFile(host, ".ps");
        if (file == null || port == null) {
            return;
        }
        int width = port.getWidth();
        int height = port.getHeight();
        try {
            PrintWriter out = new PrintWriter(new FileWriter(file));
            PostScriptWriter.setOutput(out);
            PostScriptWriter.print("%!PS-Adobe-3.0");
            PostScriptWriter.print("%%BoundingBox: 0 0 " + width + " " + height);
            PostScriptWriter.print("<< /PageSize [" + width + " " + height + "] >> setpagedevice");
            Vector elements = host.construction.elements;
            for (int i = 0; i < elements.size(); i++) {
                ElementView view = port.getGraphicFor2((PGElement) elements.elementAt(i));
                // The writer turns y upwards; the page's top is the port's first row.
                if (view instanceof LocusGraphic) {
                    ((LocusGraphic) view).writePostScript(1, 0, -height);
                }
            }
            PostScriptWriter.print("showpage");
            out.close();
        } catch (IOException e) {
            CindyFiles.reportIoError("save", e, file);
        }
    }
}
