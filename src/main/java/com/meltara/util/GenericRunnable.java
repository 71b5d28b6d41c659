/*
 * Runnable that calls a named public method on the target reflectively, using the stored parameter
 * types and arguments, and prints any failure instead of throwing it.
 */
package com.meltara.util;

import java.lang.reflect.Method;

public class GenericRunnable implements Runnable
{
    private String methodName;
    private Object target;
    private Class[] argTypes;
    private Object[] args;

    public GenericRunnable(Object inTarget, String inMethodName, 
                           Class[] inArgTypes, Object[] inArgs )
    {
        methodName = inMethodName;
        target = inTarget;
        argTypes = inArgTypes;
        args = inArgs;
    }   
    
    public void run()
    {
        try
        {
            // The argTypes entries must equal the declared parameter types exactly, because
            // getMethod does no widening or boxing conversion.
            Method method = target.getClass().getMethod(methodName, argTypes);
            method.invoke(target, args);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    } 
}
