/*
 * Holds one name/value pair of a request query. toString joins the two with '=', so the name limit
 * with the value 20 prints as limit=20.
 */
package com.nornetia.network;

import java.io.Serializable;

/**
 * One query parameter of a request URL.
 */
public class UrlParameter implements Serializable {

    public String name;
    public String value;

    public UrlParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
