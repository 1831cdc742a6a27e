/*
 * Holds the settings of a floor behavior and writes them back as script. setParams takes the real
 * parts of the restitution, tangent factor and gravity values, registers this behavior on the
 * floor construction and takes the masses list from the owner's view. Until it runs, the defaults
 * 0.05, -0.5 and -0.01 apply.
 */
package de.telnetec.animations;

import app.construction.Behavior;
import app.construction.ElementItem;
import app.construction.ExportContext;
import app.construction.PointConstruction;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Wall extends Behavior {
    private PointConstruction floor; 
    private Vector objects;
    
    private double restitution = 0.05;
    private double tangentFactor = -0.5;
    private double gravity = - 0.01;

    public void setParams(ElementItem f, 
                          Complex restitution, 
                          Complex tangentFactor, 
                          Complex gravity) {
        floor = (PointConstruction) f.element;
        floor.addBehavior(this);
        
        this.restitution   = restitution.re;
        this.tangentFactor = tangentFactor.re;
        this.gravity       = gravity.re;

        objects = owner.view.masses;
    }

    public void writeBehavior(PrintWriter w, ExportContext c) {
	// The script names this behavior Wall.
	w.println("behavior {Wall();");
	// The arguments are emitted in the same order that setParams reads them.
	w.println("          setParams("+floor+","+
                restitution+","+
                tangentFactor+","+
                gravity+
		");");
	writeProperties(w,this,c);
	w.println("         }");
    }
}
