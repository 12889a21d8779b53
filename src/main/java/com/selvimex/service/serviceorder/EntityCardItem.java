package com.selvimex.service.serviceorder;

/**
 * One related-entity card: the inspection form code of a service order product with its model,
 * serial, make and year.
 */
public class EntityCardItem {
    private String inspId;
    private String model;
    private String serial;
    private String make;
    private String year;

    public String getInspId() {
        return inspId;
    }

    public void setInspId(String inspId) {
        this.inspId = inspId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
