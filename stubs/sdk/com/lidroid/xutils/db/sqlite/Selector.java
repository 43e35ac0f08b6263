// Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a SELECT on an entity's table with one bound condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String where;
    private Object value;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    /** Rows of the table named after the class's simple name. */
    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** column op ?, with value bound. */
    public Selector where(String column, String op, Object value) {
        this.where = column + " " + op + " ?";
        this.value = value;
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        this.orderBy = column + (desc ? " DESC" : "");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The values to bind to the ?s of toString(). */
    public String[] getArgs() {
        return where == null ? new String[0] : new String[] { String.valueOf(value) };
    }

    @Override
    public String toString() {
        return "SELECT * FROM " + entityType.getSimpleName()
                + (where != null ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "");
    }
}
