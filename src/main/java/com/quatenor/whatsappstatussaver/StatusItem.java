/*
 * Serializable holder for one status file path, letting lists of them travel in Intent extras.
 */
package com.quatenor.whatsappstatussaver;

import java.io.Serializable;

public class StatusItem implements Serializable {

    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
