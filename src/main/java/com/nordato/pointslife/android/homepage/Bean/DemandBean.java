/*
 * Holds one demand as parsed from the demand list replies: who posted it, what is asked, the
 * budget, end date, distance, coordinates and labels. Fields are read only through getters, and
 * checkDataValid lets list code drop rows that lack a demand id or publisher name. The class and
 * its nested Label are Serializable, so a demand with its labels can be written with Java
 * serialization.
 */
package com.nordato.pointslife.android.homepage.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A demand in the demand lists and map (DemandExt demandList, index_seach_demand). Gson bean.
 */
public class DemandBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String demand_id;
    private int uid;
    private String uname;
    private String avatar;
    private int sex;
    private String detail;
    private String budget;
    private String effective_end;
    private double distance;
    /**
     * Coordinates are kept as strings, unlike distance, which is already a double.
     */
    private String latitude;
    private String longitude;
    private ArrayList<Label> label;

    /**
     * A row is shown only when it names a demand and its publisher.
     */
    public boolean checkDataValid() {
        // An empty id fails as well as a null one; for uname only null is rejected, an empty name
        // passes.
        return demand_id != null && demand_id.length() > 0 && uname != null;
    }

    public String getDemand_id() {
        return demand_id;
    }

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getDetail() {
        return detail;
    }

    public String getBudget() {
        return budget;
    }

    public String getEffective_end() {
        return effective_end;
    }

    public double getDistance() {
        return distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public ArrayList<Label> getLabel() {
        return label;
    }

    /**
     * A label of the demand.
     */
    public static class Label implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }
    }
}
