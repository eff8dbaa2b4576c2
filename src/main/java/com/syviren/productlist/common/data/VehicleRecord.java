package com.syviren.productlist.common.data;

import java.io.Serializable;

/**
 * Plain holder of five strings with a getter and setter each. Every field stays null until its
 * setter runs.
 */
public class VehicleRecord implements Serializable {

    String first, second, third, fourth, fifth;

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
