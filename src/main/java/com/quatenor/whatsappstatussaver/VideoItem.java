/*
 * Serializable holder for one video file path, so lists of them can travel in Intent extras.
 */
package com.quatenor.whatsappstatussaver;

import java.io.Serializable;

public class VideoItem implements Serializable {

    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
