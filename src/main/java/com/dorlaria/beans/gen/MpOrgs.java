/*
 * Organization row keyed by orgId, holding its display name; departments and employees point to it
 * through orgId.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 组织
 */
@DatabaseTable(tableName = "MP_ORGS")
public class MpOrgs {

    @DatabaseField(id = true, columnName = "ORG_ID")
    public long orgId;
    @DatabaseField(columnName = "ORG_NAME")
    public String orgName;
}
