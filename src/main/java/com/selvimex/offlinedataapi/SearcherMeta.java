/*
 * Read-only mirror of the server's searcher meta. With no setters, its arrays can only be filled
 * by a parser that sets fields directly. Each entry pairs an entity key with its attribute pairs.
 */
package com.selvimex.offlinedataapi;

/**
 * Searcher meta as the server sends it: entities, each with key/value attributes.
 */
public class SearcherMeta {

    private Item[] items;

    public Item[] getItems() {
        return items;
    }

    public static class Item {

        private String entityKey;
        private Attribute[] attributes;

        public String getEntityKey() {
            return entityKey;
        }

        public Attribute[] getAttributes() {
            return attributes;
        }
    }

    public static class Attribute {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
