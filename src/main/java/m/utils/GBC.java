/*
 * Builds GridBagConstraints fluently: createGBC copies the class-wide defaults into a new instance
 * placed at (x, y), and each instance setter changes one constraint and returns the same object
 * for chaining. The defaults are static and shared by every caller, so a setDefault* call affects
 * each later createGBC but no constraints already made.
 */
package m.utils;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints, у которого каждый установщик возвращает сам объект.
 * Значения по умолчанию (setDefault*) действуют на GBC, созданные после них.
 */
public class GBC extends GridBagConstraints
{
  private static int defaultInsets=0;
  private static int defaultFill=NONE;
  private static int defaultIpadx=0;
  private static int defaultIpady=0;
  private static int defaultAnchor=CENTER;

  public static GBC createGBC(int x, int y)
  {
    GBC g=new GBC();
    g.gridx=x;
    g.gridy=y;
    g.fill=defaultFill;
    g.anchor=defaultAnchor;
    g.ipadx=defaultIpadx;
    g.ipady=defaultIpady;
    // Going through setInsets turns the single default into equal margins on all four sides, e.g.
    // 4 gives Insets(4, 4, 4, 4).
    return g.setInsets(defaultInsets);
  }

  public static void setDefaultInsets(int value)
  {
    defaultInsets=value;
  }

  public static void setDefaultFill(int value)
  {
    defaultFill=value;
  }

  public static void setDefaultIpad(int x, int y)
  {
    defaultIpadx=x;
    defaultIpady=y;
  }

  public static void setDefaultAnchor(int value)
  {
    defaultAnchor=value;
  }

  public GBC setFill(int value)
  {
    fill=value;
    return this;
  }

  public GBC setWeight(double x, double y)
  {
    weightx=x;
    weighty=y;
    return this;
  }

  public GBC setWidth(int value)
  {
    gridwidth=value;
    return this;
  }

  public GBC setHeight(int value)
  {
    gridheight=value;
    return this;
  }

  public GBC setAnchor(int value)
  {
    anchor=value;
    return this;
  }

  public GBC setInsets(int value)
  {
    return setInsets(value,value,value,value);
  }

  public GBC setInsets(int top, int left, int bottom, int right)
  {
    // A new Insets object is made on each call, so no two GBC instances share one.
    insets=new Insets(top,left,bottom,right);
    return this;
  }

  public GBC setIpad(int x, int y)
  {
    ipadx=x;
    ipady=y;
    return this;
  }

  public GBC setGrid(int x, int y)
  {
    gridx=x;
    gridy=y;
    return this;
  }
}
