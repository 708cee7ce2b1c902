package com.torvaza.common;

public final class LPDatabaseService extends AbstractDatabaseService {
	
	private static LPDatabaseService self = null;
	
	/**
	 * Created on the first call whose setup succeeds, with the same LP driver, URL, user and
	 * password properties as DatabaseConnection, read only once.
	 */
	public static synchronized LPDatabaseService getInstance() throws DatabaseServiceException {
		if (null == self) {
			LPDatabaseService service = new LPDatabaseService();
			service.setupDataSource(System.getProperty("com.torvaza.db.LPDriver"), System.getProperty("com.torvaza.db.LPURL"),
					System.getProperty("com.torvaza.db.LPUser"), System.getProperty("com.torvaza.db.LPPw"));
			self = service;
		}
		return self;
	}

}
