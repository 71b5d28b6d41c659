package com.meltara.component.wizard;

import com.meltara.productcatalog.CatalogResourceBundle;
import com.meltara.util.GenericAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * Each step within a Wizard needs to load itself into the Wizard
 * which is currently being used. Each step will be different, so WizardPage
 * is an abstract class which defines which methods must be implemented
 * in order to force the step to do the work involved.
 *
 * A WizardPage knows its previous page and creates its next page on demand.
 */

public abstract class WizardPage {
    /**
     * Set by Wizard.displayPage and null until the page is first displayed. The action methods
     * below need it to be set.
     */
    protected Wizard wizard;
    protected WizardPage previousPage;
    protected boolean dataChanged = false;
    protected WizardPage nextPage = null;

    /**
     * inPreviousPage is null for the first page, which disables that page's Back button.
     */
    public WizardPage(WizardPage inPreviousPage) {
        previousPage = inPreviousPage;
    }

    /**
     * @param  inWizard  the wizard which contains the WizardPage,
     *                      an instance of Wizard
     * @see #wizard
     */

    protected void setWizard(Wizard inWizard) {
        wizard = inWizard;
    }

    /**
     * Answer with the Wizard within which this WizardPage will be
     * displayed. This enables the display of the next page
     * or even stop the process altogether.
     *
     * @return the wizard which contains the WizardPage, and thus the instance of Wizard
     * @see #wizard
     * @see #setWizard
     */

    protected Wizard getWizard() {
        return wizard;
    }

    //
    //  ACTION METHODS
    //

    /**
     * Instruct the Wizard to display the previous page.
     * @see #getPreviousPage
     */

    public void displayPreviousPage() {
        // The previous page is shown again as the same object, not recreated, so it keeps the
        // state it had.
        getWizard().displayPage(getPreviousPage());
    }

    /**
     * Display the next WizardPage by instructing the Wizard to
     * to so.
     * @see #supplyNextPage
     */

    public void displayNextPage() {
        getWizard().displayPage(supplyNextPage());
    }


    /**
     * Cancel the wizard itself. Closes the Wizard down.
     * @see Wizard#close Wizard.close
     */

    public void cancel() {
        getWizard().close();
    }


    //
    //  HELPER METHODS --- make up parts of the panels of the Wizard.
    //

    /**
     * Answer with the JButton instance which goes "back" a page within the Wizard.
     *
     * @return the JButton that will know how to display the previous WizardPage
     * @see #displayPreviousPage
     */

    protected JButton supplyBackButton() {
        String backB = CatalogResourceBundle.getInstance().getString("action.wizardbackbutton.name");
        Action backAction = new GenericAction(this, "displayPreviousPage", backB, null);
        JButton backButton = new JButton(backAction);
        // Enabled only when there is a previous page; the first page of a wizard passes null.
        backAction.setEnabled(previousPage != null);
        return backButton;
    }

    /**
     * Answer with the JButton instance which appears on all pages within the middle of the wizard.
     * @return the JButton that displays the next page
     * @see #displayNextPage
     */
    protected JButton supplyNextButton() {
        String nextB = CatalogResourceBundle.getInstance().getString("action.wizardnextbutton.name");
        Action nextAction = new GenericAction(this, "displayNextPage", nextB, null);
        JButton nextButton = new JButton(nextAction);
        nextAction.setEnabled(isNextOK());
        return nextButton;
    }

    /**
     * Answer with the JButton instance which finishes the wizard.
     * @return the JButton that calls finish
     * @see #finish
     */
    protected JButton supplyFinishButton() {
        String finishB = CatalogResourceBundle.getInstance().getString("action.wizardfinishbutton.name");
        Action finishAction = new GenericAction(this, "finish", finishB, null);
        JButton finishButton = new JButton(finishAction);
        return finishButton;
    }

    protected JButton supplyCancelButton() {
        String cancelB = CatalogResourceBundle.getInstance().getString("action.wizardcancelbutton.name");
        Action cancelAction = new GenericAction(this, "cancel", cancelB, null);
        JButton cancelButton = new JButton(cancelAction);
        return cancelButton;
    }

    protected JButton supplyCloseButton() {
        String closeB = CatalogResourceBundle.getInstance().getString("action.wizardclosebutton.name");
        // Uses the same cancel method as the Cancel button; only the label differs.
        Action closeAction = new GenericAction(this, "cancel", closeB, null);
        JButton closeButton = new JButton(closeAction);
        return closeButton;
    }

    //
    //  ACCESSOR METHODS
    //

    /**
     * Answer with the previous page for this particular WizardPage.
     *
     * @return the previous WizardPage which this page is going "back" to.
     */

    protected WizardPage getPreviousPage() {
        // The GUI is read back before leaving, so edits on this page are kept even when the user
        // goes backwards.
        updateFromGui();
        return previousPage;
    }


    /**
     * Fills the given JPanel with those JButton components which
     * are displayed at the bottom of the Wizard.
     *
     * @param  target the JPanel which will contain all the buttons
     *                  when the Wizard is complete.
     */

    public void displayButtonPanel(JPanel target) {
        // Every page of the Wizard reuses the same panel, so the previous page's buttons must be
        // removed first.
        target.removeAll();
        // First, obtain the left and right side buttons:
        // abstract methods implemented by other classes.
        JButton[] leftButtons = supplyLeftButtons();
        JButton[] rightButtons = supplyRightButtons();

        target.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // The first row holds a horizontal strut spanning all button
        // columns, whose width ensures that the Wizard has
        // the necessary main panel size.

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Example: two left buttons and three right ones give a width of 5. With no buttons at all
        // the width is 0, which GridBagLayout reads as REMAINDER.
        gbc.gridwidth = leftButtons.length + rightButtons.length;

        // The strut makes the button row at least as wide as the main panel, 500 pixels by
        // default.
        target.add(Box.createHorizontalStrut(getWizard().getMainPanelWidth()), gbc);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // Each button gets 12 pixels above, below and to its right, and none on its left.
        gbc.insets = new Insets(Wizard.WIZARD_COMPONENT_CLEARANCE, 0, Wizard.WIZARD_COMPONENT_CLEARANCE, Wizard.WIZARD_COMPONENT_CLEARANCE);
        gbc.anchor = GridBagConstraints.WEST;
        for(int i = 0; i < leftButtons.length; ++i) {
            target.add(leftButtons[i], gbc);
            // gridx keeps counting across both loops, so the right buttons take the columns after
            // the left ones.
            gbc.gridx++;
        }
        // The anchor only places each button within its own cell.
        gbc.anchor = GridBagConstraints.EAST;
        for(int i = 0; i < rightButtons.length; ++i) {
            target.add(rightButtons[i], gbc);
            gbc.gridx++;
        }

    }

    /**
     * Data changed on WizardPages is an especially important flag. Both
     * get/set functions are made available so that WizardPages can configure
     * themselves correctly depending on whether or not data changed.
     *
     * @param  changed if true then indicates that the data
     *              changed
     */

    protected void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    /**
     * Data changed on WizardPages is an especially important flag. Both
     * get/set functions are made available so that WizardPages can configure
     * themselves correctly depending on whether or not data changed.
     *
     * @return true if the data changed, false otherwise
     */

    protected boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Note the next page for this WizardPage, if applicable.
     *
     * @param page a reference to the subsequent page in the
     *              wizard.
     */

    protected void setNextPage(WizardPage page) {
        nextPage = page;
    }

    protected WizardPage getNextPage() {
        return nextPage;
    }

    protected WizardPage supplyNextPage() {
        // updateFromGui runs first so the check below sees the state read back from the GUI.
        updateFromGui();
         // The cached next page is reused unless there is none yet or this page's data changed.
         // Going back and then forward again therefore keeps the next page's state.
         if ((getNextPage() == null) || isDataChanged()) {
            setNextPage(createNextPage());
         }
        return getNextPage();
    }

    //
    // ABSTRACT METHODS
    //
    protected abstract void displayLeftPanel(JPanel target);

    /**
     * Customer code that implements new WizardPages must implement this
     * method in order to display content in the center of the wizard.
     * @param target the (empty) JPanel into which the WizardPage must fill something
     *               as it's main content.
     */
    protected abstract void setupMainPanel(JPanel target);

    public void displayMainPanel(JPanel target) {
         setupMainPanel(target);
         // The flag is cleared after the panel is filled, so every display starts out unchanged,
         // also when the page is shown again by Back.
         setDataChanged(false);
    }

    /**
     * WizardPages must be responsible for supplying the buttons on the left side
     * of their button panels. This is done by answering an array of JButton instances.
     */
    protected abstract JButton[] supplyLeftButtons();

    /**
     * WizardPages must be responsible for supplying the buttons on the right side
     * of their button panels. This is done by answering an array of JButton instances.
     *
     */
    protected abstract JButton[] supplyRightButtons();

    /**
     * This method should not be called directly, but only through supplyNextPage
     * in this class. It is called when the "Next" button is pressed and no next
     * page exists yet or the data changed.
     *
     */
    protected abstract WizardPage createNextPage();

    public abstract void finish();

    protected abstract void updateFromGui();

    protected abstract boolean isNextOK();
}
