/*
 * Test class whose only step, init, loads services.properties from src/test/resources into its
 * properties field before each test.
 */
package com.selvimex.brandingapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Before;

public class BrandingTest {

    Properties properties;
    private MZBrandingManager mzBrandingManager = null;

    @Before
    public void init() {
        properties = new Properties();
        // The stream closes automatically; an IOException is printed and leaves properties empty.
        try (InputStream inputStream = new FileInputStream("src/test/resources/services.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
