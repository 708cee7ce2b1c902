package com.torvaza.common;

public final class LPDatabaseService extends AbstractDatabaseService {
	
	private static LPDatabaseService self = null;
	
	/**
	 * Created on first call, with the same LP driver, URL, user and password properties as
	 * DatabaseConnection, read only once.
	 */
	public static LPDatabaseService getInstance() throws DatabaseServiceException {
		if (null == self) {
			self = new LPDatabaseService();
			self.setupDataSource(System.getProperty("com.torvaza.db.LPDriver"), System.getProperty("com.torvaza.db.LPURL"),
					System.getProperty("com.torvaza.db.LPUser"), System.getProperty("com.torvaza.db.LPPw"));
		}
		return self;
	}

}
