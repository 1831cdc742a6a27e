/*
 * AWT button using the default font; tooltips are not supported, so setToolTipText only logs an
 * error.
 */
package app.construction;

import java.awt.Button;

public class ToolButton extends Button implements LabelledControl
{
    private static final Logger logger = Logger.getLogger("cinderella.toolkit.JButtonWrapper");

    @Override
    public void setToolTipText(String text)
    {
        logger.error("tooltip not supported for AWT Button");
    }

    public ToolButton(String name)
    {
        super(name);
        setFont(Fonts.defaultFont);
    }
}
