/*
 * Shows a construction on a sphere model. The constructor adds a SphereModel as a layer and as
 * persistence, and ties the scaleSphere slider value to the sphere's exponential scale. Resizing
 * fits the sphere disk into the port. Painting draws the disk, then a point-mirrored pass of the
 * display list, then a normal pass with the layers. setPolarMode swaps which controller
 * createController hands out.
 */
package de.telnetec.ports;

import app.construction.ElementListener;
import app.construction.StyledTarget;
import app.construction.ViewPort;
import app.construction.ElementVisitor;
import app.construction.Layer;
import app.construction.Toolbar;
import app.construction.ColorUtil;
import app.construction.ViewFactory;
import app.construction.TimedEvent;
import app.construction.Projection;
import app.construction.Widgets;
import app.construction.ObservableValue;
import app.construction.Document;
import app.construction.Renderer;
import app.construction.SphereModel;
import app.construction.SphericalRenderer;
import app.construction.SphericalInteraction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Observable;
import java.util.Observer;

public final class SphericalPort extends ViewPort {

  /**
   * Slider value, starting at 500, which the observer below maps to sphere.scale; 500 gives scale
   * 1.
   */
  public ObservableValue scaleControl = new ObservableValue("scaleSphere",500,true);
  public SphereModel sphere;

  public Renderer createRenderer() {
    return new SphericalRenderer(this);
  }

  public
  SphericalPort() {
    super();
    sphere = new SphereModel(1.0);
    addLayer(sphere);
    setPersistence(sphere);

    scaleControl.addObserver(new Observer() {
        public void update(Observable value,Object arg) {
          // map the slider position to an exponential scale
          double pos1 = ((ObservableValue)value).getValue()/100.0-5;
          // A value of 500 gives exp(0) = 1, 600 gives about 2.718 and 400 about 0.368, so each
          // 100 steps multiplies the scale by e; inverseScale is kept in step.
          sphere.scale     = Math.exp(pos1);
          sphere.inverseScale = 1.0/sphere.scale;
          // Refresh and reset run before the repaint is requested, so the repaint uses the new
          // scale.
          refreshElements(); 
          resetElements();
          Document.notifier.requestRepaintOf(SphericalPort.this);
        }
      });

    preferredSize = new Dimension(400,400);

    Dimension 	screen 			    = Toolkit.getDefaultToolkit().getScreenSize();
    // The 400 by 400 size is clamped to the screen, so a 1024x300 screen yields 400x300.
    preferredSize = new Dimension(Math.min(400,screen.width),Math.min(400,screen.height));
  }

  private ElementVisitor interaction = new ViewFactory(this);

  public ElementVisitor createController() {
    return interaction;
  }

  public void setPolarMode(boolean status) {
    // The controller is rebuilt only when the mode actually changes, so repeated calls keep the
    // same instance.
    if (isPolar() != status) {
      if (status) {
	interaction = new SphericalInteraction(this);
      }
      else {
	interaction = new ViewFactory(this);
      }
    }
    super.setPolarMode(status);
  }

  public void onPortSizeChanged() {
    super.onPortSizeChanged();
    if (getWidth() > 0 && getHeight() > 0) {
 
      // The radius is 43% of the shorter side: a 400x300 port gives 150 - 21 = 129; the half is
      // taken in integer arithmetic before the product is subtracted and the result truncated.
      sphere.radius   = (getWidth()<getHeight()) ? 
       (int)(getWidth()/2-getWidth()*0.07) : (int)(getHeight()/2-getHeight()*0.07);
      sphere.center.x = getWidth()/2;
      sphere.center.y = getHeight()/2;

      displayList.setSize(getWidth(), getHeight());
      displayList.invalidate();
      resetElements();
    }
  }

  
  public void paintScene(Graphics2D g2) {
    displayList.prepare();
    displayList.sort();

    g2.setColor(Color.gray);
    g2.fillRect(0,0,getWidth(),getHeight());

    g2.setColor(Color.white);
    g2.fillOval(sphere.center.x-sphere.radius,
		sphere.center.y-sphere.radius,
		2*sphere.radius,
		2*sphere.radius);

    // mirror the scene through the sphere center
    AffineTransform old = g2.getTransform();
    // These three transforms reflect each point through the center, (x,y) to (2cx-x, 2cy-y), so
    // this first pass draws the display list point-mirrored.
    g2.transform(AffineTransform.getTranslateInstance(sphere.center.x,sphere.center.y));
    g2.transform(AffineTransform.getScaleInstance(-1.0,-1.0));
    g2.transform(AffineTransform.getTranslateInstance(-sphere.center.x,-sphere.center.y));

    displayList.paintBody(g2);

    // drawMode 0 paints the front, 1 and 2 paint the back, and other values paint neither.
    switch(drawMode.value) {
      case 0: {
        displayList.paintFront(g2);
        break;
      }
      case 1: {
        displayList.paintBack(g2);
        break;
      }
      case 2: {
        displayList.paintBack(g2);
        break;
      }
      default: {
        break;
      }
    }

    // Restoring the saved transform ends the mirrored pass, and everything below is drawn
    // unmirrored.
    g2.setTransform(old);

    g2.setColor(Color.blue);
    g2.drawOval(sphere.center.x-sphere.radius,
		sphere.center.y-sphere.radius,
		2*sphere.radius,
		2*sphere.radius);

    // The disk is then covered with the background colour scaled by 1 - zoomStep, drawn over the
    // mirrored pass.
    g2.setComposite(AlphaComposite.SrcOver);
    g2.setColor(viewSet.scaleBackground(1-zoomStep));
    g2.fillOval(sphere.center.x-sphere.radius,
		sphere.center.y-sphere.radius,
		2*sphere.radius,
		2*sphere.radius);

    paintElements(g2);

    // Second, unmirrored pass in stacking order: body, layer backgrounds, front or back by the
    // same drawMode rule, layers, overlay and decorations.
    displayList.paintBody(g2);
    for (int i=0; i<layers.size(); i++) {
      ((Layer)layers.get(i)).drawBackground(g2,this);
    }

    switch (drawMode.value) {
      case 0: {
        displayList.paintFront(g2);
        break;
      }
      case 1: {
        displayList.paintBack(g2);
        break;
      }
      case 2: {
        displayList.paintBack(g2);
        break;
      }
      default: {
        break;
      }
    }

    for (int i=0; i<layers.size(); i++) {
      ((Layer)layers.get(i)).draw(g2,this);
    }

    displayList.paintOverlay(g2);
    paintDecorations(g2); 
  }

  public void clearAll() {
    super.clearAll();
    // Scale returns to 1, which is the value the slider's start position 500 maps to.
    sphere.scale = 1.0;
    sphere.inverseScale = 1.0;
    sphere.projection = new Projection();
  }

  public String getPortName() {
    return "SphericalPort";
  }

  public Color blendColor(Color c) {
    return ColorUtil.mixCached(c,viewSet.getBackground(),zoomStep);
  }

  
  public void onPortToolsCreated(Toolbar buttonPanel, final Document document) {
    // The bound slider goes into the port toolbar; its onAdded callback sets cursorState to 2 and
    // onChanged sets it to 0.
    StyledTarget button = Widgets.bind(scaleControl);
    buttonPanel.add(button);
    button.setLineWidth(0);
    button.setLineWidth(1000);
    button.addElementListener(new ElementListener() {
    
        public void onAdded(TimedEvent event) {
          document.cursorState.value = 2;
        }
        public void onChanged(TimedEvent event) {
          document.cursorState.value = 0;
        }
        public void onRemoved(TimedEvent event) {
        }
      });
  }
}
