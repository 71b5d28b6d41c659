package com.meltara.component;

/**
 * Simple GUI stub designed to display information about the application.
 * The about box is put on a timer that forces the popup to go away
 * after a certain number of elapsed milliseconds.  All user or custom
 * initialization activities should be contained in the code which manages
 * the JPanel passed into the constructor.
 * 
 */
public class AboutBox extends java.awt.Window
{
  
  /**
   * Creates an about box owned by the given window and centers it on the screen.
   * 
   * @param parent the owner window.
   * @param panelGui the panel displayed by this about box.
   */
  public AboutBox ( java.awt.Window parent, javax.swing.JPanel panelGui )
  {
    super(parent);
    createGui( panelGui );
    // pack() must run before center(), because center() reads getSize(). Before packing the size
    // is zero, so the box's upper-left corner would land on the screen center.
    pack();
    center();
  }
  
  /**
   * Set up the GUI of this about box by framing the given panel with borders.
   * 
   * @param panelGui the panel to be displayed on this about box.
   */
  protected void createGui( javax.swing.JPanel panelGui )
  {
    // From the outside in, the panel ends up with a black line, a 10-pixel empty margin, an etched
    // border and then 5 pixels of inner padding.
    javax.swing.border.Border aboutPanelOne = javax.swing.BorderFactory.createEmptyBorder( 10,10,10,10 );
    javax.swing.border.Border aboutPanelTwo = javax.swing.BorderFactory.createEtchedBorder();
    aboutPanelTwo = javax.swing.BorderFactory.createCompoundBorder( aboutPanelOne, aboutPanelTwo );
    aboutPanelOne = javax.swing.BorderFactory.createLineBorder( java.awt.Color.black );
    aboutPanelOne = javax.swing.BorderFactory.createCompoundBorder( aboutPanelOne, aboutPanelTwo );
    aboutPanelTwo = javax.swing.BorderFactory.createEmptyBorder( 5,5,5,5 );
    panelGui.setBorder( javax.swing.BorderFactory.createCompoundBorder( aboutPanelOne, aboutPanelTwo ));
    add( panelGui );
  }
  
  /**
   * Simple utility to center this aboutbox on the screen.
   */
  protected void center()
  {
    java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
    java.awt.Dimension screenDims = toolkit.getScreenSize();
    int screenCenterX = screenDims.width / 2;
    int screenCenterY = screenDims.height / 2;
    // For example, a 1024x768 screen and a 300x200 box give left 362 and top 284.
    int left = screenCenterX - getSize().width / 2;
    int top  = screenCenterY - getSize().height / 2;
    setLocation( left, top );
  }
  
  /**
   * Display the about box.
   * 
   * @param milliseconds the millisecond duration after which the about box should auto-dismiss.
   */
  public void display( int milliseconds )
  {
    javax.swing.Action action = new com.meltara.util.GenericAction( this,  "quit",  null, null );
    // The timer is started before the box is shown, so the delay counts from this call. The action
    // names this box's quit method.
    javax.swing.Timer timer = new javax.swing.Timer( milliseconds, action );
    timer.setRepeats( false );
    timer.start();
    setVisible( true );
  }
  
  /**
   * Make the about box go away.
   */
  public void quit()
  {
    setVisible( false );
    dispose();
  }
  
}
