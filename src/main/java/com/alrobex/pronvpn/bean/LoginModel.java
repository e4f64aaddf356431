/*
 * Extends BaseResponse with account fields and a nested server map, and builds four lists from
 * that map on demand. Each of those getters builds its list on the first call, keeps it in a field
 * and returns that same list afterwards. The cache is never cleared, so each list reflects
 * serverlist as it stood at its first call. The lists differ in shape: one flat list, one
 * three-level continent tree, and two two-level lists filtered by isRecommend and isVideo.
 */
package com.alrobex.pronvpn.bean;

import com.alrobex.pronvpn.api2.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class LoginModel extends BaseResponse implements Serializable {



    private ArrayList<ADModel> adimg;
    private String email;
    private String expires;
    private String group;
    private NoticeBean notice;
    private String remainingtime;
    private String servertime;
    private String share;
    /**
     * The outer key is used as a continent and the inner key as a server name; when the map is
     * null, every built list comes out empty, without even the pinned free and vip entries.
     */
    private Map<String, Map<String, ArrayList<ServerModel>>> serverlist;
    /**
     * These are the cache fields for the built lists, and since none is transient, once built they
     * are serialized along with serverlist.
     */
    private ArrayList<ServerModel> allParentAndItemList;
    private ArrayList<ServerModel> allServerList;
    private ArrayList<ServerModel> streamList;
    private ArrayList<ServerModel> recommendList;


    public ArrayList<ADModel> getAdimg() {
        return adimg;
    }

    /**
     * Builds a flat list: the free and vip entries with item type 2, then a copy of every server
     * in the map's iteration order, each set to level 0 and type 2. For {Asia: {Japan: [a, b]},
     * Europe: {France: [c]}} the result is [free, vip, a, b, c], five entries, with the continent
     * and name keys dropped.
     */
    public ArrayList<ServerModel> getAllItemsData() {
        if (allServerList == null) {
            allServerList = new ArrayList<>();
            if (null != serverlist) {
                Iterator<Map.Entry<String, Map<String, ArrayList<ServerModel>>>> iterator = serverlist.entrySet().iterator();
                allServerList.add(newSearchFreeServer());
                allServerList.add(newSearchFastestServer());
                while (iterator.hasNext()) {
                    for (Map.Entry<String, ArrayList<ServerModel>> serverEntry : iterator.next().getValue().entrySet()) {
                        ArrayList<ServerModel> serverItem = serverEntry.getValue();
                        for (int i = 0; i < serverItem.size(); i++) {
                            ServerModel firstLevelItem = ServerModel.copyModel(serverItem.get(i));
                            firstLevelItem.setLevel(0);
                            firstLevelItem.setItemType(2);
                            allServerList.add(firstLevelItem);

                        }
                    }
                }
            }
        }
        return allServerList;
    }

    /**
     * Builds a tree: pinned free and vip at level 0 type 0, then one type-3 node per continent,
     * each holding one level-1 type-0 node per server name, which in turn holds the level-2 type-1
     * server copies. The same sample map gives free, vip, Asia{Japan{a, b}}, Europe{France{c}}.
     */
    public ArrayList<ServerModel> getAllParentAndItemData() {
        if (allParentAndItemList == null) {
            allParentAndItemList = new ArrayList<>();
            if (null != serverlist) {
                allParentAndItemList.add(newFreeServer());
                allParentAndItemList.add(newFastestServer());
                for (Map.Entry<String, Map<String, ArrayList<ServerModel>>> vEntry : serverlist.entrySet()) {
                    Map<String, ArrayList<ServerModel>> value = vEntry.getValue();
                    ServerModel topLevel = new ServerModel();
                    topLevel.setLevel(0);
                    topLevel.setItemType(3);
                    topLevel.setContinent(vEntry.getKey());
                    for (Map.Entry<String, ArrayList<ServerModel>> serverEntry : value.entrySet()) {
                        //第一级
                        ServerModel firstLevelItem = new ServerModel();
                        firstLevelItem.setLevel(1);
                        firstLevelItem.setItemType(0);
                        firstLevelItem.setServername(serverEntry.getKey());
                        ArrayList<ServerModel> serverItem = serverEntry.getValue();
                        for (int i = 0; i < serverItem.size(); i++) {
                            //第二级
                            ServerModel secondLevelItem = ServerModel.copyModel(serverItem.get(i));
                            // Overwritten on every pass, so the name node ends up with the country
                            // of the last server in its list, and it is never set at all when that
                            // list is empty.
                            firstLevelItem.setCountry(secondLevelItem.getCountry());
                            secondLevelItem.setLevel(2);
                            secondLevelItem.setItemType(1);
                            firstLevelItem.addSubItem(secondLevelItem);
                        }
                        // Name nodes are attached even when their server list is empty, because no
                        // filter is applied at this level.
                        topLevel.addSubItem(firstLevelItem);
                    }
                    // Whether a continent is kept depends only on getSubItems returning non-null,
                    // and what that returns for a node with no children is decided by ServerModel.
                    if (null != topLevel.getSubItems()) {
                        allParentAndItemList.add(topLevel);
                    }
                }
            }
        }
        return allParentAndItemList;
    }

    /**
     * newFreeServer and newSearchFreeServer differ only in item type, 0 against 2, and the same
     * holds for the vip pair. "free" and "vip" serve as both server id and group.
     */
    private ServerModel newFreeServer(){
        ServerModel free = new ServerModel();
        free.setServerid("free");
        free.setServername("Free Servers");
        free.setGroup("free");
        free.setLevel(0);
        free.setItemType(0);
        return free;
    }
    /**
     * Each call returns a new instance, so the pinned entries in different cached lists are
     * separate objects.
     */
    private ServerModel newFastestServer(){
        ServerModel fastest = new ServerModel();
        fastest.setServerid("vip");
        fastest.setServername("The Fastest Server");
        fastest.setGroup("vip");
        fastest.setLevel(0);
        fastest.setItemType(0);
        return fastest;
    }
    private ServerModel newSearchFreeServer(){
        ServerModel free = new ServerModel();
        free.setServerid("free");
        free.setServername("Free Servers");
        free.setGroup("free");
        free.setLevel(0);
        free.setItemType(2);
        return free;
    }
    private ServerModel newSearchFastestServer(){
        ServerModel fastest = new ServerModel();
        fastest.setServerid("vip");
        fastest.setServername("The Fastest Server");
        fastest.setGroup("vip");
        fastest.setLevel(0);
        fastest.setItemType(2);
        return fastest;
    }

    public String getEmail() {
        return email;
    }

    public String getExpires() {
        return expires;
    }

    /**
     * Replaces a null group with "" and stores it, so after the first call the field itself holds
     * "" and is serialized that way.
     */
    public String getGroup() {
        if (group == null) {
            group = "";
        }
        return group;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    /**
     * Builds a two-level list: pinned free and vip, then one level-0 type-0 header per server name
     * across all continents, holding only the copies whose isRecommend is true, set to level 1
     * type 1. A Japan list [a, b] in which only b is recommended gives the header Japan{b}.
     */
    public ArrayList<ServerModel> getRecommendData() {
        if (recommendList == null) {
            recommendList = new ArrayList<>();
            if (null != serverlist) {
                Iterator<Map.Entry<String, Map<String, ArrayList<ServerModel>>>> iterator = serverlist.entrySet().iterator();
                recommendList.add(newFreeServer());
                recommendList.add(newFastestServer());
                while (iterator.hasNext()) {
                    for (Map.Entry<String, ArrayList<ServerModel>> serverEntry : iterator.next().getValue().entrySet()) {
                        ServerModel firstLevelItem = new ServerModel();
                        firstLevelItem.setLevel(0);
                        firstLevelItem.setItemType(0);
                        firstLevelItem.setServername(serverEntry.getKey());
                        ArrayList<ServerModel> serverItem = serverEntry.getValue();
                        for (int i = 0; i < serverItem.size(); i++) {
                            ServerModel secondLevelItem = ServerModel.copyModel(serverItem.get(i));
                            // The country is taken from every server before the filter runs, so a
                            // header's country can come from a server that was filtered out.
                            firstLevelItem.setCountry(secondLevelItem.getCountry());
                            if (secondLevelItem.isRecommend()) {
                                secondLevelItem.setLevel(1);
                                secondLevelItem.setItemType(1);
                                firstLevelItem.addSubItem(secondLevelItem);
                            }
                        }
                        if (null != firstLevelItem.getSubItems()) {
                            recommendList.add(firstLevelItem);
                        }
                    }
                }
            }
        }
        return recommendList;
    }


    public String getRemainingtime() {
        return remainingtime;
    }

    public String getServertime() {
        return servertime;
    }

    public String getShare() {
        return share;
    }



    /**
     * Has the same shape as getRecommendData but filters on isVideo, and has no pinned free and
     * vip entries at the top.
     */
    public ArrayList<ServerModel> getStreamData() {
        if (streamList == null) {
            streamList = new ArrayList<>();
            if (null != serverlist) {
                Iterator<Map.Entry<String, Map<String, ArrayList<ServerModel>>>> iterator = serverlist.entrySet().iterator();
                while (iterator.hasNext()) {
                    for (Map.Entry<String, ArrayList<ServerModel>> serverEntry : iterator.next().getValue().entrySet()) {
                        ServerModel firstLevelItem = new ServerModel();
                        firstLevelItem.setLevel(0);
                        firstLevelItem.setItemType(0);
                        firstLevelItem.setServername(serverEntry.getKey());
                        ArrayList<ServerModel> serverItem = serverEntry.getValue();
                        for (int i = 0; i < serverItem.size(); i++) {
                            ServerModel secondLevelItem = ServerModel.copyModel(serverItem.get(i));
                            firstLevelItem.setCountry(secondLevelItem.getCountry());
                            if (secondLevelItem.isVideo()) {
                                secondLevelItem.setLevel(1);
                                secondLevelItem.setItemType(1);
                                firstLevelItem.addSubItem(secondLevelItem);
                            }
                        }
                        // As with continents above, a header is kept only when getSubItems is
                        // non-null, and ServerModel decides what that returns for a header that no
                        // server passed the filter for.
                        if (null != firstLevelItem.getSubItems()) {
                            streamList.add(firstLevelItem);
                        }
                    }
                }
            }
        }
        return streamList;
    }


    public void setAdimg(ArrayList<ADModel> adimg) {
        this.adimg = adimg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public void setRemainingtime(String remainingtime) {
        this.remainingtime = remainingtime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public void setShare(String share) {
        this.share = share;
    }
}
