/*
 * Adjusts the "weight" attribute through the inherited attribute adjustment tool.
 */
package de.telnetec.api.actions;

import app.construction.AttributeAdjustTool;

public class IncreaseWeight extends AttributeAdjustTool {
    public String getAttributeName() {
        return "weight";
    }
}
