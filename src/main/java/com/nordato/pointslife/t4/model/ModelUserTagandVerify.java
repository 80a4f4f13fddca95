package com.nordato.pointslife.t4.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag category with its tags (WeiboExt/get_service_tags, FindPeople/get_user_tags): id, title
 * and child [{id, title}]. A tag also keeps whether the user has picked it. The field names are
 * the JSON keys, so a list written with Gson reads back with {@link #ModelUserTagandVerify(JSONObject)}.
 */
public class ModelUserTagandVerify extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private List<Child> child;

    public ModelUserTagandVerify(String id, String title, List<Child> child) {
        this.id = id;
        this.title = title;
        this.child = child;
    }

    public ModelUserTagandVerify(JSONObject data) {
        id = ModelUser.optText(data, "id");
        title = ModelUser.optText(data, "title");
        child = new ArrayList<Child>();
        JSONArray array = data.optJSONArray("child");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Child tag = new Child(ModelUser.optText(item, "id"), ModelUser.optText(item, "title"));
                    tag.setChecked(item.optBoolean("checked"));
                    child.add(tag);
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public List<Child> getChild() {
        return child;
    }

    /**
     * A tag of the category.
     */
    public static class Child implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String title;
        private boolean checked;

        public Child(String id, String title) {
            this.id = id;
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
