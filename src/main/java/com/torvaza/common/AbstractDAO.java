/*
 * Base class for data access objects: holds the database service that created it and converts
 * between database text values and Java types.
 */
package com.torvaza.common;

public class AbstractDAO {
	private AbstractDatabaseService service = null;
	
	protected AbstractDatabaseService getService() {
		return service;
	}

	protected void setService(AbstractDatabaseService service) {
		this.service = service;
	}
	
	protected boolean yesNoToBoolean(String possibleYesNoValue)
	{
		// Only "Y" or "y" gives true; null, "N" or any other text gives false.
		if (null == possibleYesNoValue) return false;
		if (possibleYesNoValue.equalsIgnoreCase("Y")) return true;
		return false;
	}

	protected String booleanToYesNo(boolean truth)
	{
		if (truth)
			return new String("Y");
		else
			return new String("N");
	}
	
	/**
	 * Null or blank input gives 0; other text must be a valid int once trimmed, so " 42 " gives
	 * 42, while "4x" makes parseInt throw NumberFormatException.
	 */
	protected int strToInt(String inputString) 
	{
		int theInt = 0;
		if (null != inputString)
		{
			inputString = inputString.trim();
			if (null == inputString || inputString.length() < 1)  theInt = 0;
			else
				theInt = Integer.parseInt(inputString);
		}
		
		return theInt;
	}

	protected String nullToBlank(String inputString) 
	{
		if (null == inputString) return new String();
		return inputString;
	}
	
	/**
	 * For example, O'Neil becomes O''Neil; null input throws NullPointerException.
	 */
	protected String fixTics(String stringToCheckAndFix)
	{
		// doubles single quotes for use in SQL literals
		return stringToCheckAndFix.replaceAll("'", "''");
	}
}
