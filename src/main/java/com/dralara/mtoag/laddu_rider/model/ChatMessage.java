/*
 * Plain holder for one chat message: its text, file type, image, sender flag and time string.
 */
package com.dralara.mtoag.laddu_rider.model;

public class ChatMessage {
    public String body;
    public boolean isMine;
    public String image;
    public String filetypes;
    public String time;

    /**
     * The argument order differs from the field order: filetypes comes before image, and isMine
     * comes before time.
     */
    public ChatMessage(String body, String filetypes, String image, boolean isMine,String time) {
        this.body = body;
        this.isMine = isMine;
        this.image = image;
        this.filetypes = filetypes;
        this.time = time;
    }
}
