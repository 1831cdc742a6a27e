/*
 * An empty AWT component that is Displayable and adds no drawing of its own.
 */
package app.construction;

import java.awt.Component;

public class PlaceholderPanel extends Component implements Displayable {

}
