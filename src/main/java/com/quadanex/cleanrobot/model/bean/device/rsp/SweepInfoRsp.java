/*
 * Read-only holder of the cleaning-record reply. Both result and result.data start as null, so
 * reading the records needs a null check on getResult() and on getData().
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.util.ArrayList;

/**
 * Reply frame of the cleaning-record query: result.data holds the records.
 */
public class SweepInfoRsp {
    private SweepingInfoResult result;

    public SweepInfoRsp() {
    }

    public SweepingInfoResult getResult() {
        return result;
    }

    public static class SweepingInfoResult {
        private ArrayList<SweepRecord> data;

        public SweepingInfoResult() {
        }

        public ArrayList<SweepRecord> getData() {
            return data;
        }
    }
}
