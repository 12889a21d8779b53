package com.selvimex.androidutils.offline;

/**
 * What an offline page download keeps: images, attachments, frames, scripts, video and other
 * files are all saved and links are made absolute; requests identify as a mobile browser.
 */
public class Options {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

    public String getUserAgent() {
        return USER_AGENT;
    }

    public boolean saveImages() {
        return true;
    }

    public boolean saveAttachments() {
        return true;
    }

    public boolean saveFrames() {
        return true;
    }

    public boolean saveOther() {
        return true;
    }

    public boolean saveScripts() {
        return true;
    }

    public boolean saveVideo() {
        return true;
    }

    public boolean makeLinksAbsolute() {
        return true;
    }
}
