/*
 * Holds the data for one main screen: announcements, a shareBook entry, a hot-sale flag and
 * picture, a message-tip flag, and lists of books, icons, templets and category models. Every
 * field starts null or false until a setter runs. Setters for the templet, icon and book lists
 * return this and can be chained; the rest return void. The hot-sale flag can be reached through
 * two accessor pairs.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class MainListBean {
    private List<AnnouncementListBean> announcementList;

    private AnnouncementListBean shareBook;
    /**
     * Read and written by both isHotSale/setHotSale and isIsHotSale/setIsHotSale; all four touch
     * this one field, so a value set through either pair is seen by both getters.
     */
    private boolean isHotSale;
    private String hotSalePic;
    private boolean msgTip;

    private List<GoodsBean> bookList;
    private List<MainIcon> iconList;
    private List<MainTemplet> templetList;

    private List<CategoryListModelListBean> categoryListModelList;
    public List<MainTemplet> getTempletList() {
        return templetList;
    }

    /**
     * Returns this, so bean.setTempletList(t).setIconList(i).setBookList(b) works as one chain.
     */
    public MainListBean setTempletList(List<MainTemplet> templetList) {
        this.templetList = templetList;
        return this;
    }

    public List<MainIcon> getIconList() {
        return iconList;
    }

    public MainListBean setIconList(List<MainIcon> iconList) {
        this.iconList = iconList;
        return this;
    }

    public List<GoodsBean> getBookList() {
        return bookList;
    }

    public MainListBean setBookList(List<GoodsBean> bookList) {
        this.bookList = bookList;
        return this;
    }

    public AnnouncementListBean getShareBook() {
        return shareBook;
    }

    public void setShareBook(AnnouncementListBean shareBook) {
        this.shareBook = shareBook;
    }

    public boolean isHotSale() {
        return isHotSale;
    }

    /**
     * No this. is needed because the parameter is named hotSale, not isHotSale.
     */
    public void setHotSale(boolean hotSale) {
        isHotSale = hotSale;
    }

    public String getHotSalePic() {
        return hotSalePic;
    }

    public void setHotSalePic(String hotSalePic) {
        this.hotSalePic = hotSalePic;
    }

    public boolean isMsgTip() {
        return msgTip;
    }

    public void setMsgTip(boolean msgTip) {
        this.msgTip = msgTip;
    }

    public boolean isIsHotSale() {
        return isHotSale;
    }

    public void setIsHotSale(boolean isHotSale) {
        this.isHotSale = isHotSale;
    }

    public List<AnnouncementListBean> getAnnouncementList() {
        return announcementList;
    }

    public void setAnnouncementList(List<AnnouncementListBean> announcementList) {
        this.announcementList = announcementList;
    }

    public List<CategoryListModelListBean> getCategoryListModelList() {
        return categoryListModelList;
    }

    public void setCategoryListModelList(List<CategoryListModelListBean> categoryListModelList) {
        this.categoryListModelList = categoryListModelList;
    }


}
