/*
 * Checks AbstractDAO's conversion helpers through an LPSystemDAO: Y/N flags in either case,
 * trimmed integer parsing with 0 for blank or null, null to empty string, and doubled single
 * quotes for SQL text.
 */
package com.torvaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * AbstractDAO's helpers, reached through LPSystemDAO.
 */
public class AbstractDAOTest {

	@Test
	public void daoHelpersConvertAsTheirNamesSay() {
		LPSystemDAO dao = new LPSystemDAO();
		assertTrue(dao.yesNoToBoolean("Y") && dao.yesNoToBoolean("y"));
		// Only a single Y or y counts as true, so "yes" is false, as is null.
		assertFalse(dao.yesNoToBoolean("yes") || dao.yesNoToBoolean("N") || dao.yesNoToBoolean(null));
		assertEquals("Y", dao.booleanToYesNo(true));
		assertEquals("N", dao.booleanToYesNo(false));
		assertEquals(42, dao.strToInt(" 42 "));
		// Blank and null both parse to 0, so their sum is 0.
		assertEquals(0, dao.strToInt("  ") + dao.strToInt(null));
		assertEquals("", dao.nullToBlank(null));
		assertEquals("x", dao.nullToBlank("x"));
		assertEquals("O''Brien''s", dao.fixTics("O'Brien's"));
	}
}
