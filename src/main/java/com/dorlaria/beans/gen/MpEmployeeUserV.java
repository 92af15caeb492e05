/*
 * Employee row keyed by empId. Its userId is the account a shared news message is addressed to,
 * and userName is what the contact list shows.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 员工（用户视图）
 */
@DatabaseTable(tableName = "MP_EMPLOYEE_USER_V")
public class MpEmployeeUserV {

    @DatabaseField(id = true, columnName = "EMP_ID")
    public long empId;
    @DatabaseField(columnName = "USER_ID")
    public long userId;
    @DatabaseField(columnName = "USER_NAME")
    public String userName;
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
}
