package com.fenrora.quqianshou.response.socketResponse;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row of the DBFlow table `MessageUnreadInfo` (bindings in MessageUnreadInfo_Table): the time up to
 * which uid has read the chat with otherId.
 */
@Table(database = AppDataBase.class)
public class MessageUnreadInfo extends BaseModel {
    int id;
    String uid;
    String otherId;
    long time;
}
