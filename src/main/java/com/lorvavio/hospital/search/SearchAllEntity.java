package com.lorvavio.hospital.search;

/**
 * One section of the combined search results: its title, its kind (1 experts, 2 business,
 * 3 activities, 4 services) and the result holding its list.
 */
public class SearchAllEntity {
    private String name;
    private int type;
    private GlobalSearchEntity entity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GlobalSearchEntity getEntity() {
        return entity;
    }

    public void setEntity(GlobalSearchEntity entity) {
        this.entity = entity;
    }
}
