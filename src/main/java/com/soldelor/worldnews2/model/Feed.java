/*
 * Holds one feed item. The parser fills it through the setters as each tag closes, and the list
 * and tests read it back through the getters. The display date and the parsed Date are kept side
 * by side.
 */
package com.soldelor.worldnews2.model;

import java.util.Date;

public class Feed {

    private String title;
    private String description;
    private String link;
    /**
     * Relative text such as 5 mins ago, made from the raw date.
     */
    private String pubDate;
    /**
     * The parsed date itself; stays null when the date text could not be read.
     */
    private Date pubDateRaw;
    /**
     * Empty when the src quote never closes; null when no image was found.
     */
    private String image;
    private String sourceIcon;
    private String sourceName;
    /**
     * 0 unless set; the parser sets black only for one source's items.
     */
    private int bgLayoutColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setPubDateRaw(Date pubDateRaw) {
        this.pubDateRaw = pubDateRaw;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSourceIcon() {
        return sourceIcon;
    }

    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getBgLayoutColor() {
        return bgLayoutColor;
    }

    public void setBgLayoutColor(int bgLayoutColor) {
        this.bgLayoutColor = bgLayoutColor;
    }
}
