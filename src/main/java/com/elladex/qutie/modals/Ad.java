/*
 * Card of a chosen type carrying id, name, content and an optional url. The four-argument
 * constructor leaves url null, so getUrl returns null for ads built that way.
 */
package com.elladex.qutie.modals;

public class Ad extends Card {
    String id;
    String name;
    String content;
    String url;

    public Ad(String id, String content, String name, CARD_TYPE type, String url) {
        this.id = id;
        this.content = content;
        this.name=name;
        this.mCardType = type;
        this.url=url;
    }
    public Ad(String id, String content, String name, CARD_TYPE type) {
        this.id = id;
        this.content = content;
        this.name=name;
        this.mCardType = type;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}
