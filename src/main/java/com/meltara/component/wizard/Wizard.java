package com.meltara.component.wizard;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 *
 * This class implements a simple Wizard for the application.
 * The pages displayed in the Wizard (instances of WizardPage)
 * know (via method calls) about the Wizard. This knowledge is
 * all that is necessary for a page to control the Wizard while
 * it is being displayed.
 *
 * The implementation for this Wizard is composed of three JPanels: a left panel,
 * a main panel, and a button panel. Looking at the Wizard as a whole, the left
 * panel appears in the left-hand upper rectangle, with the main panel taking up
 * the right-hand upper rectangle. A JSeparator spans the complete width of the
 * Wizard below them, and the button panel sits under that separator on the
 * right-hand side. WizardPages supply the content of these panels in order to
 * display the page.
 */

public class Wizard extends JDialog {

    //
    //  DATA MEMBERS
    //

    /**
     * This panel occupies the upper left-hand side of the Wizard.
     * WizardPages are responsible for setting it up.
     */
    protected JPanel leftPanel = new JPanel();

    /**
     * This panel occupies the upper right-hand side of the
     * Wizard.
     */
    protected JPanel mainPanel = new JPanel();

    /**
     * This panel occupies the bottom of the
     * Wizard, containing the buttons that can
     * be pressed in order to control the Wizard.
     */
    protected JPanel buttonPanel = new JPanel();

    /**
     * The preferred width of the left side of the Wizard
     */
    public int leftPanelWidth;
    /**
     * The preferred width of the right side of the Wizard.
     */
    public int mainPanelWidth;
    /**
     * The preferred height of the Wizard.
     */
    public int panelHeight;

    /**
     * Constant that specifies the default preferred width of the
     * left side of the Wizard.
     * @see #setLeftPanelWidth
     */
    public static final int DEFAULT_LEFT_PANEL_WIDTH = 200;

    /**
     * Constant that specifies the default preferred width of the
     * right side of the Wizard.
     * @see #setMainPanelWidth
     */
    public static final int DEFAULT_MAIN_PANEL_WIDTH = 500;

    /**
     * Constant that specifies the default preferred height of the
     * Wizard.
     * @see #setPanelHeight
     */
    public static final int DEFAULT_PANEL_HEIGHT = 350;

    /**
     * This constant defines the number of pixels of "clearance" GUI components
     * should have around their edges within the Wizard.
     */
    public static final int WIZARD_COMPONENT_CLEARANCE = 12;

    //
    //  CONSTRUCTORS
    //

    /**
     * Customer code should use this constructor to create a new Wizard.
     *
     * @param frame the owner of the Wizard, instance of Frame
     * @param title the title of the wizard, a String
     * @param page   the initial WizardPage the wizard will display within itself
     */

    public Wizard(Frame frame, String title, WizardPage page) {
        // Delegates with the class defaults: a left side of 200 pixels, a main side of 500 and a
        // height of 350.
        this(frame, title, page, DEFAULT_LEFT_PANEL_WIDTH, DEFAULT_MAIN_PANEL_WIDTH, DEFAULT_PANEL_HEIGHT);
    }

    /**
     * Customer code should use this constructor to create a new Wizard if the default panel widths and
     * heights are not suitable.
     *
     * @param  frame the owner of the Wizard, instance of Frame
     * @param  title the title of the wizard, a String
     * @param  page the initial dialog the wizard will display within
     *            itself.
     * @param  inLeftPanelWidth the preferred width of the left-hand
     *            section of the wizard.
     * @param  inMainPanelWidth the preferred width of the right-hand
     *            section of the wizard.
     * @param  inPanelHeight the preferred height of the wizard.
     */

    public Wizard(Frame frame, String title, WizardPage page, int inLeftPanelWidth, int inMainPanelWidth, int inPanelHeight) {

        // The third argument makes the dialog modal, so input to the owner frame is blocked while
        // the Wizard is shown.
        super(frame, title, true);

        // record constructor parameters
        setLeftPanelWidth(inLeftPanelWidth);
        // The sizes must be recorded before setupPanels, which copies them into the preferred
        // sizes of the panels.
        setMainPanelWidth(inMainPanelWidth);
        setPanelHeight(inPanelHeight);

        //Create the panels

        setupPanels();

        //Display the initial page
        displayPage(page);

        //Display the dialog

        pack();
        // Centering uses getSize, so it must follow pack. Before pack the size is still zero, and
        // the top left corner of the dialog would land on the screen centre.
        center();
        setResizable(false);
        // The dialog is modal, so this call does not return until the Wizard is hidden. The
        // constructor itself therefore blocks until the user closes or cancels the Wizard.
        setVisible(true);

    }

    //
    //  HELPER METHODS
    //

    /**
     * Configure the panels and create a layout manager
     */

    protected void setupPanels() {

        // Create left and right side panels that show sizes
        // specified by sizes established in the constructor.
        getLeftPanel().setPreferredSize(new Dimension(getLeftPanelWidth(), getPanelHeight()));
        getLeftPanel().setBackground(Color.white);
        getLeftPanel().setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // The empty border keeps page content 12 pixels from each edge of the main panel, inside
        // its preferred size.
        getMainPanel().setPreferredSize(new Dimension(getMainPanelWidth(), getPanelHeight()));
        getMainPanel().setBorder(BorderFactory.createEmptyBorder(WIZARD_COMPONENT_CLEARANCE, WIZARD_COMPONENT_CLEARANCE, WIZARD_COMPONENT_CLEARANCE, WIZARD_COMPONENT_CLEARANCE));

        // Create a layout of three rows and two columns using a GridBagLayout.
        Container pane = getContentPane();
        // One GridBagConstraints is reused for every component. Each value set below carries over
        // to later components until it is changed again.
        pane.setLayout(new GridBagLayout());

        // The GridBagConstraints object determines precisely
        // HOW to layout a component.
        GridBagConstraints gbc = new GridBagConstraints();

        // The left panel will appear in the first row of the first (leftmost) column.
        gbc.gridx = 0;
        gbc.gridy = 0;
        pane.add(getLeftPanel(), gbc);

        // The main panel will appear in the first row of the second (rightmost) column.
        // Set its fill property to BOTH so that it takes up a large
        // amount of space.
        gbc.gridx = 1;

        // gridy is still 0 from the left panel, which keeps the main panel on the same row.
        gbc.fill = GridBagConstraints.BOTH;
        pane.add(getMainPanel(), gbc);

        // The separator will be a JSeparator instance with horizontal orientation
        // that will be displayed in the second row of the first column.
        // It will be stretched horizontally (fill=HORIZONTAL) in order
        // to take up both the first and second columns (gridwidth=2).

        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Without gridwidth 2 the separator would span only the left column.
        gbc.gridwidth = 2;
        pane.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);

        // The JPanel containing the buttons is set in the second column
        // (gridx = 1) of the third row (gridy = 2). Reset gridwidth
        // to 1 so that only the one column is occupied; reset fill
        // to NONE so that the panel is not stretched.

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.NONE;
        // gridwidth must go back to 1 here. Otherwise the 2 left over from the separator would
        // carry over to the button panel.
        gbc.gridwidth = 1;
        pane.add(getButtonPanel(), gbc);

    }

    /**
     * Center the Wizard on the actual screen
     */

    protected void center() {
        // Figure out where the exact centre of the screen lies.
        Dimension screenDims = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1920 by 1080 screen the centre is at 960, 540.
        int screenCenterX = screenDims.width / 2;
        int screenCenterY = screenDims.height / 2;

        // Having figured out the center of the screen, calculate
        // the top left corner of the Wizard so as to center it
        int left = screenCenterX - (getSize().width / 2);
        // Example: a 720 by 420 dialog on that screen gets its top left corner at 600, 330. A
        // dialog larger than the screen gets negative coordinates.
        int top = screenCenterY - (getSize().height / 2);

        setLocation(left, top);

    }

    //
    //  PUBLIC METHODS
    //

    /**
     * WizardPages or customer code use this method to begin displaying a different
     * WizardPage in the Wizard. The target WizardPage passed to this method knows
     * how to display itself within the panels exposed by this class using protected (package)
     * accessor methods.
     *
     * @param  page  the WizardPage which is to be displayed within the Wizard.
     * @see WizardPage
     */

    public void displayPage(WizardPage page) {
        // tell the page that the Wizard it's working in is here
        page.setWizard(this);
        // Each page fills emptied panels, so that it shows alone.
        getLeftPanel().removeAll();
        getMainPanel().removeAll();

        // tell the page to set up its left and right panels with stuff it wants to display
        page.displayLeftPanel(getLeftPanel());
        // displayMainPanel clears the page's dataChanged flag once the panel is filled.
        page.displayMainPanel(getMainPanel());
        // The button panel depends on the wizard set above, because it reads the main panel width
        // through getWizard.
        page.displayButtonPanel(getButtonPanel());

        //repack

        pack();
        // pack resizes the dialog to fit the new content. center is not called again, so a dialog
        // whose size changes is no longer centred.
        repaint();
    }

    /**
     * Sometimes even the Wizard object itself needs to be closed. This
     * public method does this by closing itself down. Note that normal
     * closing of the wizard typically occurs through a JDialog closing
     * behaviour like a closewindow icon button being clicked.
     */

    public void close() {
        // Hiding first ends the modal block, so the constructor can return; dispose then releases
        // the window's native resources.
        setVisible(false);
        dispose();
    }

    //
    //  ACCESSOR METHODS
    //

    /**
     * Answer with the panel which will be on the left side of the Wizard.
     * @return  The panel on the left side.
     * @see #leftPanel
     */

    protected JPanel getLeftPanel() {
        return leftPanel;
    }

    /**
     * Answer the panel which will be on the right side of the Wizard.
     * @return the JPanel instance which occupies the main (right) side of the
     *              wizard.
     * @see #mainPanel
     */

    protected JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Answer the panel which contains the buttons that will be on the bottom of the Wizard.
     * @return  The panel which contains the buttons on the bottom of the Wizard.
     * @see #buttonPanel
     */

    protected JPanel getButtonPanel() {
        return buttonPanel;
    }

    /**
     * Note the preferred width of the left side of the Wizard. Only called once, during
     * initialisation of the object.
     * @see #leftPanelWidth
     * @see #getLeftPanelWidth
     */
    protected void setLeftPanelWidth(int width) {
        // Changing a width after setupPanels has run leaves the panel preferred sizes unchanged.
        // Only the strut built by WizardPage.displayButtonPanel picks up a new main panel width.
        leftPanelWidth = width;
    }

    /**
     * Answer with the preferred width of the left side of the Wizard.
     * @return preferred width of the left panel of the wizard.
     * @see #leftPanelWidth
     * @see #setLeftPanelWidth
     */

    public int getLeftPanelWidth() {
        return leftPanelWidth;
    }

    /**
     * Note the preferred width of the right side of the Wizard. Is only called once, during
     * initialisation time.
     * @see #mainPanelWidth
     * @see #getMainPanelWidth
     */
    protected void setMainPanelWidth(int width) {
        mainPanelWidth = width;
    }

    /**
     * Answer with the preferred width of the right side of the Wizard.
     * @return the preferred width of the main panel of the wizard.
     * @see #mainPanelWidth
     * @see #setMainPanelWidth
     */

    public int getMainPanelWidth() {
        return mainPanelWidth;
    }

    /**
     * Note the preferred height of the Wizard. Is only called once, during initialisation.
     * @see #panelHeight
     * @see #getPanelHeight
     */
    protected void setPanelHeight(int height) {
        panelHeight = height;
    }

    /**
     * Answer with the preferred height of the Wizard.
     * @return the preferred height of the main panel of the wizard.
     * @see #panelHeight
     * @see #setPanelHeight
     */

    public int getPanelHeight() {
        return panelHeight;
    }

}
