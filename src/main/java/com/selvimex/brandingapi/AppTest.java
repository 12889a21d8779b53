/*
 * Test case that loads properties files from src/test/resources and prints values to standard
 * output, with no assertions. init reads services.properties into the shared properties field.
 * testMethod asks BrandingFactory for a manager and discards it, then replaces that field with the
 * contents of brand.properties and prints the common.navBarColor entry.
 */
package com.selvimex.brandingapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import junit.framework.TestCase;

import org.junit.Before;

public class AppTest extends TestCase {

    Properties properties;
    private MZBrandingManager mzBrandingManager = null;

    @Before
    public void init() {
        properties = new Properties();
        // try-with-resources closes the stream; a missing or unreadable file is only printed and
        // leaves properties empty.
        try (InputStream inputStream = new FileInputStream("src/test/resources/services.properties")) {
            properties.load(inputStream);
            System.out.println("LOADED PROOPERTIES");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void testMethod() {
        BrandingFactory.getBrandingManager();
        InputStream inputStream = null;
        System.out.println("THE TEST MEHTOD");
        // Replaces whatever init loaded, so only brand.properties entries are visible afterwards.
        properties = new Properties();
        try {
            inputStream = new FileInputStream("src/test/resources/brand.properties");
            properties.load(inputStream);
            System.out.println("LOADED PROOPERTIES");

            System.out.println("The inputstream"+ inputStream);
            System.out.println(properties.getProperty("common.navBarColor"));

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream stays null if opening the file failed, hence the check before closing.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
