package com.dranetor.celib.classloader;

import java.io.InputStream;

/**
 * Finds resources for the library's classes.
 */
public class ClassLoaderHelper
{
    /**
     * Opens the named resource through the current thread's context class
     * loader, else through the class loader that loaded this helper.
     *
     * @param name the resource name, such as "com/example/File.properties"
     * @return the resource's stream, or null when the resource is absent
     */
    public static InputStream getResourceAsStream(String name)
    {
        InputStream is = null;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null)
        {
            is = context.getResourceAsStream(name);
        }
        if (is == null)
        {
            is = ClassLoaderHelper.class.getClassLoader().getResourceAsStream(name);
        }
        return is;
    }
}
