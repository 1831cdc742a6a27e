package app.construction;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The menu sets the user can choose from (setting cinderella.menunames, comma separated; the
 * current set cinderella.menuname is always offered). Each is listed by its name key, the set
 * name followed by ".name" (see Localizer.nameKey).
 */
public class MenuNames {

    public static Vector<String> list() {
        Vector<String> names = new Vector<String>();
        String all = Settings.getProperty("cinderella.menunames");
        if (all != null) {
            for (StringTokenizer st = new StringTokenizer(all, ","); st.hasMoreTokens(); ) {
                String key = Localizer.nameKey(st.nextToken().trim());
                if (!names.contains(key))
                    names.add(key);
            }
        }
        String current = Settings.getProperty("cinderella.menuname");
        if (current != null && !names.contains(Localizer.nameKey(current)))
            names.add(Localizer.nameKey(current));
        return names;
    }
}
