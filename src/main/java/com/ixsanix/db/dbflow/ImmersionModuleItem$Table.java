/*
 * Holds the table name and each column name of Immersion_Module_Item as constants, spelled as in
 * the adapter's creation query.
 */
package com.ixsanix.db.dbflow;

public final class ImmersionModuleItem$Table {
    public static final String TABLE_NAME = "Immersion_Module_Item";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String AVAILABLEAT = "availableAt";

    public static final String ACCESS = "access";

    public static final String DESCRIPTION = "description";

    /**
     * ORDER is an SQL keyword, so raw SQL using this name must quote it, as the creation query
     * does.
     */
    public static final String ORDER = "order";

    public static final String TYPE = "type";

    public static final String LINK = "link";

    public static final String IMAGE = "image";

    public static final String QUESTIONS = "questions";

    public static final String MODULE_NUMBER = "module_number";

}
