package com.lanberex.adapter;

public class   ChildNode {

    private String name;
    private String link;

    public ChildNode(String argName, String argLink)
    {
        name = argName;
        link = argLink;
    }

    // Strips everything up to and including the first closing anchor tag
    public String getName() {
        if (name.contains("</a>")) {
            int start = name.indexOf("</a>") + 4;
            name = name.substring(start);
        }

        return name;
    }

    public String getLink() {
        return link;
    }
}
