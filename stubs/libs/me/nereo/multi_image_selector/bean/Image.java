package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

/**
 * Stand-in for MultiImageSelector's Image bean (me.nereo.multi_image_selector.bean): one picked
 * image, its file path, display name, time taken or added (ms), and size in pixels (0 when unknown).
 * Two images are equal when their paths are.
 */
public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public String name;
    public long time;
    private int width;
    private int height;

    public Image() {
    }

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
