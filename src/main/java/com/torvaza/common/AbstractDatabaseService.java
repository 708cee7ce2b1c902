/*
 * Builds a commons-dbcp connection pool from a JDBC driver class, URL and credentials, and hands
 * out pooled connections. It also creates and caches data access objects by class name.
 * setupDataSource must run before getConnection, because the data source field starts as null.
 * Each DAO is created once per service through its no-argument constructor, given a reference back
 * to this service, and reused for later requests with the same name. Setup and lookup failures are
 * rethrown as DatabaseServiceException carrying the original message.
 */
package com.torvaza.common;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

public class AbstractDatabaseService {
	private DataSource dataSource = null;
	private HashMap daoCache = new HashMap();

	protected void setupDataSource(String driverClass, String connectURI, String dbUserName, String dbPassword)
	throws DatabaseServiceException {
		try {
			// Loading the driver class registers it with DriverManager, which the connection
			// factory below uses to open connections.
			Class.forName(driverClass).newInstance();

			// The pool starts with no factory; the PoolableConnectionFactory constructor below
			// registers itself as the pool's factory.
			GenericObjectPool connectionPool = new GenericObjectPool(null);
			DriverManagerConnectionFactory connectionFactory = 
				new DriverManagerConnectionFactory(connectURI, dbUserName, dbPassword);
			// The arguments give no statement pool, no validation query, read-only off and
			// auto-commit on; the next line then turns the auto-commit default off.
			PoolableConnectionFactory poolableConnectionFactory = new PoolableConnectionFactory(
					connectionFactory, connectionPool, null, null, false, true);
			// Connections from this pool come with auto-commit off, so callers must commit or roll
			// back their own work.
			poolableConnectionFactory.setDefaultAutoCommit(false);
			PoolingDataSource dataSource = new PoolingDataSource(connectionPool);
			setDataSource(dataSource);
		} catch (java.lang.ClassNotFoundException cnfex) {
			throw new DatabaseServiceException("AbstractDatabaseService::setupDataSource: jdbc driver not found: " + cnfex.getMessage());
		} catch (java.lang.InstantiationException iex) {
			throw new DatabaseServiceException("AbstractDatabaseService::setupDataSource: Instantiation error: " + iex.getMessage());
		} catch (java.lang.IllegalAccessException iacsex) {
			throw new DatabaseServiceException("AbstractDatabaseService::setupDataSource: Illegal Access: " + iacsex.getMessage());
		} catch (java.sql.SQLException sex) {
			throw new DatabaseServiceException("AbstractDatabaseService::setupDataSource: SQL Exception: " + sex.getMessage());
		} catch (Exception ex) {
			throw new DatabaseServiceException(ex.getMessage());
		}
	}

	/**
	 * Checked and runtime failures both come back as DatabaseServiceException, including the
	 * NullPointerException raised when setup has not run.
	 */
	public Connection getConnection() throws DatabaseServiceException {
		try {
			return getDataSource().getConnection();
		} catch (SQLException ssqlex) {
			throw new DatabaseServiceException(ssqlex.getMessage());
		} catch (RuntimeException rex) {
			throw new DatabaseServiceException(rex.getMessage());
		} catch (Exception ex) {
			throw new DatabaseServiceException(ex.getMessage());
		}
	}

	public AbstractDAO getDataAccessObject(String dataAccessObjectClassName) 
	throws DatabaseServiceException {
		try {
			// The named class must extend AbstractDAO and have an accessible no-argument
			// constructor; otherwise a ClassCastException escapes, since no catch below handles
			// it.
			AbstractDAO idao = (AbstractDAO) daoCache.get(dataAccessObjectClassName);
			if (null == idao) {
				idao = (AbstractDAO) Class.forName(dataAccessObjectClassName).newInstance();
				idao.setService(this);
				daoCache.put(dataAccessObjectClassName, idao);
			}
			return idao;
		} catch (ClassNotFoundException cnfex) {
			throw new DatabaseServiceException(cnfex.getMessage());
		} catch (IllegalAccessException iex) {
			throw new DatabaseServiceException(iex.getMessage());
		} catch (InstantiationException iex) {
			throw new DatabaseServiceException(iex.getMessage());
		}
	}

	protected DataSource getDataSource() {
		return dataSource;
	}

	protected void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
