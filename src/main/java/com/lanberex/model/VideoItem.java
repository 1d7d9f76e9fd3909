/*
 * A mutable holder for one video's title, description, thumbnail URL, id and duration, all kept as
 * plain strings.
 */
package com.lanberex.model;

/**
 * One YouTube search result.
 */
public class VideoItem {

    /**
     * Every field is null until its setter runs, and the setters accept any value, null included,
     * without checks.
     */
    private String title;
    private String description;
    private String thumbnailURL;
    private String id;
    private String duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
