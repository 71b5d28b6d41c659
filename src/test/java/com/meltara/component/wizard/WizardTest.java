/*
 * Drives a Wizard through its buttons on the Swing event thread, using two Page instances that
 * record in log each next page built and each finish. start builds the wizard on the event thread
 * and waits until the first page reports it showing. button and click then find controls in the
 * wizard's button panel by their text and press them on the event thread, and labels reads the
 * texts of a panel. Each test presses buttons and checks which page's labels show, which buttons
 * are enabled and what log holds.
 */
package com.meltara.component.wizard;

import static com.meltara.component.ComponentsTest.find;
import static com.meltara.component.ComponentsTest.onEdt;
import static com.meltara.component.ComponentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * A wizard of two pages of the caller, driven with its buttons.
 */
public class WizardTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test starts with an empty
     * log; that is why the second test expects a single "create" across its two wizards.
     */
    private final List<String> log = new ArrayList<String>();

    /** A page as a program that uses the wizard writes one. */
    public class Page extends WizardPage {
        private final String name;
        /**
         * False disables this page's Next button; the second page is built with false, which the
         * first test checks.
         */
        private final boolean nextOK;

        public Page(WizardPage previous, String name, boolean nextOK) {
            super(previous);
            this.name = name;
            this.nextOK = nextOK;
        }

        protected void displayLeftPanel(JPanel target) {
            target.add(new JLabel(name + " steps"));
        }

        protected void setupMainPanel(JPanel target) {
            target.add(new JLabel(name));
        }

        protected JButton[] supplyLeftButtons() {
            return new JButton[] { supplyBackButton() };
        }

        /**
         * previousPage is null only on the first page, so that page offers Cancel and later pages
         * offer Close in the same place.
         */
        protected JButton[] supplyRightButtons() {
            return new JButton[] { supplyNextButton(), supplyFinishButton(),
                    previousPage == null ? supplyCancelButton() : supplyCloseButton() };
        }

        /**
         * Logging each call lets the first test show that Back followed by Next reuses the page
         * already built instead of calling this again.
         */
        protected WizardPage createNextPage() {
            log.add("create");
            return new Page(this, "Second", false);
        }

        /**
         * Records the name of the page Finish was pressed on, then ends the wizard through cancel;
         * the tests expect the wizard to be gone afterwards.
         */
        public void finish() {
            log.add("finish " + name);
            cancel();
        }

        protected void updateFromGui() {
        }

        protected boolean isNextOK() {
            return nextOK;
        }
    }

    @After
    public void closeWindows() throws Exception {
        com.meltara.component.ComponentsTest.disposeAll();
    }

    private Wizard start() throws Exception {
        Page first = new Page(null, "First", true);
        // The wizard is built on the event thread, as Swing requires, so the test cannot take its
        // reference from the constructor call; it reaches the wizard through the first page once
        // waitFor sees it showing.
        SwingUtilities.invokeLater(() -> new Wizard(new JFrame(), "Order", first));
        waitFor(() -> first.getWizard() != null && first.getWizard().isShowing());
        return first.getWizard();
    }

    /**
     * Matches the exact button text, including the arrows in "< Back" and "Next >", and fails the
     * test with an AssertionError when no button matches.
     */
    private static JButton button(Wizard wizard, String text) throws Exception {
        return onEdt(() -> {
            for (JButton button : find(wizard.getButtonPanel(), JButton.class)) {
                if (button.getText().equals(text)) {
                    return button;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    private static void click(Wizard wizard, String text) throws Exception {
        JButton button = button(wizard, text);
        onEdt(() -> {
            // doClick runs the button's listeners synchronously on the event thread, so the wizard
            // has acted on the press before the test goes on.
            button.doClick();
            return null;
        });
    }

    private static List<String> labels(JPanel panel) throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<String>();
            for (JLabel label : find(panel, JLabel.class)) {
                texts.add(label.getText());
            }
            return texts;
        });
    }

    @Test
    public void wizardGoesNextBackAndFinishes() throws Exception {
        Wizard wizard = start();
        assertEquals(Arrays.asList("First"), labels(wizard.getMainPanel()));
        // The first page has no previous page, so Back starts disabled while Next follows the
        // page's nextOK of true.
        assertFalse(button(wizard, "< Back").isEnabled());
        assertTrue(button(wizard, "Next >").isEnabled());

        click(wizard, "Next >");
        assertEquals(Arrays.asList("Second"), labels(wizard.getMainPanel()));
        assertEquals(Arrays.asList("Second steps"), labels(wizard.getLeftPanel()));
        assertFalse(button(wizard, "Next >").isEnabled());
        assertTrue(button(wizard, "< Back").isEnabled());

        click(wizard, "< Back");
        assertEquals(Arrays.asList("First"), labels(wizard.getMainPanel()));
        click(wizard, "Next >");
        assertEquals(Arrays.asList("Second"), labels(wizard.getMainPanel()));
        // One create in the log: returning to the second page after Back did not build a new page.
        assertEquals(1, log.size());

        click(wizard, "Finish");
        assertEquals(Arrays.asList("create", "finish Second"), log);
        assertFalse(onEdt(() -> wizard.isShowing()));
    }

    @Test
    public void cancelAndCloseEndTheWizard() throws Exception {
        Wizard wizard = start();
        // Cancel is on the first page because its previousPage is null; the second wizard below
        // must go to the second page to find Close.
        click(wizard, "Cancel");
        assertFalse(onEdt(() -> wizard.isShowing()));

        Wizard again = start();
        click(again, "Next >");
        click(again, "Close");
        assertFalse(onEdt(() -> again.isShowing()));
        assertEquals(Arrays.asList("create"), log);
    }
}
