package com.torvaza.common;

/**
 * Each id is the stored am_integer plus one, written back for the next call. For example, a stored
 * 41 returns 42 and leaves 42 stored. The row for the description must already exist.
 */
public class UniqueIdGenerator {
	
	/**
	 * Returns the next unique id stored for the given description.
	 * @param description am_system.am_description with which to lookup the
	 * next unique id in the table.
	 * @return the incremented id
	 * @throws DatabaseServiceException
	 */
	public static synchronized int getNextId(String description) throws DatabaseServiceException {
		//Get a system dao object. am_system holds the next 
		//unique id for each description. 
		LPSystemDAO dao = (LPSystemDAO) LPDatabaseService.getInstance().getDataAccessObject(LPSystemDAO.clazzName);
		//Get the lp system vo
		LPSystemVO vo = dao.getEntry(description);
		//Increase the value by one
		int nextId = ++vo.amInteger;
		//set the entry. This saves the incremented value
		//in the db so that the next call gets a new id.
		dao.setEntry(description, vo);
		//return the value
		return nextId;
	}
}
