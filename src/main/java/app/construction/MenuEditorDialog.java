/*
 * Builds a modal dialog for choosing the tools on a toolbar. The upper grid has a toggle for each
 * tool with an icon, preselected when the tool's signature is among the current labels; the lower
 * grid shows the current toolbar. Each toggle flips its signature in an ordered set, re-parses
 * every signature into toolbar entries, stores them on the document and redraws the lower grid.
 * The static set is replaced on every call, but each listener keeps the set of the dialog it was
 * built for.
 */
package app.construction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class MenuEditorDialog extends ColorSender {
    private static HashSet selectedCommands;

    public static BoundedComponent createMenuEditor(AlgorithmSelector set) {
        int rows;
        BoundedComponent editDialog = Widgets.createDialog(ImageCache.getFrame(), "menueditor");
        editDialog.setLayoutManager(new EasyLayout());
        editDialog.setModal(true);
        editDialog.setTitle(Localizer.translate("menuEditTitle"));
        Drawable topLabel = Widgets.createLabel(Localizer.translate("menuTopName"));
        ComponentPanel topGrid = Widgets.createPanel();
        Drawable botLabel = Widgets.createLabel(Localizer.translate("menuBotName"));
        ComponentPanel botGrid = Widgets.createPanel();
        botGrid.useLayout(new GridLayout(2, 6));
        ControlFunction[] tools = set.getElements();
        int total = tools.length;
        // The row count is 4 if the tool count divides by 4, else 5 if it divides by 5, else 3; 12
        // tools give 4, 15 give 5, 14 give 3. GridLayout with a nonzero row count derives its
        // columns from the number of buttons actually added.
        if (total / 4 * 4 == total) {
            rows = 4;
        } else if (total / 5 * 5 == total) {
            rows = 5;
        } else {
            rows = 3;
        }
        topGrid.useLayout(new GridLayout(rows, total / rows));
        topGrid.removeAll();
        ControlFunction[] content = set.getLabels();
        // Insertion order becomes toolbar order; null labels are skipped.
        selectedCommands = new java.util.LinkedHashSet();
        for (int idx = 0; idx < content.length; idx++) {
            ControlFunction fn = content[idx];
            if (fn != null) selectedCommands.add(fn.getSignature());
        }
        final ComponentPanel botTarget = botGrid;
        final Document doc = set.getConstruction();
        ActionListener selectionTracker = new ActionListener() {
            private Collection commands;
            private final ComponentPanel bottom;
            private final Document document;
            {
                commands = selectedCommands;
                bottom = botTarget;
                document = doc;
            }

            public void actionPerformed(ActionEvent e) {
                // The action command is the tool's signature, so a click toggles membership;
                // removing a tool and adding it again moves it to the end.
                if (!commands.contains(e.getActionCommand())) {
                    System.out.println("add " + e.getActionCommand());
                    commands.add(e.getActionCommand());
                } else {
                    System.out.println("remove " + e.getActionCommand());
                    commands.remove(e.getActionCommand());
                }
                ControlFunction[] updated = new ControlFunction[commands.size()];
                int i = 0;
                for (Iterator iterator = commands.iterator(); iterator.hasNext(); i++) {
                    String name = (String) iterator.next();
                    // Every click rebuilds all entries by parsing each signature with the
                    // document's parser.
                    updated[i] = document.parser.parseFirst(name);
                }
                document.setOutputs(updated);
                showToolbar(bottom, updated);
                bottom.validate();
            }
        };
        // A tool without an icon path gets no button, so it can be neither added nor removed here.
        for (int idx = 0; idx < tools.length; idx++) {
            String cls = tools[idx].getClassName();
            if (Localizer.getIconPath(cls) != null) {
                ToggleItem button = Widgets.createItem(cls, ImageCache.findImage(Localizer.getIconPath(cls)));
                button.setToolTipText(Localizer.getTooltip(cls));
                button.setActionCommand(tools[idx].getSignature());
                button.markSelected(selectedCommands.contains(tools[idx].getSignature()));
                button.addActionListener(selectionTracker);
                topGrid.add(button);
            }
        }
        botGrid.useLayout(new GridLayout(2, 6));
        showToolbar(botGrid, content);
        // "cn" puts a label alone on a row with a gap below it; "+c+n" indents a grid by plusStep
        // on both sides.
        editDialog.addConstrained("cn", topLabel);
        editDialog.addConstrained("+c+n", topGrid);
        editDialog.addConstrained("cn", botLabel);
        editDialog.addConstrained("+c+n", botGrid);
        editDialog.pack();
        editDialog.addWindowListener(WindowCloseHandler.create());
        editDialog.setResizable(false);
        return editDialog;
    }

    /** The "Toolbar" grid shows the toolbar's entries that have an icon, in the toolbar's order. */
    private static void showToolbar(ComponentPanel grid, ControlFunction[] entries) {
        // A null entry becomes an empty class name, which is shown only if the localizer has an
        // icon path for it.
        grid.removeAll();
        for (int i = 0; i < entries.length; i++) {
            String cls = entries[i] == null ? "" : entries[i].getClassName();
            if (Localizer.getIconPath(cls) != null) {
                grid.add(Widgets.createItem(cls, ImageCache.findImage(Localizer.getIconPath(cls))));
            }
        }
    }
}
