/*
 * Response bean that adds a list of banner entries, held in the public field entrance, to the
 * shared status response.
 */
package com.fenrora.quqianshou.response;

import com.fenrora.commonlibrary.bean.BannerRoomActive;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.ArrayList;

/**
 * 房间内世界的封装的bean
 */
public class ActiviteAllData extends BaseStatusResponse {
        public ArrayList<BannerRoomActive> entrance;
    }
