/*
 * Two keyword lists, hot keys and search history, both holding the same one-string KeyListBean;
 * either list stays null unless assigned from outside.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class SearchHot {
    private List<KeyListBean> hotKeyList;
    private List<KeyListBean> searchHistoryList;

    public List<KeyListBean> getHotKeyList() {
        return hotKeyList;
    }

    public List<KeyListBean> getSearchHistoryList() {
        return searchHistoryList;
    }

    public static class KeyListBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
