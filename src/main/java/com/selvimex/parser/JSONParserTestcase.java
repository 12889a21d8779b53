/*
 * JUnit tests that load a JSON fixture from src/test/resources through readJsonTextFile. One
 * checks that a response comes back; the other re-serializes the first parsed item with
 * convertDomainToJson.
 */
package com.selvimex.parser;

import com.selvimex.domain.MizeResponse;

import java.io.IOException;

import junit.framework.Assert;

import org.junit.Test;

public class JSONParserTestcase {

	
	@Test
	public void testDeSerialization() {
		
		
		
		JSONParser parser = new JSONParser<>();
		MizeResponse response = null;
		try {
			response= parser.readJsonTextFile("src/test/resources/MizeResUserInfo.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
		
		// Parse failures yield the error response rather than null, so this assertion fails only
		// if the file could not be read.
		Assert.assertNotNull(response);
		
		System.out.print("the response data after bytes to string "+response);
	}
	
	
	@Test
	public void testSerialization() {
		
		try {
			JSONParser parser = new JSONParser<>();
			MizeResponse response1= parser.readJsonTextFile("src/test/resources/MizeResUserInfo.txt");
			// The fixture must deserialize to at least one item, or get(0) throws.
			Object info = response1.getItems().get(0);
			String	searchString= parser.convertDomainToJson(info);
			
			
			Assert.assertNotNull(searchString);
			
			System.out.println("the searchString "+searchString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
}
