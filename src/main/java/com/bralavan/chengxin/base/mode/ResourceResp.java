/*
 * Models a resource-position response whose only field, read from the resourcePositions_new key,
 * holds a ResourcePositions object. Each list in that object is bound to an opaque position-code
 * key, and its element type describes one kind of content: banners, skins, category entries,
 * chips, new-goods blocks, group-buy info, images, adverts or full-screen images. The static code
 * getters return three of those same keys, so callers can refer to a position without repeating
 * the string. Some element types add helpers that turn raw fields into normalized values, and
 * hasGroupon reports whether the group-buy list has anything to show.
 */
package com.bralavan.chengxin.base.mode;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceResp implements Serializable {


    /**
     * 资源位positionCode
     */
    public static String getChipCode() {
        // Returns the same key that ResourcePositions binds to chipList, so the two strings must
        // change together.
        return "2c68e25d1756df964ba2afdc9a5dd8a0";
    }


    /**
     * Matches the key that ResourcePositions binds to newGoodsList.
     */
    public static String getNewUserCode() {
        return "7531dd500c1d8b572d4176cc46c757e8";
    }

    /**
     * Matches the key that ResourcePositions binds to imageList.
     */
    public static String getImageCode() {
        return "4471ec069655c05d8fa432869399abc2";
    }

    /**
     * resourceId and showSec are boxed Integers, so they stay null instead of 0 when the JSON
     * omits them, and unboxing them without a check throws.
     */
    public class AdvertModel implements Serializable {
        public Integer resourceId;
        public String resourceName;
        public String type;
        public String picUrl;
        public String path;
        //开始时间
        public String startTime;
        //结束时间
        public String endTime;
        //展示时长
        public Integer showSec;
        public String requestId;
    }

    /**
     * The goodsList key fills newGoods, while the numbered goodId and pic fields are separate flat
     * values kept alongside the list; num is text, not a number.
     */
    public class NewGoodsList implements Serializable {
        public String link;
        @SerializedName("goodsList")
        public ArrayList<NewGoods> newGoods;
        public String goodId1;
        public String pic1;
        public String goodId2;
        public String pic2;
        public String goodId3;
        public String pic3;
        @SerializedName("subTitle")
        public String subTitle;
        public String num;

        @SerializedName("url")
        public String url;

    }

    /**
     * Static, so it can be built without a ResourceResp instance. The three-argument constructor
     * fills only id, picUrls and price and leaves the rest at 0 or null; the no-argument
     * constructor leaves every field at its default.
     */
    public static class NewGoods implements Serializable {
        public int id;
        public String picUrls;
        public String price;
        public String thumPic;
        public String name;
        public int stocks;
        public int stockId;
        public int goodsId;
        public String linePrice;

        public NewGoods(int id, String url, String price) {
            this.id = id;
            this.picUrls = url;
            this.price = price;
        }

        public NewGoods() {
        }

    }

    /**
     * title, subTitle, link and newGoods are public and also have accessors, while resourceId,
     * resourceName and pureImage can only be reached through their accessors.
     */
    public class Chip implements Serializable {
        public String link;
        @SerializedName("goodsList")
        public List<NewGoods> newGoods;
        @SerializedName("title")
        public String title;
        @SerializedName("subTitle")
        public String subTitle;

        private String resourceId;
        private String resourceName;
        private String pureImage;

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getPureImage() {
            return pureImage;
        }

        public void setPureImage(String pureImage) {
            this.pureImage = pureImage;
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

        /**
         * Prints all seven fields. newGoods is printed through the list's own toString, and
         * because NewGoods does not override toString, each entry appears as a class name and
         * hash.
         */
        @Override
        public String toString() {
            return "Chip{" +
                    "title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    ", link='" + link + '\'' +
                    ", newGoods=" + newGoods +
                    ", resourceId='" + resourceId + '\'' +
                    ", resourceName='" + resourceName + '\'' +
                    ", pureImage='" + pureImage + '\'' +
                    '}';
        }
    }


    /**
     * Width and height arrive as strings, so sizing an image from them needs parsing.
     */
    public class FullScreenBander implements Serializable {
        public String type;
        public String resourceName;
        public String resourceId;
        public String page;
        public String image;
        public String picWidth;
        public String picHeight;
    }

    public class BannerModel implements Serializable {
        public String type;
        public String page;
        public String image;
        public String resourceType;
        public JumpData jumpData;

        /**
         * Returns null when page is not an http or https URL, including when it is null; otherwise
         * returns the activity_name query value, which is also null if the query lacks it. For a
         * page whose query is activity_name=summer, the result is "summer".
         */
        public String getName() {
            if (!URLUtil.isNetworkUrl(page)) {
                return null;
            }
            return Uri.parse(page).getQueryParameter("activity_name");
        }

    }

    public class UrlObj implements Serializable {
        public String baseUrl;
        public String targetAppId;
        public int type;
        public int programType;
        /**
         * params stays a raw JsonElement, so its shape is left to whichever code reads it.
         */
        public JsonElement params;

    }

    public class Sort implements Serializable {
        public String src;
        public String title;
        //埋点分类参数
        public String category;
        public UrlObj urlObj;
        public int type = -1;

        /**
         * Shows only src, title and category; urlObj and type are left out.
         */
        @Override
        public String toString() {
            return "Sort{" +
                    "src='" + src + '\'' +
                    ", title='" + title + '\'' +
                    ", category='" + category +
                    '}';
        }
    }

    /**
     * Carries two picture links, picUrl and androidPicUrl, and leaves the choice between them to
     * the caller. Renaming the tilte field would change the key Gson reads for it.
     */
    public class ImageData implements Serializable {
        //阿里云链接
        public String picUrl;
        //安卓链接
        public String androidPicUrl;
        //标题
        public String tilte;
        public int resourceId;
        public String order;

        public String resourceName;

        public String type;
    }

    public class SkinModel implements Serializable {
        //文件下载地址
        public String resourceUrlIOS;
        public String resourceUrlAndroid;
        //皮肤开始时间
        public String startTime;
        //皮肤结束时间
        public String endTime;
        //皮肤标签
        public String resourceTagAndroid;
        public String resourceTagIOS;
        public String resourceId;
        public String resourceName;

        /**
         * Never returns null: anything that is not an http or https link, including null, becomes
         * an empty string, so callers should test for emptiness rather than null.
         */
        public String getUrl() {
            if (!URLUtil.isNetworkUrl(resourceUrlAndroid))
                return "";
            return resourceUrlAndroid;
        }

        /**
         * Likewise turns a null or empty tag into an empty string.
         */
        public String getResourceTag() {
            if (TextUtils.isEmpty(resourceTagAndroid)) return "";
            return resourceTagAndroid;
        }
    }

    public class JumpData implements Serializable {
        //跳转到相应的页面
        public int type;
        public String originId;
        //跳转的唯一标识
        public String targetAppId;
        //跳转的页面
        public String baseUrl;
        public int programType;
    }

    /**
     * Static, so it needs no outer instance. Each list is keyed by an opaque position code, and a
     * key missing from the JSON leaves that list null.
     */
    public static class ResourcePositions implements Serializable {

        @SerializedName("824d2754cc1c0b94054a407e77f6aff3")
        public List<BannerModel> bannerModels;

        @SerializedName("a0d0226a4ff7bd30910cf36cf9cb9b86")
        public List<SkinModel> skinModels;

        @SerializedName("a9d3e86f6e2e6c2f9ac7ff868ea4ee4c")
        public ArrayList<Sort> sorts;

        /**
         * This key and the ones on newGoodsList and imageList are also returned by getChipCode,
         * getNewUserCode and getImageCode, so each side must change together with the other.
         */
        @SerializedName("2c68e25d1756df964ba2afdc9a5dd8a0")
        private List<Chip> chipList;

        @SerializedName("7531dd500c1d8b572d4176cc46c757e8")
        private List<NewGoodsList> newGoodsList;

        @SerializedName("24808d5832b25cec8091835329631a1a")
        private List<GrouponInfo> groupons;

        @SerializedName("4471ec069655c05d8fa432869399abc2")
        private List<ImageData> imageList;

        @SerializedName("c7f7e1aaabab667f9cbdacf9320c1fd8")
        public List<AdvertModel> advertModels;


        @SerializedName("d6ebc698a4db1e3c6f3af57fa946fa1c")
        private List<FullScreenBander> fullScreenBander;

        public List<FullScreenBander> getFullScreenBander() {
            return fullScreenBander;
        }

        public void setFullScreenBander(List<FullScreenBander> fullScreenBander) {
            this.fullScreenBander = fullScreenBander;
        }

        public List<SkinModel> getSkinModels() {
            return skinModels;
        }


        public List<ImageData> getImageList() {
            return imageList;
        }

        public void setImageList(List<ImageData> imageList) {
            this.imageList = imageList;
        }

        public List<BannerModel> getBannerModels() {
            return bannerModels;
        }

        /**
         * Some setters here return this and others return void, so only the former can be chained.
         */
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

        public void setGroupons(List<GrouponInfo> groupons) {
            this.groupons = groupons;
        }

        public List<GrouponInfo> getGroupons() {
            return groupons;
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


        /**
         * Checks only the first GrouponInfo. It returns true when groupons is non-null and
         * non-empty and its first entry has a non-null, non-empty goods list; a list whose first
         * entry has no goods but whose second does still returns false.
         */
        public boolean hasGroupon() {
            return groupons != null && !groupons.isEmpty() && groupons.get(0).getGrouponGoods() != null && !groupons.get(0).getGrouponGoods().isEmpty();
        }
    }

    /**
     * The only field of the response. It is null when the payload lacks resourcePositions_new, so
     * callers must check it before reaching any list.
     */
    @SerializedName("resourcePositions_new")
    public ResourcePositions resourcePositions;

}
