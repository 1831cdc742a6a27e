/*
 * Text field contract joining display and observer support with text access, action and key
 * listeners, editability, foreground color and caret position.
 */
package app.construction;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public interface TextInput extends Displayable, Observable2 {

    String getText();

    void setText(String text);

    void addActionListener(ActionListener o);

    void setEditable(boolean b);

    void addKeyListener(KeyListener keyListener);

    void setForeground(Color red);

    int getCaretPosition();

    void setCaretPosition(int position);

}
