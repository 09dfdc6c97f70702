/*
 * Builds a batch request that carries a type, a category and a list of groups. It serializes them
 * as JSON, with each group reduced to its type and id. The constructor starts with an empty list
 * that callers fill before calling toString.
 */
package com.tencent.ktsdk.common.push.wss.request;

import androidx.annotation.Keep;

import com.tencent.ktsdk.common.push.wss.entity.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量组请求
 */

@Keep
public class GroupReq {

    public String type;

    public String category;

    public List<Group> groups;

    public GroupReq(String type, String category) {
        this.type = type;
        this.category = category;

        groups = new ArrayList<>();
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("category", category);

            JSONArray jsonArray = new JSONArray();
            // Group fields are read directly rather than through Group's toString, as Dest does.
            // If groups was set to null, the array is just empty.
            if (groups != null) {
                for (Group group : groups) {
                    JSONObject jGroup = new JSONObject();
                    jGroup.put("type", group.type);
                    jGroup.put("id", group.id);
                    jsonArray.put(jGroup);
                }
            }
            jsonObject.put("groups", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
