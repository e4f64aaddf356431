package com.alrobex.pronvpn.api2;

import com.alrobex.pronvpn.bean.ADTimeBean;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.InvitationRecordBean;
import com.alrobex.pronvpn.bean.NodeBean;
import com.alrobex.pronvpn.bean.RecordBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;

import java.util.List;

public class ApiRequests {

    public static void register(String email, String password, String code, boolean selected, Callback<ResponseBean<RegisterBean>> callback) {

    }

    public static void getNodes(Callback<ResponseBean<List<NodeBean>>> callback) {

    }

    public static void getRecords(String token, Callback<ResponseBean<List<RecordBean>>> callback) {

    }

    public static void getEndTime(String uuid, Callback<ResponseBean<EndTimeBean>> callback) {

    }

    public static void getAdTime(Callback<ResponseBean<ADTimeBean>> callback) {

    }

    public static void getUserEndTime(Callback<ResponseBean<EndTimeBean>> callback) {

    }

    public static void getInvitationRecords(Callback<ResponseBean<InvitationRecordBean>> callback) {

    }

    public static void getStatus(String token, Callback<ResponseBean> callback) {

    }

}
