/*
 * Swing change listener that, on each state change, calls a public no-argument method by name on
 * the target reflectively, ignoring the event and printing any failure.
 */
package com.meltara.util;

import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GenericChangeListener implements ChangeListener
{
    String methodName;
    Object target;
    
    public GenericChangeListener(Object target, String methodName)
    {
        this.target = target;
        this.methodName = methodName;
    }
    
    public void stateChanged(ChangeEvent e)
    {
        try
        {
            // An empty argument-type array selects the overload with no parameters.
            Class[] argTypes = {};
            Method method = target.getClass().getMethod(methodName, argTypes);
            Object[] args = {};
        
            method.invoke(target, args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
