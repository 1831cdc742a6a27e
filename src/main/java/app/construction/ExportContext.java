package app.construction;

import java.util.Vector;

/**
 * What the writer of a .cdy file hands to each behaviour it saves: the behaviours written so far
 * (elements) and among them the environments, in the order they were written. A behaviour refers
 * to an earlier one by its index in these lists; reading the file back rebuilds the lists in the
 * same order.
 */
public class ExportContext {

    public Vector elements = new Vector();

    public Vector environments = new Vector();
}
