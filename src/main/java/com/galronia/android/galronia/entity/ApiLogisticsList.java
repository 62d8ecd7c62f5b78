/*
 * Wraps a list of logistics entries, each pairing a context text with a long time.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class ApiLogisticsList {
    /**
     * Null rather than empty when never filled, since no initializer sets it.
     */
    private List<ApiLogisticslistBean> apiLogisticslist;

    public List<ApiLogisticslistBean> getApiLogisticslist() {
        return apiLogisticslist;
    }

    public static class ApiLogisticslistBean {
        private String context;
        private long time;

        public String getContext() {
            return context;
        }

        public long getTime() {
            return time;
        }
    }
}
