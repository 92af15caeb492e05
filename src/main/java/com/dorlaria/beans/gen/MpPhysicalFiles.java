/*
 * File row keyed by a client id, pairing the local path with the path after upload;
 * DbOperationUtils looks it up by that id.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文件：本地路径与上传后的网络路径
 */
@DatabaseTable(tableName = "MP_PHYSICAL_FILES")
public class MpPhysicalFiles {

    @DatabaseField(id = true, columnName = "CLIENT_ID")
    public String clientId;
    @DatabaseField(columnName = "LOCAL_PATH")
    public String localPath;
    @DatabaseField(columnName = "WEB_PATH")
    public String webPath;
}
