package com.torvaza.common;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Per-table purge settings. Deletes move from the oldest record date toward a cutoff in 14-day
 * steps, so each delete covers a bounded range.
 */
public class DBTable implements Visitable {

	static Logger logger = Logger.getLogger(DBTable.class);

	protected int incType;
	protected String tableName;
	protected String incDescription;
	protected String incCode;
	protected double incPercent;
	protected double incAmount;
	protected int tableUpdate;
	protected int itemUpdate;
	protected int updateCnt;
	protected int updateAmt;
	protected int daysOnFile;
	protected Calendar purgeDate = null;
	protected boolean testMode = false;
	private Calendar actualPurgeDate = null;
	private int purgeInterval = 14;
	private boolean hasMore = true;
	private Date oldestDate;

	public void acceptVisitor(Visitor visitor) {
		visitor.visitTable(this);
	}

	public int getDaysOnFile() {
		return daysOnFile;
	}

	/**
	 * @return Returns the incAmount.
	 */
	public double getIncAmount() {
		return incAmount;
	}

	/**
	 * @return Returns the incCode.
	 */
	public String getIncCode() {
		return incCode;
	}

	/**
	 * @return Returns the incDescription.
	 */
	public String getIncDescription() {
		return incDescription;
	}

	/**
	 * @return Returns the incPercent.
	 */
	public double getIncPercent() {
		return incPercent;
	}

	/**
	 * @return Returns the incType.
	 */
	public int getIncType() {
		return incType;
	}

	/**
	 * @return Returns the itemUpdate.
	 */
	public int getItemUpdate() {
		return itemUpdate;
	}

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return Returns the tableUpdate.
	 */
	public int getTableUpdate() {
		return tableUpdate;
	}

	/**
	 * @return Returns the updateAmt.
	 */
	public int getUpdateAmt() {
		return updateAmt;
	}

	/**
	 * @return Returns the updateCnt.
	 */
	public int getUpdateCnt() {
		return updateCnt;
	}

	/**
	 * The cutoff is today's midnight minus daysOnFile, and it is fixed on the first call. Later
	 * calls change daysOnFile but not the cutoff. Call this before the purge-date methods, which
	 * read the cutoff.
	 */
	public void setDaysOnFile(int daysOnFile) {
		this.daysOnFile = daysOnFile;
		if (actualPurgeDate == null) {
			actualPurgeDate = GregorianCalendar.getInstance();
			actualPurgeDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
			actualPurgeDate.set(java.util.Calendar.MINUTE, 0);
			actualPurgeDate.set(java.util.Calendar.SECOND, 0);
			actualPurgeDate.set(java.util.Calendar.MILLISECOND, 0);
			logger.debug("Days on File = " + daysOnFile + " Today = " + actualPurgeDate.getTime());
			actualPurgeDate.add(java.util.Calendar.DAY_OF_MONTH, -daysOnFile);
		}
	}

	/**
	 * @param incAmount
	 *            The incAmount to set.
	 */
	public void setIncAmount(double incAmount) {
		this.incAmount = incAmount;
	}

	/**
	 * @param incCode
	 *            The incCode to set.
	 */
	public void setIncCode(String incCode) {
		this.incCode = incCode;
	}

	/**
	 * @param incDescription
	 *            The incDescription to set.
	 */
	public void setIncDescription(String incDescription) {
		this.incDescription = incDescription;
	}

	/**
	 * @param incPercent
	 *            The incPercent to set.
	 */
	public void setIncPercent(double incPercent) {
		this.incPercent = incPercent;
	}

	/**
	 * @param incType
	 *            The incType to set.
	 */
	public void setIncType(int incType) {
		this.incType = incType;
	}

	/**
	 * @param itemUpdate
	 *            The itemUpdate to set.
	 */
	public void setItemUpdate(int itemUpdate) {
		this.itemUpdate = itemUpdate;
	}

	/**
	 * @param tableName
	 *            The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @param tableUpdate
	 *            The tableUpdate to set.
	 */
	public void setTableUpdate(int tableUpdate) {
		this.tableUpdate = tableUpdate;
	}

	/**
	 * @param updateAmt
	 *            The updateAmt to set.
	 */
	public void setUpdateAmt(int updateAmt) {
		this.updateAmt = updateAmt;
	}

	/**
	 * @param updateCnt
	 *            The updateCnt to set.
	 */
	public void setUpdateCnt(int updateCnt) {
		this.updateCnt = updateCnt;
	}

	/**
	 * Moves the limit forward one interval and clamps it to the cutoff. With the oldest record at
	 * day 0 and the cutoff at day 35, the limit starts at 14, and calls return 28 and then 35,
	 * setting hasMore to false. The returned Calendar is the live field.
	 */
	public Calendar getNextPurgeDate() {
		purgeDate.add(Calendar.DAY_OF_MONTH, purgeInterval);
		if (purgeDate.after(actualPurgeDate)) {
			purgeDate = (Calendar) actualPurgeDate.clone();
			hasMore = false;
		}
		logger.info(tableName + ": Intermediate step, purging records dated before " + purgeDate.getTime());
		return purgeDate;

	}

	/**
	 * Returns null until setWorkingPurgeDate has run.
	 */
	public java.sql.Timestamp getPurgeDate() {
		if (purgeDate != null)
			return new java.sql.Timestamp(purgeDate.getTimeInMillis());
		else
			return null;
	}

	/**
	 * @param oldestDate
	 *            The oldest record date; the working purge date starts one interval after it.
	 */
	public void setWorkingPurgeDate(Date oldestDate) {
		if (this.oldestDate == null) {
			if (oldestDate == null)
				this.oldestDate = new Date(actualPurgeDate.getTimeInMillis());
			else
				this.oldestDate = oldestDate;
		}
		purgeDate = GregorianCalendar.getInstance();
		purgeDate.setTime(oldestDate != null ? oldestDate : this.oldestDate);
		purgeDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
		purgeDate.set(java.util.Calendar.MINUTE, 0);
		purgeDate.set(java.util.Calendar.SECOND, 0);
		purgeDate.set(java.util.Calendar.MILLISECOND, 0);
		purgeDate.add(java.util.Calendar.DAY_OF_MONTH, purgeInterval);

	}

	public boolean hasMoreToDelete() {
		return hasMore;
	}

	/**
	 * Restarts from the remembered oldest date, so setWorkingPurgeDate must have run first.
	 */
	public void resetPurgeParms() {
		hasMore = true;
		purgeDate.setTime(oldestDate);
		purgeDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
		purgeDate.set(java.util.Calendar.MINUTE, 0);
		purgeDate.set(java.util.Calendar.SECOND, 0);
		purgeDate.set(java.util.Calendar.MILLISECOND, 0);
		purgeDate.add(java.util.Calendar.DAY_OF_MONTH, purgeInterval);

	}

}
