package com.nordato.pointslife.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply {status, data} of DemandExt/getDemandServiceLabel: the service categories a demand can name.
 */
public class DemandServiceTagEntity {
    private int status;
    private List<ServiceTag> data;

    public int getStatus() {
        return status;
    }

    public List<ServiceTag> getData() {
        return data;
    }

    /**
     * A service category.
     */
    public static class ServiceTag implements Serializable {
        private String uu_service_category_id;
        private String title;

        public String getUu_service_category_id() {
            return uu_service_category_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
