package com.torvaza.rloader;

import com.torvaza.common.DatabaseConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * checkForUpdates reaches these setters and getters by reflection, using names built from column
 * names. Renaming a property breaks the mapping for its column; for example, column "last_name"
 * needs setLast_name and getLast_name.
 */
public class AMRecipient {
    protected int recipient_id;
    protected String first_name;
    protected String last_name;
    protected String position_title;
    /**
     * These defaults stay in place until a non-null column value overwrites them. A null column
     * value never replaces them.
     */
    protected String administrator = "N";
    protected String login_alerts = "N";
    protected String package_alerts = "N";
    protected String phone;
    protected String email_address;
    protected String email_format = "H";
    protected String pager_address;
    protected int pager_length;
    protected String fax_address;
    protected String media_email = "Y";
    protected String media_pager = "N";
    protected String media_fax = "N";
    protected String user_id;
    protected String status_flag = "A";
    protected String location_cd;
    protected String store_no;
    protected String jobCode;
    /**
     * -1 means not yet computed. getStoreGroupNo fills the field in and reuses it afterwards.
     */
    protected int storeGroupNo = -1;

    protected static final int HQ_STORE_GROUP = 1;
    protected static final String HQ_LOCATIONS = "com.torvaza.am.hq.location";
    protected static final String HQ_JOBCODES =  "com.torvaza.am.hq.jobcodes";
    protected static final String USER_SOURCE_FIELDS =  "com.torvaza.am.recipient.updatable.fields".toLowerCase();

    /**
     * @return Returns the administrator.
     */
    public String getAdministrator() {
        return administrator;
    }
    /**
     * @param administrator The administrator to set.
     */
    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }
    /**
     * @return Returns the email_address.
     */
    public String getEmail_address() {
        return email_address;
    }
    /**
     * @param email_address The email_address to set.
     */
    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }
    /**
     * @return Returns the email_format.
     */
    public String getEmail_format() {
        return email_format;
    }
    /**
     * @param email_format The email_format to set.
     */
    public void setEmail_format(String email_format) {
        this.email_format = email_format;
    }
    /**
     * @return Returns the fax_address.
     */
    public String getFax_address() {
        return fax_address;
    }
    /**
     * @param fax_address The fax_address to set.
     */
    public void setFax_address(String fax_address) {
        this.fax_address = fax_address;
    }
    /**
     * @return Returns the first_name.
     */
    public String getFirst_name() {
        return first_name;
    }
    /**
     * @param first_name The first_name to set.
     */
    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }
    /**
     * @return Returns the last_name.
     */
    public String getLast_name() {
        return last_name;
    }
    /**
     * @param last_name The last_name to set.
     */
    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
    /**
     * @return Returns the login_alerts.
     */
    public String getLogin_alerts() {
        return login_alerts;
    }
    /**
     * @param login_alerts The login_alerts to set.
     */
    public void setLogin_alerts(String login_alerts) {
        this.login_alerts = login_alerts;
    }
    /**
     * @return Returns the media_email.
     */
    public String getMedia_email() {
        return media_email;
    }
    /**
     * @param media_email The media_email to set.
     */
    public void setMedia_email(String media_email) {
        this.media_email = media_email;
    }
    /**
     * @return Returns the media_fax.
     */
    public String getMedia_fax() {
        return media_fax;
    }
    /**
     * @param media_fax The media_fax to set.
     */
    public void setMedia_fax(String media_fax) {
        this.media_fax = media_fax;
    }
    /**
     * @return Returns the media_pager.
     */
    public String getMedia_pager() {
        return media_pager;
    }
    /**
     * @param media_pager the media_pager to set.
     */
    public void setMedia_pager(String media_pager) {
        this.media_pager = media_pager;
    }
    /**
     * @return Returns the package_alerts.
     */
    public String getPackage_alerts() {
        return package_alerts;
    }
    /**
     * @param package_alerts The package_alerts to set.
     */
    public void setPackage_alerts(String package_alerts) {
        this.package_alerts = package_alerts;
    }
    /**
     * @return Returns the pager_address.
     */
    public String getPager_address() {
        return pager_address;
    }
    /**
     * @param pager_address The pager_address to set.
     */
    public void setPager_address(String pager_address) {
        this.pager_address = pager_address;
    }
    /**
     * @return Returns the pager_length.
     */
    public int getPager_length() {
        return pager_length;
    }
    /**
     * @param pager_length The pager_length to set.
     */
    public void setPager_length(int pager_length) {
        this.pager_length = pager_length;
    }
    /**
     * @return Returns the phone.
     */
    public String getPhone() {
        return phone;
    }
    /**
     *
     * @param phone The phone to set.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * @return Returns the position_title.
     */
    public String getPosition_title() {
        return position_title;
    }
    /**
     * @param position_title The position_title to set.
     */
    public void setPosition_title(String position_title) {
        this.position_title = position_title;
    }
    /**
     * @return Returns the recipient_id.
     */
    public int getRecipient_id() {
        return recipient_id;
    }
    /**
     * @param recipient_id The recipient_id to set.
     */
    public void setRecipient_id(int recipient_id) {
        this.recipient_id = recipient_id;
    }
    /**
     * @return Returns the status_flag.
     */
    public String getStatus_flag() {
        return status_flag;
    }
    /**
     * @param status_flag The status_flag to set.
     */
    public void setStatus_flag(String status_flag) {
        this.status_flag = status_flag;
    }
    /**
     * @return Returns the user_id.
     */
    public String getUser_id() {
        return user_id;
    }
    /**
     * @param user_id The user_id to set.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * @return Returns the location_cd.
     */
    public String getLocation_cd() {
        return location_cd;
    }
    /**
     * @param location_cd The location_cd to set.
     */
    public void setLocation_cd(String location_cd) {
        this.location_cd = location_cd;
    }

    /**
     * @return Returns the jobCode.
     */
    public String getJobCode() {
        return jobCode;
    }

    /**
     * @param jobCode The jobCode to set.
     */
    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }
    

    /**
     * Copies the values of the columns not listed in the updatable-fields
     * property into this object through its setters. For the listed columns,
     * compares the current value with the one in the result set.
     *
     * @return true if a change was detected in any compared column
     */
    public boolean checkForUpdates(ResultSet rs) throws SQLException {
        boolean changed=false;
        // The property must be set, or indexOf fails on null. Matching is by substring: column
        // "phone" counts as of interest if the list contains "cell_phone". The list must be lower
        // case, because column names are lower-cased before the search.
        String fieldsOfInterest = System.getProperty(USER_SOURCE_FIELDS);

        ResultSetMetaData md = rs.getMetaData();
        int cols = md.getColumnCount();

        Class c = this.getClass();

        Method m=null;
        Class[] params = null;
        Object[] p = null;
        for (int i=1; i<=cols; i++) {
            String col = md.getColumnName(i);
            int type = md.getColumnType(i);
            // A reflection failure for one column is printed and the loop goes on with the next
            // column. SQLException propagates to the caller.
            try {
                if (fieldsOfInterest.indexOf(col.toLowerCase())==-1) {
                    // Only the first letter is capitalised: "first_name" becomes "setFirst_name".
                    // INTEGER columns need an int setter; every other type needs a String setter.
                    String colMethod = "set" + col.substring(0, 1).toUpperCase() +col.substring(1);
                    params = new Class[1];
                    if (type == Types.INTEGER) {
                        params[0] = Integer.TYPE;
                    } else {
                        params[0] = String.class;
                    }
                    m = c.getMethod(colMethod, params);
                    p = new Object[1];
                    // A null value skips the setter, so the current value is kept. A non-INTEGER
                    // value that is not a String makes invoke throw IllegalArgumentException,
                    // which is printed and the column skipped.
                    p[0] = rs.getObject(col);
                    if (null != p[0]) {
                        m.invoke(this, p);
                    }
                } else {
                    // These fields ARE of interest.
                    String colMethod = "get" + col.substring(0, 1).toUpperCase() + col.substring(1);
                    boolean newIsNull = false;
                    boolean oldNotNull = false;
                    m = c.getMethod(colMethod);
                    Object objValue = m.invoke(this);
                    Object newValue = rs.getObject(col);
                    if (type == Types.INTEGER && null != newValue) {
                      newValue = new Integer(rs.getInt(col));
                    }
                    newIsNull = (null == newValue);
                    oldNotNull = (null != objValue);
                    // True when exactly one of the two values is null, meaning a value appeared or
                    // disappeared.
                    if ((newIsNull & oldNotNull) | (!newIsNull & !oldNotNull)) {
                        changed = true;
                    } else {
                        if ( !newIsNull & oldNotNull) {
                            switch (type) {
                                case Types.INTEGER:
                                    if (((Integer)objValue).compareTo(((Integer)newValue))!=0) {
                                        System.out.println("Change in " + col);
                                        changed = true;
                                    }
                                    break;
                                case Types.CHAR:
                                case Types.VARCHAR:
                                    // Case and surrounding spaces are ignored, so "Smith " equals
                                    // "SMITH".
                                    if (!((String)objValue).trim().equalsIgnoreCase(((String)newValue).trim())) {
                                        System.out.println("Change in " + col);
                                        changed = true;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return changed;
    }

    /**
     * Computed on the first call and reused after that. If the query fails, the field stays -1 and
     * the next call tries again.
     */
    public int getStoreGroupNo() {
        if (this.storeGroupNo==-1) {
            boolean isHQ = false;
            // The HQ locations property must be set, or split fails on null.
            String hq = System.getProperty(HQ_LOCATIONS);
            String[] locSource = hq.split(":");
            String checkFor = getLocation_cd();
            // location_cd must be non-empty. A leading digit is dropped, so "3NYC" is checked as
            // "NYC".
            checkFor = Character.isDigit(checkFor.charAt(0))?checkFor.substring(1):checkFor;
            for (int i=0; i<locSource.length; i++) {
                // A location counts as HQ if it is part of any colon-separated entry. For example,
                // with "EAST:WEST" the location "WEST" is HQ and gets group 1.
                if ( hq.indexOf(checkFor)>0 || locSource[i].contains(checkFor)) {
                    isHQ = true;
                }
            }
            if (isHQ ) {
                this.storeGroupNo = HQ_STORE_GROUP;
            } else {
                String query = "SELECT MAX(group_no) FROM group_master WHERE  (group_no IN (SELECT  group_no FROM store_group WHERE store_no = ? and created_by = 'A'))";
                PreparedStatement pstmt = null;
                try {
                    pstmt = DatabaseConnection.getInstance().prepareStatement(query);
                    pstmt.setString(1, getStore_no());
                    ResultSet rst = pstmt.executeQuery();
                    // MAX always returns one row. When no group matches, the value is SQL NULL and
                    // getInt returns 0, so 0 is stored.
                    rst.next();
                    storeGroupNo = rst.getInt(1);
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (pstmt != null) try { pstmt.close(); } catch (SQLException e) { }
                }
            }
        }
        return this.storeGroupNo;
    }

    public void setStoreGroupNo(int storeGroupNo) {
        this.storeGroupNo=storeGroupNo;
    }

    public String getStore_no() {
        return this.store_no;
    }

    public void setStore_no(String store_no) {
        this.store_no = store_no;
    }




}
