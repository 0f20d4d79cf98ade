/*
 * Maps a resource-position response read with Gson. The resourcePositions_new object has one entry
 * per fixed code, and ResourcePositions binds each code to a list of banners, category sorts,
 * new-user blocks or chip blocks. New-user and chip blocks both hold NewGoods items under the
 * goodsList key. BannerModel also derives a name from the query of its page link.
 */
package com.bralavan.chengxin.mall.model;

import android.net.Uri;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceResp implements Serializable {
    /**
     * Read from the JSON key resourcePositions_new; it stays null if that key is absent.
     */
    @SerializedName("resourcePositions_new")
    public ResourcePositions resourcePositions;

    // 首页轮播固定code
    public static final String BANNER_CODE = "824d2754cc1c0b94054a407e77f6aff3";
    // 分类固定code
    public static final String KONG_CODE = "a9d3e86f6e2e6c2f9ac7ff868ea4ee4c";
    /**
     * The new-user and chip codes are private and reached through static getters. All four codes
     * are compile-time constants, so they can serve as SerializedName values.
     */
    private static final String NEW_USER_CODE = "06740e064a0d75077248ccf215a97345";
    public static String getNewUserCode() {
        return NEW_USER_CODE;
    }
    private static final String CHIP_CODE = "2c68e25d1756df964ba2afdc9a5dd8a0";
    public static String getChipCode() {
        return CHIP_CODE;
    }

    /**
     * A static nested class, so its instances need no enclosing ResourceResp; each setter returns
     * this for chaining.
     */
    public static class ResourcePositions implements Serializable{
        @SerializedName(BANNER_CODE)
        public List<BannerModel> bannerModels;
        @SerializedName(KONG_CODE)
        public ArrayList<Sort> sorts;
        @SerializedName(NEW_USER_CODE)
        private List<NewGoodsList> newGoodsList;
        @SerializedName(CHIP_CODE)
        private List<Chip> chipList;

        public List<BannerModel> getBannerModels() {
            return bannerModels;
        }

        public ResourcePositions setBannerModels(List<BannerModel> bannerModels) {
            this.bannerModels = bannerModels;
            return this;
        }

        public ArrayList<Sort> getSorts() {
            return sorts;
        }

        public ResourcePositions setSorts(ArrayList<Sort> sorts) {
            this.sorts = sorts;
            return this;
        }

        public List<NewGoodsList> getNewGoodsList() {
            return newGoodsList;
        }

        public ResourcePositions setNewGoodsList(List<NewGoodsList> newGoodsList) {
            this.newGoodsList = newGoodsList;
            return this;
        }

        public List<Chip> getChipList() {
            return chipList;
        }

        public ResourcePositions setChipList(List<Chip> chipList) {
            this.chipList = chipList;
            return this;
        }
    }
    /**
     * A non-static inner class, so each instance carries a reference to an enclosing ResourceResp;
     * the same holds for Sort, NewGoodsList and Chip.
     */
    public class BannerModel implements Serializable{
        public String type;
        public String image;
        public String page;

        public String getName() {
            // URLUtil.isNetworkUrl accepts only http or https links, so a null page or any other
            // scheme gives null.
            if (!URLUtil.isNetworkUrl(page)) {
                return null;
            }
            Uri uri = Uri.parse(page);
            // Null when the link has no activity_name parameter; for example, a query of
            // activity_name=spring gives spring.
            String name = uri.getQueryParameter("activity_name");
            return name;
        }
    }
    public class Sort implements Serializable{


        public String src;
        public String title;
        public String category;

        @Override
        public String toString() {
            return "Sort{" +
                    "src='" + src + '\'' +
                    ", title='" + title + '\'' +
                    ", category='" + category +
                    '}';
        }
    }
    public class NewGoodsList implements Serializable{
        /**
         * Three numbered id and picture pairs sit beside the goodsList array, and nothing here
         * keeps them in step with it.
         */
        public String goodId1;
        public String goodId2;
        public String goodId3;
        public String pic1;
        public String pic2;
        public String pic3;
        public String num;
        @SerializedName("url")
        public String url;
        @SerializedName("goodsList")
        public ArrayList<NewGoods> newGoods;
    }
    /**
     * Static nested, unlike its siblings; price is text here, not a number.
     */
    public static class NewGoods implements Serializable{
        public int id;
        public String picUrls;
        public String price;
        public String name;
        public String thumPic;
        public int stocks;
        public NewGoods() {
        }
        /**
         * Sets only id, picUrls and price, which leaves name and thumPic null and stocks at 0.
         */
        public NewGoods(int id, String picUrls, String price) {
            this.id = id;
            this.picUrls = picUrls;
            this.price = price;
        }
    }

    public class Chip implements Serializable{
        @SerializedName("title")
        public String title;
        @SerializedName("subTitle")
        public String subTitle;
        public String link;
        @SerializedName("goodsList")
        public List<NewGoods> newGoods;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List<NewGoods> getNewGoods() {
            return newGoods;
        }

        public void setNewGoods(List<NewGoods> newGoods) {
            this.newGoods = newGoods;
        }

        /**
         * Prints newGoods through the list's own toString, so each NewGoods prints in Object's
         * default form.
         */
        @Override
        public String toString() {
            return "Chip{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", link='" + link + '\'' +
                    ", newGoods=" + newGoods +
                    '}';
        }
    }
}
