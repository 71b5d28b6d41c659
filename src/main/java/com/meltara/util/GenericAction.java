/*
 * Swing action that, when fired, looks up a public no-argument method by name on the target's
 * class, calls it reflectively, and prints any failure instead of throwing it.
 */
package com.meltara.util;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class GenericAction extends AbstractAction
{
    String methodName;
    Object target;
    
    public GenericAction(Object target, String methodName, String name, Icon image)
    {
        super(name, image);
        this.target = target;
        this.methodName = methodName;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            Class[] argTypes = {};
            // getMethod finds only public methods, including inherited ones, so the named method
            // has to be public.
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
