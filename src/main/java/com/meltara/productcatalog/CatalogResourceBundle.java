package com.meltara.productcatalog;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * Resource bundle of the catalog, read from the CatalogResources.properties resource.
 */
public class CatalogResourceBundle  extends PropertyResourceBundle 
{

protected static final String PROPERTIES_FILE_NAME = "/CatalogResources.properties";

  // The instance of this class

protected static CatalogResourceBundle instance = null;

    protected CatalogResourceBundle(InputStream inStream) throws IOException
    {
    super (inStream);
    }

    /** Answer with the instance of this class */

    public static CatalogResourceBundle getInstance()
    {
    if (instance == null)
        {
            try {

            // The leading slash resolves the file from the classpath root.
            InputStream in = CatalogResourceBundle.class.getResourceAsStream(CatalogResourceBundle.PROPERTIES_FILE_NAME );
            instance = new CatalogResourceBundle( in );
            in.close();
            }

            catch (IOException ex) {
                // A read failure becomes an unchecked exception. If construction failed, instance
                // stays null and the next call reads the file again.
                throw new RuntimeException("Unable to read file " + PROPERTIES_FILE_NAME + ".");
            }
        }
        return instance;
    }


}
