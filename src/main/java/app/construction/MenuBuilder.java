package app.construction;

public class MenuBuilder {


    public static Toolbar buildMenu(ControlFunction[] functions, String title) {
        Toolbar menu = Widgets.createMenu(title);

        if (functions == null) {
            return menu;
        }

        // a null entry puts a separator before the next item, two nulls in a row add a break
        boolean sep = false;

        // For example, {a, null, b} gives a, separator, b. {a, null, null, b} gives a, break, b. A
        // trailing null adds nothing.
        for (int i = 0; i < functions.length; i++) {
            ControlFunction action = functions[i];

            if (action == null) {
                if (sep) {
                    menu.addBreak();
                }
                sep = !sep;
            } else {
                if (sep) {
                    menu.addSeparator();
                    sep = false;
                }

                menu.add(action.getArgumentValue());
            }
        }

        return menu;
    }

}
