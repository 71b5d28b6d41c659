package com.meltara.component;

import com.meltara.productcatalog.CatalogResourceBundle;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.ProductSelectionListener;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.transform.Transformer;

/**
 * Displays an HTML representation of a <code>ProductLine</code> using
 * a template as an XSL Transform file.
 * 
 */

public class ProductSpecSheet extends JPanel implements ProductSelectionListener, Printable {
  
  private javax.xml.transform.Transformer transformer;
  
  private boolean usingEnglishUnits = true;
  
  private JEditorPane editorPane = null;
  
  private JScrollPane scrollPane = null;
  
  // At most one worker thread, a step below the priority of the caller that starts it, runs the
  // transforms in the order they are asked for, so the transformer is never used by two threads at
  // once and the last selection is the one shown last. It ends after a second with nothing to do.
  private final java.util.concurrent.ExecutorService transformWorker = new java.util.concurrent.ThreadPoolExecutor( 0, 1,
      1, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue(), runnable -> {
    Thread thread = new Thread( runnable );
    thread.setPriority( thread.getPriority() - 1 );
    return thread;
  } );
  
  public ProductSpecSheet( String inXslt ) {
    
    javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory.newInstance();
    // The constructor takes the XSLT as text, not as a file name.
    javax.xml.transform.stream.StreamSource xsltSource = new javax.xml.transform.stream.StreamSource( new StringReader( inXslt ) );
    try {
      transformer = tf.newTransformer( xsltSource );
    } catch ( javax.xml.transform.TransformerConfigurationException ex ) {
      ex.printStackTrace();
    }
    
    // When the stylesheet fails to compile, only a message label is shown. productSelectionChanged
    // then does nothing, because getXslt() returns null.
    if ( transformer == null ) {
      setLayout( new GridBagLayout() );
      GridBagConstraints gbc = new GridBagConstraints();
      String message = CatalogResourceBundle.getInstance().getString( "specsheet.noxsltfile.text" );
      JLabel label = new JLabel( message );
      add( label, gbc);
    } else {
      // Display a seed XML file through the transform to display
      // a preview of the spec sheet.
      String xml = "<ProductLine/>";
      javax.xml.transform.stream.StreamSource xmlSource = new javax.xml.transform.stream.StreamSource( new StringReader( xml ) );
      try {
        // Must apply XSL transform to a File for the page to render, do it here
        // and read it in as the seed page:
        // This local variable shadows the field. The pane is set before the preview is written,
        // so it stays in place, empty, if the transform or the file write fails.
        JEditorPane editorPane = new JEditorPane();
        // The kit is registered before setPage so the loaded page resolves images from the
        // classpath.
        editorPane.setEditorKitForContentType( "text/html", new JarSearchingHTMLEditorKit() );
        setEditorPane ( editorPane );
        getEditorPane().setEditable( false );
        StringBuffer htmlFile = new StringBuffer( System.getProperty( "user.dir" ));
        htmlFile.append( "/temp.html" );
        try ( FileWriter html = new FileWriter( htmlFile.toString() ) ) {
          getXslt().transform( xmlSource, new javax.xml.transform.stream.StreamResult( html ) );
          html.flush();
        }
        // A complete URL is needed here, so the file protocol is prepended:
        htmlFile.insert( 0, "file:///" );
        editorPane.setPage( htmlFile.toString() );
      } catch ( javax.xml.transform.TransformerException ex ) {
        ex.printStackTrace();
      } catch ( IOException ex ) {
        ex.printStackTrace();
      }
      
      setLayout( new BorderLayout() );
      setScrollPane( new JScrollPane( getEditorPane() ) );
      add( scrollPane, BorderLayout.CENTER );
    }
  }
  
  /**
   * Handles <code>ProductSelectionListener</code> messages about when something in
   * the gui has changed the state of the ultimate order out in the product catalog.
   * 
   * @param productLine the <code>ProductLine</code>.
   */
  public void productSelectionChanged( ProductLine productLine ) {
    if ( getXslt() != null ) {
      Object[] args = new Object[] { productLine };
      // The Class object for the method signature is looked up once and cached in a static field.
      Class[] argTypes = new Class[] { ( productLineClass == null ? ( productLineClass = classForName("com.meltara.productcatalog.ProductLine")) : productLineClass )};
      Runnable selectionRunnable = new com.meltara.util.GenericRunnable( this, "updateSpecSheet", argTypes, args );
      // The transform runs off the calling thread, on the worker, after those asked for before. A
      // caller already at Thread.MIN_PRIORITY that starts the worker makes setPriority throw
      // IllegalArgumentException.
      transformWorker.execute( selectionRunnable );
    }
  }
  
  /**
   * Refreshes the spec sheet from the product specification
   * provided.
   * 
   * @param productLine the <code>ProductLine</code>
   */
  public void updateSpecSheet( ProductLine productLine ) {
    // perform the XSLT transformation
    String xml = "<ProductLine/>";
    // A null product renders the same empty seed element used for the preview.
    if ( productLine != null ) {
      xml = productLine.supplySpecInXML();
    }
    
    javax.xml.transform.stream.StreamSource xmlSource = new javax.xml.transform.stream.StreamSource( new StringReader( xml ) );

    StringWriter html = new StringWriter();
    try {
      getXslt().transform( xmlSource, new javax.xml.transform.stream.StreamResult( html ) );
    } catch ( javax.xml.transform.TransformerException ex ) {
      ex.printStackTrace();
    }
    
    Class[] argTypes = new Class[] { ( stringClass == null ? ( stringClass = classForName("java.lang.String")) : stringClass )};
    Object[] args = new Object[] { html.toString() };
    Runnable refreshRunnable = new com.meltara.util.GenericRunnable( this, "refresh", argTypes, args );
    // setText is queued onto the event dispatch thread instead of being called from this worker
    // thread.
    SwingUtilities.invokeLater( refreshRunnable );
  }

  /**
   * Refreshes the displayed HTML page.
   * 
   * @param html the page contents.
   */
  public void refresh( String html ) {
    getEditorPane().setText( html );
    // Moving the caret to 0 scrolls back to the top of the new page.
    getEditorPane().setCaretPosition( 0 );
  }
  
  /**
   * Renders the contents of the spec sheet scaled onto a single printed page.
   * 
   * @param g
   * @param pageFormat
   * @param pageIndex
   * @return PAGE_EXISTS for the first page, NO_SUCH_PAGE otherwise
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    int returnValue = NO_SUCH_PAGE;
    // Only page 0 exists, and none without a pane when the stylesheet did not compile. The whole
    // pane is scaled onto it with one factor so the aspect ratio is kept.
    if( pageIndex == 0 && getEditorPane() != null ) {
      returnValue = Printable.PAGE_EXISTS;
      
      Graphics2D g2 = (Graphics2D) g;
      // The origin is moved to the printable area. The pane prints from its own top, however far
      // it is scrolled.
      g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
     
      Rectangle componentBounds = getEditorPane().getBounds( null );
      
      double paperWidth = pageFormat.getImageableWidth();            
      double paperHeight = pageFormat.getImageableHeight(); 
      
      double xScaleFactor = paperWidth / (double) componentBounds.width;
      double yScaleFactor = paperHeight / (double) componentBounds.height;
      // For example, a 468x648 printable area and a 600x900 pane give factors 0.78 and 0.72, so
      // 0.72 is used.
      double scaleFactor = Math.min( xScaleFactor, yScaleFactor );
      
      g2.scale( scaleFactor, scaleFactor );
      editorPane.print( g2 );
    }
    return( returnValue );
  }  
  
  
  protected Transformer getXslt() {
    return( transformer );
  }
  
  public void useEnglishUnits() {
    usingEnglishUnits = true;
  }

  public void useMetricUnits() {
    usingEnglishUnits = false;
  }
  
  protected void setEditorPane( JEditorPane pane ) {
    editorPane = pane;
  }
  
  protected JEditorPane getEditorPane() {
    return( editorPane );
  }
  
  protected void setScrollPane( JScrollPane pane ) {
    scrollPane = pane;
  }
  
  protected JScrollPane getScrollPane() {
    return scrollPane;
  }
  
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch( ClassNotFoundException e) {
      // The checked ClassNotFoundException is turned into an Error so the static field
      // initializers above need no try block.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }  
 
  static Class productLineClass;
  static Class stringClass;
}
