package app.construction;

import java.awt.GridLayout;

/**
 * Panel that lays its children out in rows by columns cells, row by row. The name identifies the
 * grid.
 */
public class GridImpl extends PanelBase implements GridBase {

    public GridImpl(String name, int rows, int columns) {
        setName(name);
        setLayout(new GridLayout(rows, columns));
    }
}
