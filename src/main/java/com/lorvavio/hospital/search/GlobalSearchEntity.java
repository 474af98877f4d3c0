/*
 * Holds one search response as four lists, one per section, each of its own bean type nested here.
 * Each getter returns the list object its setter stored, with no copy, so changes made through a
 * returned list show in this entity. Any list may be null, so a reader checks each before
 * iterating; SearchAllEntity pairs one of these with a kind number that tells which list a section
 * uses.
 */
package com.lorvavio.hospital.search;

import java.util.List;

/**
 * The keyword search's result: one list per section (experts, business, activities, services); a
 * section the search did not ask for is null.
 */
public class GlobalSearchEntity {
    /**
     * Null and empty differ: iterating a null list throws NullPointerException, while an empty one
     * just yields nothing.
     */
    private List<SpecialistDOSBean> specialistDOS;
    private List<OpportunityDTOSBean> opportunityDTOS;
    private List<ActivityDTOSBean> activityDTOS;
    private List<ServiceDTOSBean> serviceDTOS;

    public List<SpecialistDOSBean> getSpecialistDOS() {
        return specialistDOS;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show here too, and
     * passing null clears the section.
     */
    public void setSpecialistDOS(List<SpecialistDOSBean> specialistDOS) {
        this.specialistDOS = specialistDOS;
    }

    public List<OpportunityDTOSBean> getOpportunityDTOS() {
        return opportunityDTOS;
    }

    public void setOpportunityDTOS(List<OpportunityDTOSBean> opportunityDTOS) {
        this.opportunityDTOS = opportunityDTOS;
    }

    public List<ActivityDTOSBean> getActivityDTOS() {
        return activityDTOS;
    }

    public void setActivityDTOS(List<ActivityDTOSBean> activityDTOS) {
        this.activityDTOS = activityDTOS;
    }

    public List<ServiceDTOSBean> getServiceDTOS() {
        return serviceDTOS;
    }

    public void setServiceDTOS(List<ServiceDTOSBean> serviceDTOS) {
        this.serviceDTOS = serviceDTOS;
    }

    /**
     * One expert hit. adviceCount is an int, but positiveRate is a string, so comparing rates
     * needs parsing first.
     */
    public static class SpecialistDOSBean {
        /**
         * Reads 0 until set, as do the other beans' int ids.
         */
        private int id;
        private String img;
        private String username;
        private String field;
        private String position;
        private String city;
        /**
         * An int, so it reads 0 when never set rather than null.
         */
        private int adviceCount;
        /**
         * Text, so ordering experts by it as strings can mislead: "9" sorts after "10".
         */
        private String positiveRate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getAdviceCount() {
            return adviceCount;
        }

        public void setAdviceCount(int adviceCount) {
            this.adviceCount = adviceCount;
        }

        public String getPositiveRate() {
            return positiveRate;
        }

        public void setPositiveRate(String positiveRate) {
            this.positiveRate = positiveRate;
        }
    }

    /**
     * One business hit, with image, title, content and location, but no date field, unlike the
     * activity and service beans.
     */
    public static class OpportunityDTOSBean {
        private int id;
        private String img;
        private String title;
        private String content;
        private String location;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * One activity hit. It has the same five fields as ServiceDTOSBean, but the two are distinct
     * types, so code for one list cannot take the other's items.
     */
    public static class ActivityDTOSBean {
        private int id;
        private String img;
        private String title;
        private String location;
        /**
         * The date is a string in whatever form it was set; nothing here parses it.
         */
        private String insDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getInsDate() {
            return insDate;
        }

        public void setInsDate(String insDate) {
            this.insDate = insDate;
        }
    }

    /**
     * One service hit, field for field like the activity bean.
     */
    public static class ServiceDTOSBean {
        private int id;
        private String img;
        private String title;
        private String location;
        private String insDate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        /**
         * Like the activity date, kept unparsed as a string.
         */
        public String getInsDate() {
            return insDate;
        }

        public void setInsDate(String insDate) {
            this.insDate = insDate;
        }
    }
}
