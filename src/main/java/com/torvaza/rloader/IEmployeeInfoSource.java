package com.torvaza.rloader;

/**
 * Source of employee data to be loaded as recipients.
 *
 */
public interface IEmployeeInfoSource {

    /**
     * In order to load objects, connectivity to any needed data source must be
     * established and other initialization must be performed.  This is the
     * appropriate time to do those things.
     * @return true if successfull
     */
    public boolean init();

    /**
     * Return an object representing data read from the source.
     */

    public abstract AMRecipient next();

    /**
     * Counterpart to init.
     */
    public abstract void shutdown();

}
