/*
 * Represents one server entry that is also an item in an expandable, multi-type list through the
 * adapter library's AbstractExpandableItem and MultiItemEntity. The inherited expandable state
 * lets an entry hold child ServerModels, and itemType picks the view type. copyModel builds a new
 * instance carrying the core server fields.
 */
package com.alrobex.pronvpn.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ServerModel extends AbstractExpandableItem<ServerModel> implements Serializable, MultiItemEntity {

    /**
     * Starts as "0" rather than null, so a fresh model, or one copied from a null source, still
     * has a non-null id.
     */
    private String serverid = "0";
    private String country;
    /**
     * Continent is capitalized, so its setter assigns it without this.; copyModel does not carry
     * it over.
     */
    private String Continent;
    private String servername;
    private String serverip;
    private int sort;
    private boolean recommend;
    private boolean video;
    private String protocol;
    private long delayTime;

    /**
     * Returned by getItemType for the MultiItemEntity contract to choose a layout; it is 0 unless
     * set.
     */
    private int itemType;

    /**
     * getLevel returns this field; it is 0 unless set and is not copied by copyModel.
     */
    private int level;

    private String group;
    /**
     * False on creation and after copyModel, so a copy reads as untested even though its delayTime
     * was copied.
     */
    private boolean alreadyTestSpeed;//是否已测速

    /**
     * Copies serverid, name, ip, country, sort, recommend, video, protocol, delayTime and group;
     * Continent, itemType, level, alreadyTestSpeed and the inherited expansion state keep their
     * defaults. With a null source it returns a new model whose serverid is "0" and whose other
     * fields are null, 0 or false.
     */
    public static ServerModel copyModel(ServerModel source) {
        ServerModel copy = new ServerModel();
        if (source != null) {
            copy.setServerid(source.getServerid());
            copy.setServername(source.getServername());
            copy.setServerip(source.getServerip());
            copy.setCountry(source.getCountry());
            copy.setSort(source.getSort());
            copy.setRecommend(source.isRecommend());
            copy.setVideo(source.isVideo());
            copy.setProtocol(source.getProtocol());
            copy.setDelayTime(source.getDelayTime());
            copy.setGroup(source.getGroup());
        }
        return copy;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isAlreadyTestSpeed() {
        return alreadyTestSpeed;
    }

    public void setAlreadyTestSpeed(boolean alreadyTestSpeed) {
        this.alreadyTestSpeed = alreadyTestSpeed;
    }

    public String getContinent() {
        return Continent;
    }

    public void setContinent(String continent) {
        Continent = continent;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getServerip() {
        return serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
