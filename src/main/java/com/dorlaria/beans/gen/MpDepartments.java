/*
 * Department row keyed by deptId and tied to an organization through orgId; contact searches
 * return these beside employees.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部门
 */
@DatabaseTable(tableName = "MP_DEPARTMENTS")
public class MpDepartments {

    @DatabaseField(id = true, columnName = "DEPT_ID")
    public long deptId;
    @DatabaseField(columnName = "DEPT_NAME")
    public String deptName;
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
}
