package com.lorvavio.hospital.entity;

/**
 * A field of expertise, listed by name with its id.
 */
public class DomainEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
