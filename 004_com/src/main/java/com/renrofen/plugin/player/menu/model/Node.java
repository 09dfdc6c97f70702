package com.renrofen.plugin.player.menu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the player's menu tree: a title with its children (a submenu), or a leaf that is
 * chosen (a LastNode). A carousel channel's node holds its programmes, asked for once
 * (request: answered; requesting: asked and not answered yet).
 */
public class Node {
    protected String id;
    protected String title;
    protected String contentType;
    protected Node parent;
    protected List<Node> child = new ArrayList<>();
    protected List<Program> programs = new ArrayList<>();
    private boolean request;
    private boolean requesting;

    public Node() {
    }

    public Node(String id, String title, String contentType) {
        this.id = id;
        this.title = title;
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public Node getParent() {
        return parent;
    }

    public List<Node> getChild() {
        return child;
    }

    /** adds node as the last child of this one */
    public void addChild(Node node) {
        node.parent = this;
        child.add(node);
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public boolean isLeaf() {
        return child == null || child.isEmpty();
    }
}
