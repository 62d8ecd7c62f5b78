/*
 * Holds the data for one detail screen: five AnnouncementListBean lists, the doubles score,
 * neatness and rich, the int evaluate, a favorite flag, one GoodsBean, and lists of
 * SkuCategoryListBean, EvaluateListBean and thumb strings. Getters hand back the stored
 * references, so a caller that edits a returned list edits this bean's list. Setters for the five
 * AnnouncementListBean lists, neatness and rich return this and can be chained. The other setters
 * return void, so they must come last in a chain or be called on their own.
 */
package com.galronia.android.galronia.entity;

import java.util.List;

public class ArticleDetailsBean {

    /**
     * The five AnnouncementListBean lists differ only by name; none is created here, so each stays
     * null until its setter runs.
     */
    private List<AnnouncementListBean> topBannerList;
    private List<AnnouncementListBean> middleOneList;
    private List<AnnouncementListBean> middleTwoList;
    private List<AnnouncementListBean> middleThreeList;
    private List<AnnouncementListBean> bottomBannerList;
    /**
     * Unlike neatness and rich, score has a void setter, so it cannot be called in the middle of a
     * setter chain.
     */
    private double score;
    private double neatness;
    private double rich;
    private int evaluate;
    private boolean favorite;
    private GoodsBean goods;
    private List<SkuCategoryListBean> skuCategoryList;
    private List<String> thumb;

    public List<AnnouncementListBean> getTopBannerList() {
        return topBannerList;
    }

    /**
     * Returns this, so new ArticleDetailsBean().setTopBannerList(a).setRich(4.5) builds and fills
     * the bean in one expression.
     */
    public ArticleDetailsBean setTopBannerList(List<AnnouncementListBean> topBannerList) {
        this.topBannerList = topBannerList;
        return this;
    }

    public List<AnnouncementListBean> getMiddleOneList() {
        return middleOneList;
    }

    public ArticleDetailsBean setMiddleOneList(List<AnnouncementListBean> middleOneList) {
        this.middleOneList = middleOneList;
        return this;
    }

    public List<AnnouncementListBean> getMiddleTwoList() {
        return middleTwoList;
    }

    public ArticleDetailsBean setMiddleTwoList(List<AnnouncementListBean> middleTwoList) {
        this.middleTwoList = middleTwoList;
        return this;
    }
    /**
     * An ordinary field like the others although it sits among the methods; it starts null and is
     * set only through setEvaluateList.
     */
    private List<EvaluateListBean> evaluateList;

    public List<AnnouncementListBean> getMiddleThreeList() {
        return middleThreeList;
    }

    public ArticleDetailsBean setMiddleThreeList(List<AnnouncementListBean> middleThreeList) {
        this.middleThreeList = middleThreeList;
        return this;
    }

    public List<AnnouncementListBean> getBottomBannerList() {
        return bottomBannerList;
    }

    public ArticleDetailsBean setBottomBannerList(List<AnnouncementListBean> bottomBannerList) {
        this.bottomBannerList = bottomBannerList;
        return this;
    }

    public double getNeatness() {
        return neatness;
    }

    public ArticleDetailsBean setNeatness(double neatness) {
        this.neatness = neatness;
        return this;
    }
    public double getRich() {
        return rich;
    }

    public ArticleDetailsBean setRich(double rich) {
        this.rich = rich;
        return this;
    }


    public int getEvaluate() {
        return evaluate;
    }

    /**
     * Returns void, unlike the list setters above, so calling it ends any chain.
     */
    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public List<EvaluateListBean> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(List<EvaluateListBean> evaluateList) {
        this.evaluateList = evaluateList;
    }

    public List<SkuCategoryListBean> getSkuCategoryList() {
        return skuCategoryList;
    }

    public void setSkuCategoryList(List<SkuCategoryListBean> skuCategoryList) {
        this.skuCategoryList = skuCategoryList;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's thumb list.
     */
    public List<String> getThumb() {
        return thumb;
    }

    public void setThumb(List<String> thumb) {
        this.thumb = thumb;
    }


}
