/*
 * Adjusts the "cap" attribute through the inherited attribute adjustment tool.
 */
package de.telnetec.api.actions;

import app.construction.AttributeAdjustTool;

public class IncreaseCapacity extends AttributeAdjustTool {
    public String getAttributeName() {
        return "cap";
    }
}
