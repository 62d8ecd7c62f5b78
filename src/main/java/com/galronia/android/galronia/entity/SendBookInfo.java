/*
 * Describes one book-sending submission: its detail items, membership points, a receiving code and
 * a creation time. The outer class does not implement Serializable while the nested detail bean
 * does, so a single detail item can go through Java serialization on its own but the whole
 * SendBookInfo cannot.
 */
package com.galronia.android.galronia.entity;

import java.io.Serializable;
import java.util.List;

public class SendBookInfo {
    private List<BookOrderDetailListBean> bookOrderDetailList;
    private int membershipPoint;
    private String receivingCode;
    private long createTime;

    public List<BookOrderDetailListBean> getBookOrderDetailList() {
        return bookOrderDetailList;
    }

    public int getMembershipPoint() {
        return membershipPoint;
    }

    public String getReceivingCode() {
        return receivingCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * One submitted book; all fields are read-only, with price kept as a String while discount is
     * a double.
     */
    public static class BookOrderDetailListBean implements Serializable {
        private int id;
        private String title;
        private String categoryName;
        private String bookDes;
        private String rejectReason;
        private String state;
        private String category;
        private String price;
        private String picture;
        /**
         * picture and pictures are separate String fields; this class does no splitting or parsing
         * of either.
         */
        private String pictures;
        private double discount;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getBookDes() {
            return bookDes;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public String getState() {
            return state;
        }

        public String getCategory() {
            return category;
        }

        public String getPrice() {
            return price;
        }

        public String getPicture() {
            return picture;
        }

        public String getPictures() {
            return pictures;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
