/*
 * Same hint overlay as SingleAddHint, used by SingleAddLine: dark gray coordinates drawn 10 px
 * right of and above the line's screen position.
 */
package de.telnetec.modes;

import app.construction.Layer;
import app.construction.ViewPort;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

public class SingleAddLineHint implements Layer
{
  private int offsetX;
  private int offsetY;
  private Vec label;

  public void setPosition(double x,double y,Vec label)
  {
    // The cast truncates toward zero, so -3.9 becomes -3.
    offsetX=(int)x;
    offsetY=(int)y;
    this.label=label;
  } //setPosition

  public void draw(Graphics2D g,ViewPort view)
  {
    g.setColor(Color.darkGray);
    g.drawString(label.format(),offsetX+10,offsetY-10);
  }

  public void drawBackground(Graphics2D g,ViewPort view)
  {

  } //drawBackground
} //class SingleAddLineHint
