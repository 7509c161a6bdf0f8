package com.cx.commonlib.network.respons;

import java.util.List;

/** The users that the home screen's greeting dialog offers to greet. */
public class HomeResp extends BaseRespons {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int userId;
        private String imgUrl;

        public int getUserId() {
            return userId;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
