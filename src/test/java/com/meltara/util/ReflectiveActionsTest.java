/*
 * Checks that an action, a runnable and a slider change listener each invoke a method named by
 * string on a recording target, and that naming an absent method adds nothing to its log.
 */
package com.meltara.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSlider;

import org.junit.Test;

/**
 * The reflective action, runnable and change listener call the named method of their
 * target.
 */
public class ReflectiveActionsTest {

    /** A target as a program hands one in. */
    public static class Target {
        /**
         * Keeps calls in order, so the final assertion checks both sequence and arguments.
         */
        public final List<String> calls = new ArrayList<String>();

        public void save() {
            calls.add("save");
        }

        public void open(String name, Integer copies) {
            calls.add("open " + name + " " + copies);
        }
    }

    @Test
    public void actionRunnableAndChangeListenerCallTheirTarget() {
        Target target = new Target();
        GenericAction action = new GenericAction(target, "save", "Save", null);
        assertEquals("Save", action.getValue(javax.swing.Action.NAME));
        // doClick fires the action, logging the first save.
        new javax.swing.JButton(action).doClick();

        new GenericRunnable(target, "open", new Class[] { String.class, Integer.class },
                new Object[] { "plan", new Integer(2) }).run();

        JSlider slider = new JSlider();
        slider.addChangeListener(new GenericChangeListener(target, "save"));
        // Moving the slider off its default value fires a change event, logging the second save.
        slider.setValue(10);

        // The expected list below has no entry for this call.
        new GenericAction(target, "missing", "Missing", null).actionPerformed(null);
        assertEquals(Arrays.asList("save", "open plan 2", "save"), target.calls);
    }
}
