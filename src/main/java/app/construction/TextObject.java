package app.construction;

import de.telnetec.geometry.PGElement;

/**
 * A construction step whose output is a text, such as typed text or a calculation. The kernel
 * keeps these apart: setting the text again rebuilds their dependencies.
 */
public interface TextObject extends Algorithm {

    public String getText();

    public void setText(String text);

    /** How the text is read, for example as plain text or as a formula. */
    public void setType(int type);

    /** True where the text refers to the element e. */
    public boolean dependsOn(PGElement e);

    /** Writes the text into the output element, with numbers formatted by the reader. */
    public void updateDisplay(AttributeReader reader);
}
