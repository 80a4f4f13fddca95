/*
 * Parses the dial-code list reply. getWorldPhoneREBean reads status, msg and data from the body,
 * keeping data as text. getWorldPhoneBeanList later turns that text, an object of lettered groups,
 * into one flat list tagged with each group's key. On a JSON error either method prints the stack
 * trace and returns what was built so far.
 */
package com.nordato.pointslife.android.login.bean;

import com.nordato.pointslife.android.login.widget.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldPhoneREBean {
    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Takes the text as an argument rather than reading the data field.
     */
    public ArrayList<WorldPhoneBean> getWorldPhoneBeanList(String data) {
        if (data == null) {
            return null;
        }
        ArrayList<WorldPhoneBean> worldPhoneBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Output order follows SideBar.b, and JSON keys not in it are skipped; for example,
            // groups under B and A come out A then B if SideBar.b lists A first, whatever their
            // order in the JSON.
            for (int i = 0; i < SideBar.b.length; i++) {
                String letters = SideBar.b[i];
                if (jsonObject.has(letters)) {
                    ArrayList<WorldPhoneBean> pBeans = new Gson().fromJson(jsonObject.getString(letters),
                            new TypeToken<ArrayList<WorldPhoneBean>>() {
                            }.getType());
                    for (int j = 0; j < pBeans.size(); j++) {
                        WorldPhoneBean pBean = pBeans.get(j);
                        pBean.setSortLetters(letters);
                    }
                    worldPhoneBeanList.addAll(pBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return worldPhoneBeanList;
    }

    public static WorldPhoneREBean getWorldPhoneREBean(String body) {
        WorldPhoneREBean reBean = new WorldPhoneREBean();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A missing or mistyped field stops parsing here, leaving the later fields unset and
            // status at 0 if it was the first.
            reBean.setStatus(jsonObject.getInt("status"));
            reBean.setMsg(jsonObject.getString("msg"));
            reBean.setData(jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reBean;
    }
}
